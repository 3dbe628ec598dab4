/*
 * Runs the polling cycle for a QR-code handshake: submitHandshake sends the pending order ids and
 * milestone through a HandshakeContract, hands the returned QR data to the callback, and then
 * starts two CountDownTimers. The 5-second check timer asks the model for the handshake status and
 * re-arms itself until a response lists successful order tokens, which go to handleSuccess. The
 * 180-second timeout timer stops checking and submits again, which produces a new QR code. Callers
 * set the milestone and order ids before startTimers and call cancelTimers when the screen goes
 * away.
 */
package com.galsatec.hub.ui.scan;

import android.app.Activity;
import android.os.CountDownTimer;

import com.galsatec.comm.bean.MilestoneNumber;
import com.galsatec.comm.utils.ToastUtils;
import com.galsatec.hub.R;
import com.galsatec.hub.data.error.ExceptionHandler;
import com.galsatec.hub.model.request.HsDataRequest;
import com.galsatec.hub.model.response.BaseResponse;
import com.galsatec.hub.model.response.HsDataResponse;
import com.galsatec.hub.util.LogUtil;

import java.util.ArrayList;

import rx.Subscriber;

public class HandshakeChecker {

    private CountDownTimer timeoutTimer;
    private CountDownTimer checkTimer;
    private Activity activity;
    private String logTag = getClass().getSimpleName();
    private HandshakeContract handshakeModel;
    /**
     * Accumulates across addOrderIds calls and is sent whole with every submission, including
     * resubmissions after a timeout; duplicates are kept.
     */
    private ArrayList<String> pendingOrderIds = new ArrayList<>();
    private HandshakeCallback callback;
    private MilestoneNumber milestone;

    public HandshakeChecker(Activity activity, HandshakeContract handshakeModel) {
        this.activity = activity;
        this.handshakeModel = handshakeModel;
    }

    /**
     * Both timers are only constructed here, not started; they first start when the response to
     * the initial submission arrives.
     */
    void startTimers() {
        createTimeoutTimer();
        createCheckTimer();
        submitHandshake();
    }

    public void addOrderIds(ArrayList<String> orderIds) {
        this.pendingOrderIds.addAll(orderIds);
    }

    public void setMilestone(MilestoneNumber milestone) {
        this.milestone = milestone;
    }

    private void createTimeoutTimer() {
        // Runs 180 s in total with 1 s ticks; the ticks are ignored and only expiry matters.
        timeoutTimer = new CountDownTimer(180 * 1000, 1000) {

            @Override
            public void onTick(long millisUntilFinished) {

            }

            @Override
            public void onFinish() {
                // On timeout, stop checking and submit a new handshake.
                checkTimer.cancel();
                submitHandshake();
                LogUtil.verbose(logTag, "UpdateTimer Finish");
            }
        };
    }

    private void createCheckTimer() {
        // Each expiry triggers exactly one status request, and the timer is restarted only from
        // that request's callbacks, so polls are at least 5 s apart plus the request's round trip.
        checkTimer = new CountDownTimer(5 * 1000, 1000) {
            @Override
            public void onTick(long millisUntilFinished) {
                LogUtil.verbose(logTag, "CheckTimer onTick");
            }

            @Override
            public void onFinish() {
                LogUtil.verbose(logTag, "CheckTimer Finish");
                checkHandshakeStatus();
            }
        };
    }

    private void submitHandshake() {

        // milestone.name() requires setMilestone to have been called first.
        HsDataRequest request = handshakeModel.buildRequest(pendingOrderIds, milestone.name());
        this.handshakeModel.submitHandshake(request, new Subscriber() {
            @Override
            public void onCompleted() {
            }

            // On a failed request both timers stay stopped, so polling and resubmission both end.
            @Override
            public void onError(Throwable e) {
                ToastUtils.show(activity,
                        ExceptionHandler.toStatusCode(e).getrId());
                if (timeoutTimer != null && checkTimer != null) {
                    timeoutTimer.cancel();
                    checkTimer.cancel();
                }
            }

            @Override
            public void onNext(Object o) {
                handleResponse((BaseResponse<HsDataResponse>) o);
            }

            // onStart runs before the request emits anything, so neither timer keeps running while
            // a submission is in flight.
            @Override
            public void onStart() {
                super.onStart();
                timeoutTimer.cancel();
                checkTimer.cancel();
            }

            public void handleResponse(BaseResponse<HsDataResponse> response) {
                if (response.isSuccess()) {
                    if (callback != null) {
                        callback.onQrGenerated(handshakeModel.buildQrData(response.data));
                    }
                    handshakeModel.saveHandshakeId(response);
                } else {
                    ToastUtils.show(activity, R.string.handshake_failed);
                    handshakeModel.onSubmitResult(response);
                }
                // The timers restart after success and rejection alike, so a rejected submission
                // is still retried when the timeout expires.
                if (timeoutTimer != null && checkTimer != null) {
                    timeoutTimer.start();
                    checkTimer.start();
                }
            }

        });

    }

    private void checkHandshakeStatus() {
        this.handshakeModel.checkHandshake(new Subscriber() {
            @Override
            public void onCompleted() {

            }

            // A network error does not stop polling; the check timer is re-armed and the next
            // attempt follows 5 s later.
            @Override
            public void onError(Throwable e) {
                ToastUtils.show(activity,
                        ExceptionHandler.toStatusCode(e).getrId());
                if (checkTimer != null) {
                    checkTimer.start();
                }
                LogUtil.verbose(logTag, "Check QR fail");
            }

            @Override
            public void onNext(Object o) {
                handleResponse((BaseResponse<HsDataResponse>) o);
            }

            public void handleResponse(BaseResponse<HsDataResponse> response) {
                // For example, a successful response with an empty or null successOrderTokens list
                // means no order is confirmed yet, so only the check timer is re-armed.
                if (response.isSuccess()) {
                    LogUtil.verbose(logTag, "Check success");
                    if (response.data.successOrderTokens != null
                            && response.data.successOrderTokens.size() > 0) {
                        handshakeModel.handleSuccess(activity, response.data);
                    } else if (checkTimer != null) {
                        checkTimer.start();
                    }
                } else {
                    ToastUtils.show(activity, R.string.dispatch_failed);
                    if (checkTimer != null) {
                        checkTimer.start();
                    }
                    LogUtil.verbose(logTag, "Check QR fail");
                }
            }
        });
    }

    public void setCallback(HandshakeCallback callback) {
        this.callback = callback;
    }

    /**
     * After this call the timers are null, so any pending callback leaves them stopped.
     */
    public void cancelTimers() {
        timeoutTimer.cancel();
        checkTimer.cancel();
        timeoutTimer = null;
        checkTimer = null;
    }

    interface HandshakeCallback {
        void onQrGenerated(String qrData);
    }
}
