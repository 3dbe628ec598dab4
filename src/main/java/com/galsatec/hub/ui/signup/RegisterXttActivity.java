/*
 * Runs a two-step email verification. A send-code loader requests a code for the entered address;
 * on success the returned email and xtt id are saved to preferences and a countdown locks the send
 * button. The user then enters the code, and an activation loader posts it with the stored xtt id,
 * saves the returned relation and opens the welcome screen. Loader ids 13 and 14 each keep one
 * request of their kind and ignore taps while it is loading. The countdown field, the resendIdle
 * flag and the countdown runnable form shared state that startCountdown, resetSendButton and
 * onDestroy keep consistent.
 */
package com.galsatec.hub.ui.signup;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.MenuItem;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.EditorInfo;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.loader.app.LoaderManager;
import androidx.loader.content.Loader;

import com.growingio.android.sdk.autoburry.VdsAgent;
import com.galsatec.comm.utils.ToastUtils;
import com.galsatec.hub.R;
import com.galsatec.hub.loader.BaseLoader;
import com.galsatec.hub.loader.LoaderResult;
import com.galsatec.hub.loader.ParamLoader;
import com.galsatec.hub.loader.ResultLoader;
import com.galsatec.hub.task.ActivationCodeTask;
import com.galsatec.hub.task.ErrorMessageHelper;
import com.galsatec.hub.task.RelationDetailsLoader;
import com.galsatec.hub.ui.BaseActivity;
import com.galsatec.hub.ui.WelcomeActivity;
import com.galsatec.hub.util.AppPreferences;
import com.galsatec.hub.util.ImageHelper;
import com.galsatec.hub.util.LogUtil;
import com.galsatec.hub.model.RelationDetails;
import com.galsatec.hub.model.response.ActivateCode;
import com.galsatec.hub.model.response.BaseResponse;

/**
 * Sends a verification code to an email address and activates it with the entered code.
 */
@SuppressWarnings("unchecked")
public class RegisterXttActivity extends BaseActivity implements View.OnClickListener {

    private static final String TAG = RegisterXttActivity.class.getName();
    private AppPreferences session;
    /**
     * Created when the activity is constructed, so it posts countdown ticks to that thread's
     * looper.
     */
    private Handler handler = new Handler();
    /**
     * True when no countdown is running; the runnable stops reposting once this is set, and
     * resetSendButton sets it to cancel a countdown.
     */
    private boolean resendIdle = true;
    /**
     * Seconds left before a resend is allowed; startCountdown sets it to 61 and each tick lowers
     * it by one.
     */
    private int countdown;
    TextView titleView;
    EditText emailInput;
    EditText codeInput;
    Button sendButton;
    Button nextButton;
    ProgressBar progressBar;
    /**
     * set once a verification code has been sent successfully.
     */
    boolean codeSent;

    /**
     * Each run either ends the countdown, re-enabling the send button and email field, or lowers
     * and shows the remaining seconds and reposts itself one second later. Example: after
     * startCountdown sets 61, the first run shows 60, later runs show 59 down to 0, and the run
     * after 0 restores the button about 61 seconds after the start.
     */
    private Runnable countdownTask = new Runnable() {
        @Override
        public void run() {
            if (countdown <= 0) {
                sendButton.setEnabled(true);
                emailInput.setEnabled(true);
                sendButton.setText(context.getString(R.string.signup_send));
                resendIdle = true;
            } else if (!resendIdle) {
                countdown--;
                sendButton.setText(String.valueOf(countdown));
                handler.postDelayed(this, 1000);
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The window feature and fullscreen flags are set before super.onCreate and
        // setContentView, because a window feature must be requested before any content is added.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.register_xtt_activity);
        getSupportActionBar().setDisplayShowTitleEnabled(false);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        titleView = (TextView) findViewById(R.id.title);
        emailInput = (EditText) findViewById(R.id.edt_email);
        codeInput = (EditText) findViewById(R.id.edt_code);
        sendButton = (Button) findViewById(R.id.btn_send);
        nextButton = (Button) findViewById(R.id.button);
        progressBar = (ProgressBar) findViewById(R.id.loading);
        sendButton.setOnClickListener(this);
        nextButton.setOnClickListener(this);
        // Holds the temporary email and xtt id across both steps and is cleared on back
        // navigation.
        session = new AppPreferences(this);
        titleView.setText(R.string.user_info);
        sendButton.setText(R.string.signup_send);
        emailInput.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // Only recolours the send button; it stays clickable when the field is empty, and
                // onClick then rejects the empty address.
                if (s.length() > 0) {
                    setButtonActive(sendButton, true);
                } else {
                    setButtonActive(sendButton, false);
                }
            }
        });
        emailInput.setHint(R.string.user_email);
        emailInput.setInputType(EditorInfo.TYPE_TEXT_VARIATION_EMAIL_ADDRESS);

        // Prefills the address saved by an earlier successful send, so coming back to this screen
        // shows the last address used.
        String email = session.getTempXttEmail();
        if(!TextUtils.isEmpty(email)) {
            emailInput.setText(email);
        }

        emailInput.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId,
                                          KeyEvent event) {
                // With no key event the action is not handled here and submitEmail is not called;
                // only actions that arrive with a KeyEvent reach the checks below.
                if (event == null) {
                    return false;
                }
                // && binds tighter than ||, so this accepts the send or done action, or an Enter
                // key-down.
                if (actionId == EditorInfo.IME_ACTION_SEND
                        || actionId == EditorInfo.IME_ACTION_DONE
                        || event.getAction() == KeyEvent.ACTION_DOWN
                        && event.getKeyCode() == KeyEvent.KEYCODE_ENTER) {
                    submitEmail();
                    return true;
                }
                return false;
            }
        });

        codeInput.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId,
                                          KeyEvent event) {
                // Unlike the email listener, this one allows a null event, so an IME send or done
                // action on its own triggers submitCode.
                if (actionId == EditorInfo.IME_ACTION_SEND
                        || actionId == EditorInfo.IME_ACTION_DONE
                        || event != null
                        && event.getAction() == KeyEvent.ACTION_DOWN
                        && event.getKeyCode() == KeyEvent.KEYCODE_ENTER) {
                    submitCode();
                    return true;
                }
                return false;
            }
        });

        codeInput.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // Changes the colour only, as for the email field; the length rule is enforced in
                // submitCode and onClick.
                if (s.length() > 0) {
                    setButtonActive(nextButton, true);
                } else {
                    setButtonActive(nextButton, false);
                }
            }
        });
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Removes any queued countdown tick so the runnable does not touch views after
        // destruction; false skips restoring the button.
        resetSendButton(false);
    }

    private void showErrorRes(int resId) {
        showError(getString(resId));
    }

    private void showError(String errorMessage) {
        ToastUtils.show(context, errorMessage);
    }

    /**
     * Starts the resend countdown only if the send step stored an xtt id; otherwise it shows the
     * not-sent error and the send button stays enabled.
     */
    public void checkAndStartCountdown() {
        if(TextUtils.isEmpty(session.getTempXttId())) {
            showErrorRes(R.string.error_unsend);
        } else {
            startCountdown();
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        VdsAgent.onOptionsItemSelected(this, item);
        if (item.getItemId() == android.R.id.home) {
            // reset the activation state and the stored sign-up data before going back
            session.setActivated(false);
            session.clearDeviceToken();
            session.clearUserId();
            session.clearLastSendCodeTime();
            // Returns to the sign-up screen and closes this one instead of going up the back
            // stack.
            startActivity(new Intent(this, SignupActivity.class));
            finish();
            VdsAgent.handleClickResult(new Boolean(true));
            return true;
        }
        boolean handled = super.onOptionsItemSelected(item);
        VdsAgent.handleClickResult(new Boolean(handled));
        return handled;
    }

    @Override
    public void onClick(View v) {
        VdsAgent.onClick(this, v);
        // The btn_send branch repeats submitEmail, and the button branch repeats submitCode;
        // change the rules in both places of each pair together.
        switch (v.getId()) {
            case R.id.btn_send:
                String email = emailInput.getText().toString().trim();
                if (TextUtils.isEmpty(email)) {
                    ToastUtils.show(this, getString(R.string.email_error_empty));
                    return;
                }
                // The empty and format checks run before any loader is touched, so invalid input
                // never starts a request.
                if(!ImageHelper.isValidEmail(email)) {
                    ToastUtils.show(this, getString(R.string.email_error_format));
                    return;
                }
                SendCodeCallback sendCodeCallback = new SendCodeCallback(this, email);
                {
                    LoaderManager loaderManager = LoaderManager.getInstance(this);
                    // Loader 13 carries the send-code request; if none exists it is created,
                    // otherwise it is restarted with a new callback holding the current address.
                    ParamLoader loader = (ParamLoader) loaderManager.getLoader(13);
                    if (loader == null) {
                        loaderManager.initLoader(13, null, sendCodeCallback);
                    } else {
                        // only restart a loader that has finished loading
                        if (loader.getState() != ResultLoader.LoadState.Loaded) {
                            // A send that is still loading ignores this tap, so a double tap does
                            // not send twice.
                            return;
                        }
                        loaderManager.restartLoader(13, null, sendCodeCallback);
                    }
                }
                // onCreateLoader also shows the bar, and onLoadFinished hides it.
                progressBar.setVisibility(View.VISIBLE);
                VdsAgent.onSetViewVisibility(progressBar, View.VISIBLE);
                break;
            case R.id.button:
                // The code is accepted only after a successful send and must be at least six
                // characters after trimming; for example "12345" is refused with the length error.
                if(!codeSent) {
                    showErrorRes(R.string.error_code_request);
                } else if(codeInput.getText().toString().trim().length() < 6) {
                    showErrorRes(R.string.error_code_length);
                } else {
                    LoaderManager loaderManager = LoaderManager.getInstance(this);
                    ParamLoader loader = (ParamLoader) loaderManager.getLoader(14);
                    // The callback reads the code and xtt id in onCreateLoader, which runs during
                    // the initLoader or restartLoader call below.
                    ActivateEmailCallback activateEmailCallback = new ActivateEmailCallback(context);
                    if (loader == null) {
                        loaderManager.initLoader(14, null, activateEmailCallback);
                    } else {
                        // only restart a loader that has finished loading
                        if (loader.getState() != ResultLoader.LoadState.Loaded) {
                            return;
                        }
                        loaderManager.restartLoader(14, null, activateEmailCallback);
                    }
                }
                break;
        }
    }

    /**
     * Called from the email field's editor action; it uses the same validation and loader handling
     * as the send button in onClick.
     */
    public void submitEmail() {
        String email = emailInput.getText().toString().trim();
        if (TextUtils.isEmpty(email)) {
            ToastUtils.show(this, getString(R.string.email_error_empty));
            return;
        }
        if(!ImageHelper.isValidEmail(email)) {
            ToastUtils.show(this, getString(R.string.email_error_format));
            return;
        }
        SendCodeCallback sendCodeCallback = new SendCodeCallback(this, email);
        {
            LoaderManager loaderManager = LoaderManager.getInstance(this);
            ParamLoader loader = (ParamLoader) loaderManager.getLoader(13);
            if (loader == null) {
                loaderManager.initLoader(13, null, sendCodeCallback);
            } else {
                // only restart a loader that has finished loading
                if (loader.getState() != ResultLoader.LoadState.Loaded) {
                    return;
                }
                loaderManager.restartLoader(13, null, sendCodeCallback);
            }
        }
        progressBar.setVisibility(View.VISIBLE);
        VdsAgent.onSetViewVisibility(progressBar, View.VISIBLE);
    }

    /**
     * Called from the code field's editor action; it mirrors the next-button branch of onClick.
     */
    public void submitCode() {
        if(!codeSent) {
            showErrorRes(R.string.error_code_request);
        } else if(codeInput.getText().toString().trim().length() < 6) {
            showErrorRes(R.string.error_code_length);
        } else {
            LoaderManager loaderManager = LoaderManager.getInstance(this);
            ParamLoader loader = (ParamLoader) loaderManager.getLoader(14);
            ActivateEmailCallback activateEmailCallback = new ActivateEmailCallback(context);
            if (loader == null) {
                loaderManager.initLoader(14, null, activateEmailCallback);
            } else {
                // only restart a loader that has finished loading
                if (loader.getState() != ResultLoader.LoadState.Loaded) {
                    return;
                }
                loaderManager.restartLoader(14, null, activateEmailCallback);
            }
        }
    }

    // requests an activation code for the entered email
    private class SendCodeCallback extends BaseLoader<BaseResponse<ActivateCode>> {

        /**
         * An address already checked for emptiness and format by the caller; it is passed to the
         * task unchanged.
         */
        private String email;
        public SendCodeCallback(Context context, String email) {
            super(context);
            this.email = email;
        }

        @Override
        public Loader<LoaderResult<BaseResponse<ActivateCode>, Exception>> onCreateLoader(int id, Bundle args) {
            progressBar.setVisibility(View.VISIBLE);
            VdsAgent.onSetViewVisibility(progressBar, View.VISIBLE);
            return new ActivationCodeTask(context, accessToken, userId, email);
        }

        @Override
        public void onLoadFinished(Loader<LoaderResult<BaseResponse<ActivateCode>, Exception>> loader, LoaderResult<BaseResponse<ActivateCode>, Exception> data) {
            progressBar.setVisibility(View.GONE);
            VdsAgent.onSetViewVisibility(progressBar, View.GONE);

            // data.isSuccess separates a failed request from a server reply; within a reply, the
            // reply's own success flag and a non-null data payload decide the outcome.
            if (data.isSuccess()) {
                BaseResponse<ActivateCode> response = data.getResult();
                if (response != null && response.isSuccess() && response.data != null) {
                    // Opens the code step and stores the returned email and xtt id, which the
                    // activation request and a later visit reuse, then starts the countdown.
                    codeSent = true;
                    session.setTempXttEmail(response.data.email);
                    session.setTempXttId(response.data.xttId);
                    checkAndStartCountdown();
                } else if (response != null && !response.isSuccess()) {
                    resetSendButton(true);
                    showErrorRes(response.getCodeMsgRid());
                } else {
                    resetSendButton(true);
                    showErrorRes(R.string.error_sendcode);
                }
            } else {
                resetSendButton(true);
                showError(ErrorMessageHelper.getErrorMessageWithCode(context, data.getException(), R.string.request_code_action));
            }
        }

        @Override
        public void onLoaderReset(Loader<LoaderResult<BaseResponse<ActivateCode>, Exception>> loader) {
            // Blanks the token held by the callback when the loader is reset.
            accessToken = "";
        }
    }

    // request activate xtt email
    private class ActivateEmailCallback extends BaseLoader<BaseResponse<RelationDetails>> {
        private String code;
        private String email;
        private final String logTag = "API-Activate-Email";

        public ActivateEmailCallback(Context context) {
            super(context);
        }

        @Override
        public Loader<LoaderResult<BaseResponse<RelationDetails>, Exception>> onCreateLoader(int id, Bundle args) {
            progressBar.setVisibility(View.VISIBLE);
            VdsAgent.onSetViewVisibility(progressBar, View.VISIBLE);
            // The code is read when the loader is created, so the value sent is whatever the field
            // holds at that moment.
            code = codeInput.getText().toString().trim();
            // email here receives the stored xtt id from the send step, not the typed address.
            email = session.getTempXttId();
            LogUtil.info2( logTag, "START active email [Code:" + code + "," + email + "]");
            // The arguments go userId then accessToken, the reverse of the order passed to
            // ActivationCodeTask above.
            return new RelationDetailsLoader(context, userId, accessToken, email, code);
        }

        @Override
        public void onLoadFinished(Loader<LoaderResult<BaseResponse<RelationDetails>, Exception>> loader, LoaderResult<BaseResponse<RelationDetails>, Exception> data) {
            progressBar.setVisibility(View.GONE);
            VdsAgent.onSetViewVisibility(progressBar, View.GONE);

            if (data.isSuccess()) {
                BaseResponse<RelationDetails> response = data.getResult();
                // Only a successful reply with relation data saves it, opens the welcome screen
                // and closes this one; a successful reply with null data leaves the screen as it
                // is and shows nothing.
                if (response != null && response.isSuccess()) {
                    RelationDetails relationDetails = response.data;
                    if(relationDetails != null) {
                        dbManager.saveRelation(relationDetails);
                        WelcomeActivity.start(context, false);
                        finish();
                    }
                } else if (response != null && !response.isSuccess()){
                    showError(getString(response.getCodeMsgRid()));
                } else {
                    showError(getString(R.string.other_error, getString(R.string.active_email)));
                }
            } else {
                showError(ErrorMessageHelper.getErrorMessageByResId(context, data.getException(), R.string.active_email));
            }
        }
    }


    private void setButtonActive(Button button, boolean isActive) {
        // Changes only the text colour, white when active and white_alpha when not; the enabled
        // state is handled separately by the countdown.
        button.setTextColor(androidx.core.content.ContextCompat.getColor(context, isActive ? R.color.white : R.color.white_alpha));
    }

    private void startCountdown() {
        // One extra second because the first tick lowers the value before showing it, so the first
        // number displayed is 60.
        countdown = 60 + 1;
        sendButton.setEnabled(false);
        emailInput.setEnabled(false);
        resendIdle = false;
        // post runs the first tick right away rather than after a delay.
        handler.post(countdownTask);
    }

    /**
     * Ends any countdown; with clearCountdown true it also unlocks the send button and email field
     * and restores the send label, as after a failed send.
     */
    private void resetSendButton(boolean clearCountdown) {
        resendIdle = true;
        if(clearCountdown) {
            sendButton.setEnabled(true);
            emailInput.setEnabled(true);
            sendButton.setText(context.getString(R.string.signup_send));
        }
        handler.removeCallbacks(countdownTask);
    }

}
