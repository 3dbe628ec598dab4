/*
 * Lets a user enter an 11-digit mobile number, request an activation code by SMS and submit that
 * code to activate the device. requestCode starts loader 0 with RequestCodeCallback; on success it
 * stores the send time, user id and phone in AppPreferences and starts a 60-second countdown on
 * the send button, driven by handler and countdownRunnable. onResume recomputes that countdown
 * from the stored send time. activateCode and the login button start loader 1 with
 * ActivateCallback, but only after codeRequested is set; on success it stores the device token and
 * opens WelcomeActivity. An SmsReceiver lives from onCreate to onDestroy and feeds codes into
 * processCode, and tapping three hidden corner views opens the server host configuration screen.
 */
package com.galsatec.hub.ui.signup;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.InputFilter;
import android.text.InputType;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.EditorInfo;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.loader.app.LoaderManager;
import androidx.loader.content.Loader;

import com.growingio.android.sdk.autoburry.VdsAgent;
import com.galsatec.comm.sms.ProcessSms;
import com.galsatec.comm.sms.SmsReceiver;
import com.galsatec.comm.utils.RegexUtil;
import com.galsatec.comm.utils.StringUtils;
import com.galsatec.comm.utils.ToastUtils;
import com.galsatec.hub.R;
import com.galsatec.hub.loader.BaseLoader;
import com.galsatec.hub.loader.LoaderResult;
import com.galsatec.hub.loader.ParamLoader;
import com.galsatec.hub.loader.ResultLoader;
import com.galsatec.hub.task.ActivateLoader;
import com.galsatec.hub.task.ErrorMessageHelper;
import com.galsatec.hub.task.FetchActivationCodeTask;
import com.galsatec.hub.util.AppPreferences;
import com.galsatec.hub.util.LogUtil;
import com.galsatec.hub.model.response.ActivateCode;
import com.galsatec.hub.model.response.BaseResponse;
import com.galsatec.hub.ui.BaseActivity;
import com.galsatec.hub.ui.ConfirgureServerHostActivity;
import com.galsatec.hub.ui.WelcomeActivity;
import com.galsatec.hub.ui.settings.ServiceAgreementActivity;

import java.util.Date;

/**
 * Implements ProcessSms so the SmsReceiver created in registerSmsReceiver can hand incoming codes
 * back through processCode.
 */
public class SignupActivity extends BaseActivity implements View.OnClickListener, ProcessSms {

  private static final String TAG = SignupActivity.class.getName();
  TextView title;
  EditText phoneEdit;
  EditText codeEdit;
  Button sendButton;
  Button loginButton;
  View leftTopView;
  View leftBottomView;
  View rightTopView;
  TextView serviceAgreementView;
  ProgressBar progressBar;
  private SmsReceiver smsReceiver;
  private AppPreferences prefs;
  /**
   * Seconds still shown on the send button; countdownRunnable lowers it by one per tick and
   * startCountdown overwrites it.
   */
  private long countdownSeconds;
  /**
   * Chooses between the send and resend labels in setSendEnabled; markResendRequired clears it and
   * nothing sets it back.
   */
  private boolean firstSend = true;
  /**
   * Gate for activation. It is set when the server confirms a code request, or when
   * updateCountdown finds the stored send time under 60 seconds old.
   */
  private boolean codeRequested = false;
  /**
   * handleMessage does nothing, so this handler only serves to post and cancel countdownRunnable.
   */
  protected final Handler handler = new Handler() {
    @Override
    public void handleMessage(Message msg) {
    }
  };
  /**
   * Runs one second after startCountdown posts it. Starting from 3, it shows 2 and reposts, then 1
   * and reposts, then at 0 calls setSendEnabled(true) to restore the label.
   */
  private Runnable countdownRunnable = new Runnable() {
    @Override
    public void run() {
      countdownSeconds -= 1;
      if (countdownSeconds > 0) {
        // Drops any other queued copy, such as one posted by an earlier updateCountdown, so only
        // one tick stays pending.
        handler.removeCallbacks(countdownRunnable);
        startCountdown(countdownSeconds);
      } else {
        setSendEnabled(true);
      }
    }
  };

  @Override protected void onCreate(Bundle savedInstanceState) {
    // Window features must be requested before content is added, so this runs ahead of
    // super.onCreate and setContentView.
    requestWindowFeature(Window.FEATURE_NO_TITLE);
    getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
        WindowManager.LayoutParams.FLAG_FULLSCREEN);
    super.onCreate(savedInstanceState);
    setContentView(R.layout.signup_activity);
    getSupportActionBar().setDisplayShowTitleEnabled(false);

    title = (TextView) findViewById(R.id.title);
    phoneEdit = (EditText) findViewById(R.id.edt_phone);
    codeEdit = (EditText) findViewById(R.id.edt_code);
    sendButton = (Button) findViewById(R.id.btn_send);
    loginButton = (Button) findViewById(R.id.btn_login);
    progressBar = (ProgressBar) findViewById(R.id.loading);
    leftTopView = findViewById(R.id.view_left_top);
    leftBottomView = findViewById(R.id.view_left_bottom);
    rightTopView = findViewById(R.id.view_right_top);
    serviceAgreementView = (TextView) findViewById(R.id.btn_go_service_agreement);

    sendButton.setOnClickListener(this);
    loginButton.setOnClickListener(this);
    serviceAgreementView.setOnClickListener(this);

    prefs = new AppPreferences(this);
    Intent intent = getIntent();
    // A missing extra counts as true, so only callers that pass false skip the resend marking
    // below.
    boolean allowJump = intent.getBooleanExtra("ALLOW_JUMP", true);
    //If already activated, mark the next code request as a resend
    if (!TextUtils.isEmpty(prefs.getDeviceToken()) && allowJump) {
      markResendRequired();
    }
    title.setText(R.string.signup);
    sendButton.setText(R.string.signup_send);
    phoneEdit.setHint(R.string.phone_number);
    phoneEdit.setInputType(InputType.TYPE_CLASS_PHONE);
    // Caps input at 11 characters, the same length the watcher below uses to brighten the send
    // button.
    InputFilter[] filters = { new InputFilter.LengthFilter(11) };
    phoneEdit.setFilters(filters);
    phoneEdit.addTextChangedListener(new TextWatcher() {
      @Override
      public void beforeTextChanged(CharSequence s, int start, int count, int after) {
      }

      @Override public void onTextChanged(CharSequence s, int start, int before, int count) {
      }

      // Only recolours the button; it stays clickable, and requestCode validates the number itself
      // with RegexUtil.checkMobile.
      @Override public void afterTextChanged(Editable newEditable) {
        if (newEditable.length() == 11) {
          setButtonActive(sendButton, true);
        } else {
          setButtonActive(sendButton, false);
        }
      }
    });
    // Setting the stored number fires the watcher above, so a saved 11-digit number shows the send
    // button as active.
    if (!TextUtils.isEmpty(prefs.getPhoneNumber())) {
      phoneEdit.setText(prefs.getPhoneNumber());
    }

    phoneEdit.setOnEditorActionListener(new TextView.OnEditorActionListener() {
      @Override
      public boolean onEditorAction(TextView textView, int actionId, KeyEvent keyEvent) {
        // A null event returns here before actionId is examined, so an IME action that arrives
        // without a KeyEvent does not trigger requestCode; the code field's listener null-checks
        // only its key branch instead.
        if (keyEvent == null) {
          return false;
        }
        if (actionId == EditorInfo.IME_ACTION_DONE
            || actionId == EditorInfo.IME_ACTION_SEND
            || (keyEvent.getAction() == KeyEvent.ACTION_DOWN
            && keyEvent.getKeyCode() == KeyEvent.KEYCODE_ENTER)) {
          requestCode();
          return true;
        }
        return false;
      }
    });

    codeEdit.setHint(R.string.activate_code);
    codeEdit.setOnEditorActionListener(new TextView.OnEditorActionListener() {
      @Override
      public boolean onEditorAction(TextView textView, int actionId, KeyEvent keyEvent) {

        if (actionId == EditorInfo.IME_ACTION_DONE
            || actionId == EditorInfo.IME_ACTION_SEND
            || (keyEvent != null && keyEvent.getAction() == KeyEvent.ACTION_DOWN
            && keyEvent.getKeyCode() == KeyEvent.KEYCODE_ENTER)) {
          activateCode();
          return true;
        }
        return false;
      }
    });
    codeEdit.addTextChangedListener(new TextWatcher() {
      @Override
      public void beforeTextChanged(CharSequence s, int start, int count, int after) {
      }

      @Override public void onTextChanged(CharSequence s, int start, int before, int count) {
      }

      @Override public void afterTextChanged(Editable editable) {
        // Re-evaluated only when the code text changes, so editing the phone number afterwards
        // does not recolour the login button.
        if (phoneEdit.getText().length() == 11 && editable.length() > 0) {
          setButtonActive(loginButton, true);
        } else {
          setButtonActive(loginButton, false);
        }
      }
    });
    // One instance is shared by all three corner views, so its flags accumulate across taps on
    // different views.
    HiddenMenuClickListener listener = new HiddenMenuClickListener();
    leftTopView.setVisibility(View.VISIBLE);
    VdsAgent.onSetViewVisibility(leftTopView, View.VISIBLE);
    leftBottomView.setVisibility(View.VISIBLE);
    VdsAgent.onSetViewVisibility(leftBottomView, View.VISIBLE);
    rightTopView.setVisibility(View.VISIBLE);
    VdsAgent.onSetViewVisibility(rightTopView, View.VISIBLE);
    leftTopView.setOnClickListener(listener);
    leftBottomView.setOnClickListener(listener);
    rightTopView.setOnClickListener(listener);
    // Registered here and removed in onDestroy, so codes are captured for the whole life of the
    // activity, including while it is paused.
    registerSmsReceiver();
  }

  @Override protected void onResume() {
    super.onResume();
    updateCountdown();
  }

  /**
   * Integer division truncates the elapsed seconds: a send 15,500 ms ago gives 15, and the
   * countdown restarts at 45. At 60,000 ms or more the button is re-enabled and its label reset.
   */
  private void updateCountdown() {
    //resume the code send countdown according to the sending time
    long delta = new Date().getTime() - prefs.getLastSendCodeTime();
    if (delta < 60000L) {
      // Lets activation proceed after the activity is recreated within the 60-second window, even
      // though this instance never got a server reply.
      codeRequested = true;
      startCountdown(60L - delta / 1000L);
    } else {
      setSendEnabled(true);
    }
  }

  @Override protected void onPause() {
    // Passing false cancels the pending tick but keeps the current number as the label; onResume
    // then rebuilds the countdown from the stored time.
    setSendEnabled(false);
    super.onPause();
  }

  private void showToastRes(int resId) {
    showToast(getString(resId));
  }

  private void showToast(String message) {
    ToastUtils.show(context, message);
  }

  /**
   * Makes later label resets show resend; the error toast appears only while no user id is stored.
   */
  public void markResendRequired() {
    firstSend = false;
    if (TextUtils.isEmpty(prefs.getUserId())) {
      showToastRes(R.string.error_unsend);
    }
  }

  @Override
  public void onClick(View v) {
    VdsAgent.onClick(this, v);
    switch (v.getId()) {
      case R.id.btn_send:
        requestCode();
        break;
      case R.id.btn_go_service_agreement:
        startActivity(new Intent(this, ServiceAgreementActivity.class));
        break;
      case R.id.btn_login:

        // Same checks as activateCode, so the button, the keyboard action and processCode all
        // share one path to loader 1.
        if (!codeRequested) {
          showToastRes(R.string.error_code_request);
          return;
        }
        String code = codeEdit.getText().toString();
        code = code.trim();
        // A trimmed code under 4 characters is rejected before any request starts.
        if (code.length() < 4) {//FIXME:Should NOT hardcode
          showToastRes(R.string.active_code_invalide);
          return;
        }

        LoaderManager manager = LoaderManager.getInstance(this);
        // Id 1 is the activation loader and id 0 the code-request loader; each id must keep the
        // callback type it was created with.
        ParamLoader loader = (ParamLoader) manager.getLoader(1);
        ActivateCallback callback = new ActivateCallback(context);

        // While an existing loader is not Loaded, nothing happens, so repeated taps during a
        // request are ignored; restartLoader builds a fresh ActivateLoader that reads the current
        // code.
        if (loader != null) {
          if (loader.getState() == ResultLoader.LoadState.Loaded) {
            manager.restartLoader(1, null, callback);
          }
        } else {
          manager.initLoader(1, null, callback);
        }
        break;
    }
  }

  public void requestCode() {
    String phoneNum = phoneEdit.getText().toString().trim();
    // Both checks must pass, otherwise only the mobile-number warning toast is shown.
    if (!StringUtils.isEmpty(phoneNum) && RegexUtil.checkMobile(phoneNum)) {
            RequestCodeCallback requestCodeCallback = new RequestCodeCallback(this);
            Bundle bundle = new Bundle();
            // Travels as the loader args bundle into FetchActivationCodeTask through
            // RequestCodeCallback.onCreateLoader.
            bundle.putString("PHONE_NUMBER", phoneNum);
            LoaderManager aManager = LoaderManager.getInstance(SignupActivity.this);
            ParamLoader loader = (ParamLoader) aManager.getLoader(0);
            // A request still in flight returns early, before the progress bar is shown again.
            if (loader != null) {
              if (loader.getState() == ResultLoader.LoadState.Loaded) {
                aManager.restartLoader(0, bundle, requestCodeCallback);
              } else {
                return;
              }
            } else {
              //start request
              aManager.initLoader(0, bundle, requestCodeCallback);
            }
            progressBar.setVisibility(View.VISIBLE);
            VdsAgent.onSetViewVisibility((View) progressBar, View.VISIBLE);
    } else {
      ToastUtils.show(this, getString(R.string.input_mobile_warning));
    }
  }

  public void activateCode() {
    if (!codeRequested) {
      showToastRes(R.string.error_code_request);
      return;
    }
    String code = codeEdit.getText().toString();
    code = code.trim();
    if (code.length() < 4) {//FIXME:Should NOT hardcode
      showToastRes(R.string.active_code_invalide);
      return;
    }
    LoaderManager manager = LoaderManager.getInstance(this);
    ParamLoader loader = (ParamLoader) manager.getLoader(1);
    ActivateCallback callback = new ActivateCallback(context);

    if (loader != null) {
      if (loader.getState() == ResultLoader.LoadState.Loaded) {
        manager.restartLoader(1, null, callback);
      }
    } else {
      manager.initLoader(1, null, callback);
    }
  }

  /**
   * Disables the button, shows the seconds left and schedules a single tick one second later.
   */
  private void startCountdown(long newSeconds) {
    sendButton.setEnabled(false);
    sendButton.setText(newSeconds + "");
    countdownSeconds = newSeconds;
    handler.postDelayed(countdownRunnable, 1000);
  }

  /**
   * Enables the button and cancels any pending tick in every case; only the label change depends
   * on reset.
   */
  private void setSendEnabled(boolean reset) {
    sendButton.setEnabled(true);
    if (reset) {
      sendButton.setText(firstSend ? R.string.signup_send : R.string.signup_resend);
    }
    handler.removeCallbacks(countdownRunnable);
  }

  private void registerSmsReceiver() {
    smsReceiver = new SmsReceiver(this);
    registerReceiver(smsReceiver, smsReceiver.getIntentFilter());
  }

  private void unregisterSmsReceiver() {
    if (smsReceiver != null) {
      unregisterReceiver(smsReceiver);
    }
  }

  @Override
  public void processCode(String messageWithCode) {
    codeEdit.setText(messageWithCode);
    loginButton.performClick();
  }

  public void openWelcome() {
    startActivity(new Intent(this, WelcomeActivity.class));
    // Closes the signup screen so the back button does not return to it from the welcome screen.
    finish();
  }

  @Override protected void onDestroy() {
    unregisterSmsReceiver();
    super.onDestroy();
  }

  ///////////////////////////////////////////////////////////////////////////
  // inner class
  ///////////////////////////////////////////////////////////////////////////
  private class RequestCodeCallback extends BaseLoader<BaseResponse<ActivateCode>> {

    public RequestCodeCallback(Context context) {
      super(context);
    }

    /**
     * Builds the request from accessToken and the args bundle that carries PHONE_NUMBER.
     */
    @Override public Loader<LoaderResult<BaseResponse<ActivateCode>, Exception>> onCreateLoader(
        int id, Bundle args) {

      progressBar.setVisibility(View.VISIBLE);
      VdsAgent.onSetViewVisibility((View) progressBar, View.VISIBLE);
      FetchActivationCodeTask
          fetchActivationCodeTask =
          new FetchActivationCodeTask(context, accessToken, args);
      return fetchActivationCodeTask;
    }

    @Override
    public void onLoadFinished(
        Loader<LoaderResult<BaseResponse<ActivateCode>, Exception>> loader,
        LoaderResult<BaseResponse<ActivateCode>, Exception> data) {
      progressBar.setVisibility(View.GONE);
      VdsAgent.onSetViewVisibility((View) progressBar, View.GONE);
      // Four outcomes: a success with a user id, a server-reported failure that shows the
      // response's own message resource, any other response that shows the generic send error, or
      // a failed load whose exception ErrorMessageHelper turns into text.
      if (data.isSuccess()) {
        BaseResponse<ActivateCode> response = data.getResult();
        if (response != null && response.isSuccess() && response.data != null && !TextUtils.isEmpty(
            response.data.userId)) {
          codeRequested = true;
          //Record this time, to enable the counter
          prefs.setLastSendCodeTime(new Date().getTime());
          prefs.setUserId(response.data.userId);
          prefs.setPhoneNumber(response.data.phone);
          // Reads the time saved just above, so the elapsed time is near zero and the countdown
          // starts at about 60.
          updateCountdown();
          // Runs after setUserId stored a non-empty id, so the error_unsend toast in
          // markResendRequired does not appear here.
          markResendRequired();
        } else if(response != null && !response.isSuccess()){
          showToastRes(response.getCodeMsgRid());
        } else {
          showToastRes(R.string.error_sendcode);
        }
      } else {
        showToast(ErrorMessageHelper.getErrorMessageWithCode(context, data.getException(),
            R.string.request_code_action));
      }
    }

    @Override
    public void onLoaderReset(
        Loader<LoaderResult<BaseResponse<ActivateCode>, Exception>> loader) {
      // Clears the token held by this callback when the loader is reset.
      accessToken = "";
    }
  }

  private class ActivateCallback extends BaseLoader<BaseResponse<ActivateCode>> {

    private final String tag = "API-Activate";

    /**
     * The code as read when the loader was created; later edits need restartLoader to take effect.
     */
    private String activateCode;

    public ActivateCallback(Context context) {
      super(context);
    }

    @Override
    public Loader<LoaderResult<BaseResponse<ActivateCode>, Exception>> onCreateLoader(int id,
        Bundle args) {

      // Start login request
      activateCode = codeEdit.getText().toString().trim();
      LogUtil.info2(tag, "START active device");
      progressBar.setVisibility(View.VISIBLE);
      VdsAgent.onSetViewVisibility((View) progressBar, View.VISIBLE);
      // The loader receives the userId available to this callback together with the trimmed code.
      return new ActivateLoader(context, userId, activateCode);
    }

    @Override
    public void onLoadFinished(
        Loader<LoaderResult<BaseResponse<ActivateCode>, Exception>> loader,
        LoaderResult<BaseResponse<ActivateCode>, Exception> data) {
      progressBar.setVisibility(View.GONE);
      VdsAgent.onSetViewVisibility((View) progressBar, View.GONE);

      // Covers load failures carrying an exception; the response checks below handle replies the
      // server rejected.
      if (!data.isSuccess()) {
        showToast(ErrorMessageHelper.getErrorMessageByResId(context, data.getException(),
            R.string.active_code));
        return;
      }
      BaseResponse<ActivateCode> response = data.getResult();
      // Activation counts only when the server returns a non-empty deviceId.
      if (response != null && response.isSuccess() && response.data != null && !TextUtils.isEmpty(
              response.data.deviceId)) {
        prefs.setActivated(true);
        prefs.setDeviceToken(response.data.deviceId);
        LogUtil.info2(tag, "isTestAccount : " + response.data.isTestAccount);
        prefs.setTestAccount(response.data.isTestAccount);
        // Removes the send time that updateCountdown reads, alongside the activation flags stored
        // here.
        prefs.clearLastSendCodeTime();
        prefs.setUserId(userId);
        prefs.setDeviceToken(response.data.deviceId);
        openWelcome();
      } else if(response != null && !response.isSuccess()) {
        showToastRes(response.getCodeMsgRid());
      } else {
        showToast(getString(R.string.other_error, getString(R.string.active_code)));
      }
    }
  }

  /**
   * The flags are never reset, so the three views may be tapped in any order and across any number
   * of taps. For example, right top, then left bottom, then left top opens the host configuration
   * screen and finishes this activity.
   */
  public class HiddenMenuClickListener implements View.OnClickListener {

    private boolean leftTopClicked = false;
    private boolean rightTopClicked = false;
    private boolean leftBottomClicked = false;

    @Override
    public void onClick(View view) {
      VdsAgent.onClick(this, view);
      switch (view.getId()) {
        case R.id.view_left_bottom:
          leftBottomClicked = true;
          break;
        case R.id.view_left_top:
          leftTopClicked = true;
          break;
        case R.id.view_right_top:
          rightTopClicked = true;
          break;
        default:
          break;
      }

      if (leftTopClicked && rightTopClicked && leftBottomClicked) {
        Intent intent = new Intent(SignupActivity.this, ConfirgureServerHostActivity.class);
        startActivity(intent);
        finish();
      }
    }
  }

  /**
   * Changes only the text colour; whether the button is enabled is left to startCountdown and
   * setSendEnabled.
   */
  private void setButtonActive(Button priceButton, boolean active) {
    priceButton.setTextColor(
        ContextCompat.getColor(context, active ? R.color.white : R.color.white_alpha));
  }
}
