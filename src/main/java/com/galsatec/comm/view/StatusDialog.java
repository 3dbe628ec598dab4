/*
 * Holds a status type and a message set by the chained setters, and applies them to the views in
 * show, once the layout exists. The auto-close timer is a Runnable posted on the message view.
 * show clears any earlier post before posting again, and dismiss clears it too. So a dialog that
 * is shown again or closed is not closed by an old timer.
 */
package com.galsatec.comm.view;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.galsatec.comm.R;

/**
 * Small dialog showing a status: a spinner while loading, or a success / error icon. The setters
 * return the dialog so they can be chained before show(). A loading dialog cannot be cancelled
 * and stays until dismissed; a success or error dialog closes itself after a short time.
 */
public class StatusDialog extends Dialog {

    /**
     * How many milliseconds a success or error dialog stays up.
     */
    private static final long AUTO_DISMISS_DELAY = 1500;

    public enum StatusType {
        LOADING, SUCCESS, ERROR
    }

    private StatusType statusType = StatusType.LOADING;
    private String msgInfo;

    private ProgressBar loadingView;
    private ImageView statusIcon;
    private TextView msgView;

    private final Runnable autoDismiss = new Runnable() {
        @Override
        public void run() {
            // Does nothing if the timer fires after the dialog is already gone.
            if (isShowing()) {
                dismiss();
            }
        }
    };

    public StatusDialog(Context context) {
        super(context);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.view_status_dialog);
        loadingView = (ProgressBar) findViewById(R.id.pb_status_loading);
        statusIcon = (ImageView) findViewById(R.id.iv_status_icon);
        msgView = (TextView) findViewById(R.id.tv_status_msg);
    }

    public StatusDialog setStuteType(StatusType statusType) {
        // Null falls back to LOADING, so the dialog always has a type.
        this.statusType = statusType == null ? StatusType.LOADING : statusType;
        return this;
    }

    public StatusDialog setMsgInfo(String msgInfo) {
        this.msgInfo = msgInfo;
        return this;
    }

    /**
     * A null listener clears any listener set before.
     */
    public StatusDialog setDismissListener(DialogInterface.OnDismissListener listener) {
        setOnDismissListener(listener);
        return this;
    }

    @Override
    public void show() {
        // super.show() comes first because it runs onCreate on the first show, and onCreate finds
        // the views that bindStatus uses.
        super.show();
        bindStatus();
        msgView.removeCallbacks(autoDismiss);
        if (statusType != StatusType.LOADING) {
            msgView.postDelayed(autoDismiss, AUTO_DISMISS_DELAY);
        }
    }

    @Override
    public void dismiss() {
        // msgView is still null if dismiss comes before the first show, because onCreate has not
        // run yet.
        if (msgView != null) {
            msgView.removeCallbacks(autoDismiss);
        }
        super.dismiss();
    }

    private void bindStatus() {
        boolean loading = statusType == StatusType.LOADING;
        // Loading blocks the back key and outside taps; the other types allow both.
        setCancelable(!loading);
        setCanceledOnTouchOutside(!loading);
        loadingView.setVisibility(loading ? View.VISIBLE : View.GONE);
        statusIcon.setVisibility(loading ? View.GONE : View.VISIBLE);
        if (!loading) {
            statusIcon.setImageResource(statusType == StatusType.SUCCESS
                    ? R.drawable.ic_status_success : R.drawable.ic_status_error);
        }
        msgView.setText(msgInfo);
        // A null or empty message hides the text view entirely.
        msgView.setVisibility(TextUtils.isEmpty(msgInfo) ? View.GONE : View.VISIBLE);
    }
}
