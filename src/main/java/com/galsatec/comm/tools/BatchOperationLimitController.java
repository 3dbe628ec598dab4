package com.galsatec.comm.tools;

import android.os.CountDownTimer;

/**
 * Keeps the batch submit and batch handshake buttons locked while their cooldowns run. The time
 * left comes from the callback (from stored timestamps), so a countdown picks up again after the
 * screen comes back; each tick hands the callback the remaining seconds as "(Ns)".
 */
public class BatchOperationLimitController {
    /**
     * There is one tick per second. tickText rounds what is left up to whole seconds.
     */
    private static final long TICK = 1000L;

    public interface CallBack {
        void onNormalTimerStart();

        void onHsTimerStart();

        /** Milliseconds left in the submit cooldown; 0 or less means none. */
        long getLeftTime();

        /** Milliseconds left in the handshake cooldown; 0 or less means none. */
        long getHsLeftTime();

        void onHsTick(String tickStr);

        void onHsTimerFinish();

        void onNormalTick(String tickStr);

        void onNormalTimerFinish();
    }

    private final CallBack callBack;
    /**
     * Each timer field is non-null exactly while its countdown runs, and the is...Ticking checks
     * rely on that.
     */
    private CountDownTimer normalTimer;
    private CountDownTimer hsTimer;

    public BatchOperationLimitController(CallBack callBack) {
        this.callBack = callBack;
    }

    public boolean isNormalTimerTicking() {
        return normalTimer != null;
    }

    public boolean isHsTimerTicking() {
        return hsTimer != null;
    }

    /**
     * Starts (or restarts) each countdown that has time left and ends each one whose time was
     * cleared.
     */
    public void checkBatchTimeLimit() {
        long left = callBack.getLeftTime();
        // A running countdown is always replaced so that a changed stored time takes effect.
        // Finish is reported only when no time is left; otherwise the new countdown just carries
        // on.
        if (normalTimer != null) {
            normalTimer.cancel();
            normalTimer = null;
            if (left <= 0) {
                callBack.onNormalTimerFinish();
            }
        }
        // When no countdown is running and no time is left, nothing is called back at all.
        if (left > 0) {
            callBack.onNormalTimerStart();
            normalTimer = new CountDownTimer(left, TICK) {
                @Override
                public void onTick(long millisUntilFinished) {
                    callBack.onNormalTick(tickText(millisUntilFinished));
                }

                @Override
                public void onFinish() {
                    // The field is cleared before the callback so that isNormalTimerTicking() is
                    // already false inside onNormalTimerFinish.
                    normalTimer = null;
                    callBack.onNormalTimerFinish();
                }
            }.start();
        }

        // The handshake cooldown goes through the same steps, independent of the submit one.
        long hsLeft = callBack.getHsLeftTime();
        if (hsTimer != null) {
            hsTimer.cancel();
            hsTimer = null;
            if (hsLeft <= 0) {
                callBack.onHsTimerFinish();
            }
        }
        if (hsLeft > 0) {
            callBack.onHsTimerStart();
            hsTimer = new CountDownTimer(hsLeft, TICK) {
                @Override
                public void onTick(long millisUntilFinished) {
                    callBack.onHsTick(tickText(millisUntilFinished));
                }

                @Override
                public void onFinish() {
                    hsTimer = null;
                    callBack.onHsTimerFinish();
                }
            }.start();
        }
    }

    public void onResume() {
        checkBatchTimeLimit();
    }

    /**
     * Stops both countdowns without calling back.
     */
    public void onDestroy() {
        if (normalTimer != null) {
            normalTimer.cancel();
            normalTimer = null;
        }
        if (hsTimer != null) {
            hsTimer.cancel();
            hsTimer = null;
        }
    }

    private static String tickText(long millisUntilFinished) {
        // This is ceiling division: 1500 ms shows "(2s)", and 1 ms shows "(1s)" rather than
        // "(0s)".
        return "(" + ((millisUntilFinished + TICK - 1) / TICK) + "s)";
    }
}
