/*
 * Shows a QR code that invites a truck to the current hub, along with a live countdown of how long
 * the invitation stays valid. On creation the screen requests an invitation for the current user
 * and owner company. The invitation id in the response is turned into a URL and drawn as a QR
 * bitmap, and its lifetime starts a one-second CountDownTimer. A retry view appears when the
 * request fails or the countdown ends, and tapping it requests a fresh invitation through the same
 * path. The QR bitmap, the request subscription and the timer are fields shared by these steps and
 * released in onDestroy.
 */
package com.galsatec.hub.ui;

import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.view.MenuItem;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.loader.app.LoaderManager;

import com.afollestad.materialdialogs.MaterialDialog;
import com.afollestad.materialdialogs.Theme;
import com.growingio.android.sdk.autoburry.VdsAgent;
import com.galsatec.comm.utils.StringUtils;
import com.galsatec.comm.utils.ToastUtils;
import com.galsatec.hub.R;
import com.galsatec.hub.data.error.ExceptionHandler;
import com.galsatec.hub.data.remote.ApiService;
import com.galsatec.hub.model.HubInvitation;
import com.galsatec.hub.model.RelationDetails;
import com.galsatec.hub.model.request.InvitationRequest;
import com.galsatec.hub.model.response.BaseResponse;
import com.galsatec.hub.ui.view.HandshakeProgressView;
import com.galsatec.hub.util.ImageHelper;
import com.galsatec.hub.util.LogUtil;

import javax.inject.Inject;

import rx.Subscriber;
import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

public class InviteTruckQRActivity extends BaseActivity {

    TextView            countdownView;
    View                retryView;
    ImageView           qrView;
    HandshakeProgressView progressView;

    @Inject
    ApiService          apiService;

    protected RelationDetails relationDetails;
    private MaterialDialog    loadingDialog;
    private CountDownTimer    countDownTimer;
    /**
     * Prefix of every invite URL built by buildInviteUrl; the invitation id is appended after it.
     */
    String baseUrl = "http://invite.example/";
    private String hourUnit;
    private String minuteUnit;
    private String secondUnit;
    /**
     * Only the most recent QR bitmap is kept; showQr and onDestroy recycle it before it is
     * replaced or dropped.
     */
    private Bitmap qrBitmap;
    /**
     * Held so onDestroy can cancel a request still in flight and keep its callbacks from touching
     * a finished screen.
     */
    private Subscription invitationSubscription;

    public static void start(Context context) {
        Intent intent = new Intent(context, InviteTruckQRActivity.class);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getActivityComponent().inject(this);
        setContentView(R.layout.activity_qrcode_invite_truck);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        countdownView = (TextView) findViewById(R.id.tv_countdown);
        retryView = findViewById(R.id.retryView);
        qrView = (ImageView) findViewById(R.id.iv_qr);
        progressView = (HandshakeProgressView) findViewById(R.id.progressView);
        relationDetails = sHelper.getRelationDetails();
        setTitle(R.string.invite_truck);
        lm = LoaderManager.getInstance(this);
        // initViews must run before requestInvitation because the subscriber's onStart shows
        // loadingDialog, which initViews creates.
        initViews();
        requestInvitation();
    }

    private void initViews() {
        loadingDialog = new MaterialDialog.Builder(context).theme(Theme.LIGHT).content(
            R.string.detail_loading).progress(true, 0).build();
        Resources resources = getResources();
        hourUnit = resources.getString(R.string.time_hour);
        minuteUnit = resources.getString(R.string.time_min);
        secondUnit = resources.getString(R.string.time_s);
        // Fills the image view through the normal QR path with an empty code before any invitation
        // arrives.
        showQr("");
        progressView.setOnFinishListener(new HandshakeProgressView.OnFinishListener() {
            @Override
            public void onClick(HandshakeProgressView view) {

            }
        });
    }

    /**
     * Builds a request from the current user id, parsed to a Long, and the owner company id. It
     * runs the request on the IO scheduler and delivers callbacks on the main thread. Each call
     * replaces invitationSubscription, and this is also the path the retry view calls.
     */
    private void requestInvitation() {
        InvitationRequest invitationRequest = new InvitationRequest();
        invitationRequest.setHubId(Long.valueOf(sHelper.getCurrentUserId()));
        invitationRequest.setCompanyId(sHelper.getCurrentOwnerCompanyId());
        invitationSubscription = apiService.createInvitation(invitationRequest).subscribeOn(Schedulers.io()).observeOn(
            AndroidSchedulers.mainThread()).subscribe(new Subscriber<BaseResponse<HubInvitation>>() {

            @Override
            public void onStart() {
                super.onStart();
                loadingDialog.show();
            }

            @Override
            public void onCompleted() {
                loadingDialog.dismiss();
                setRetryVisible(false);
            }

            @Override
            public void onError(Throwable e) {
                // On failure the dialog is closed, retry is offered, and ExceptionHandler maps the
                // error to a string resource for the toast.
                loadingDialog.dismiss();
                setRetryVisible(true);
                ToastUtils.show(context, ExceptionHandler.toStatusCode(e).getrId());
            }

            @Override
            public void onNext(BaseResponse<HubInvitation> response) {
                handleResponse(response);
            }

            // Retry is hidden as soon as data arrives, and the QR then encodes the invite URL.
            // getLifeTime is multiplied by 1000 to give milliseconds, so a lifetime of 600 gives a
            // 600000 ms timer ticking once a second.
            public void handleResponse(BaseResponse<HubInvitation> response) {
                setRetryVisible(false);
                HubInvitation invitation = response.data;
                showQr(buildInviteUrl(invitation.getInvitationId()));
                startCountdown(invitation.getLifeTime() * 1000);
                // startCountdown only constructs the timer, so start() must follow it here.
                countDownTimer.start();
            }
        });
    }

    /**
     * The home (up) button behaves like back. Every branch reports the click and its boolean
     * result to VdsAgent before returning.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        VdsAgent.onOptionsItemSelected(this, item);
        switch (item.getItemId()) {
            case android.R.id.home:
                this.onBackPressed();
                VdsAgent.handleClickResult(new Boolean(true));
                return true;
            default:
                boolean optionsItemSelected = super.onOptionsItemSelected(item);
                VdsAgent.handleClickResult(new Boolean(optionsItemSelected));
                return optionsItemSelected;
        }
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }

    /**
     * Recycles the previous bitmap, if it is still live, before creating and showing the new one,
     * so only one QR bitmap is held at a time.
     */
    private void showQr(String invitationCode) {
        if (qrBitmap != null && !qrBitmap.isRecycled()) {
            qrBitmap.recycle();
            System.gc();
        }
        qrBitmap = createQrBitmap(invitationCode);
        qrView.setImageBitmap(qrBitmap);
    }

    public String buildInviteUrl(String invitationCode) {
        StringBuffer content = new StringBuffer(baseUrl);
        content.append("?").append("iv://").append(invitationCode);
        return content.toString();
    }

    /**
     * Pixel size comes from the qr_w and qr_h dimension resources; ImageHelper.createQrCode does
     * the encoding.
     */
    private Bitmap createQrBitmap(String invitationCode) {
        Resources resources = getResources();
        int w = resources.getDimensionPixelSize(R.dimen.qr_w);
        int h = resources.getDimensionPixelSize(R.dimen.qr_h);
        return ImageHelper.createQrCode(invitationCode, w, h);
    }

    /**
     * About once per second each tick formats the remaining time into the qr_countdown string. On
     * finish the text is cleared and retry is shown, so an expired code can be replaced.
     */
    private void startCountdown(long millisInFuture) {
        final String format = getString(R.string.qr_countdown);
        countDownTimer = new CountDownTimer(millisInFuture, 1000) {
            @Override
            public void onTick(long millisUntilFinished) {
                String time = String.format(format, formatRemaining(millisUntilFinished));
                countdownView.setText(""+ time);
            }

            @Override
            public void onFinish() {
                countdownView.setText("");
                setRetryVisible(true);
                LogUtil.verbose(TAG, "UpdateTimer Finish");
            }
        };
    }

    /**
     * When the view is hidden its click listener is set to null, so a gone retry view cannot start
     * a request. When it is shown, a fresh listener calls requestInvitation.
     */
    private void setRetryVisible(boolean visible) {
        int visibility = visible ? View.VISIBLE : View.GONE;
        retryView.setVisibility(visibility);
        VdsAgent.onSetViewVisibility(retryView, visibility);
        View.OnClickListener clickListener = null;
        if (visible) {
            clickListener = new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    VdsAgent.onClick(this, v);
                    requestInvitation();
                }
            };
        }
        retryView.setOnClickListener(clickListener);
    }

    /**
     * Recycles the bitmap, unsubscribes a pending request and cancels the timer, so no callback
     * updates views after the screen is gone.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (qrBitmap != null && !qrBitmap.isRecycled()) {
            qrBitmap.recycle();
            System.gc();
        }
        if (invitationSubscription != null && !invitationSubscription.isUnsubscribed()) {
            invitationSubscription.unsubscribe();
        }
        if (countDownTimer != null) {
            countDownTimer.cancel();
            countDownTimer = null;
        }
    }

    /**
     * Splits milliseconds into hours, minutes and seconds and pads each to two digits. The hour
     * and minute parts are left out when they are 00, while seconds always appear. For 3725000 ms:
     * 1 h, the remaining 125000 gives 2 min, and the remaining 5000 gives 5 s, so the result is
     * 01, hourUnit, a space, 02, minuteUnit, a space, 05, secondUnit. For 45000 ms only 45
     * followed by secondUnit is returned.
     */
    public String formatRemaining(long millisInFloat) {
        long surplusTime = millisInFloat;

        // whole days are dropped; only the remainder within a day is shown
        long day = surplusTime / (24 * 60 * 60 * 1000);
        // For 90000000 ms (one day and one hour), day is 1 and the remaining 3600000 ms shows as
        // 01 hours, with nothing shown for the day.
        surplusTime = surplusTime - day * (24 * 60 * 60 * 1000);
        long hour = surplusTime/(60 * 60 * 1000);
        surplusTime = surplusTime - hour * (60 * 60 * 1000);
        long min = surplusTime / (60 * 1000);
        surplusTime = surplusTime - min * (60 * 1000);
        long s = surplusTime / 1000;
        surplusTime = surplusTime - s * 1000;

        String strHour;
        String strMin;
        String strS;

        if(hour < 10){
            strHour = "0" + hour;
        }else{
            strHour = "" + hour;
        }
        if(min < 10){
            strMin = "0" + min;
        }else{
            strMin = "" + min;
        }
        if(s < 10){
            strS = "0" + s;
        }else{
            strS = "" + s;
        }
        int flag = (surplusTime < 10) ? -1 : (surplusTime == 10) ? 0 : 1;
        String sticlyT;
        sticlyT="";
        StringBuilder stringBuilder = new StringBuilder();
        stringBuilder.append(StringUtils.equals(strHour,"00")?"":strHour + hourUnit + " ")
                .append(StringUtils.equals(strMin,"00")?"":strMin + minuteUnit  + " ")
                .append(strS).append(secondUnit).append(sticlyT);
        
        return stringBuilder.toString();
    }
}
