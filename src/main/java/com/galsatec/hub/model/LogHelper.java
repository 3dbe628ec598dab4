/*
 * Uploads the app's logs to a server when asked and shows the result in dialogs. report() opens a
 * spinner that cannot be cancelled. getLogInfo() then asks the injected LogReporter to build a
 * LogInfoRequest and passes the result straight to reportLog(), which sends it. Both steps deliver
 * their callbacks on the main thread. The two subscribers share isReporting and progressDialog,
 * and each failure path clears the flag, hides the spinner and shows a warning built from the
 * error's status code.
 */
package com.galsatec.hub.model;

import android.content.Context;

import com.afollestad.materialdialogs.MaterialDialog;
import com.afollestad.materialdialogs.Theme;
import com.galsatec.comm.bean.request.LogInfoRequest;
import com.galsatec.hub.R;
import com.galsatec.hub.di.AppComponent;
import com.galsatec.hub.data.error.ExceptionHandler;
import com.galsatec.hub.data.repository.LogReporter;
import com.galsatec.hub.util.LogUtil;
import com.galsatec.hub.util.AppPreferences;

import javax.inject.Inject;

import rx.Subscriber;
import rx.android.schedulers.AndroidSchedulers;

public class LogHelper {
    public String TAG = this.getClass().getSimpleName();
    @Inject
    LogReporter mRxReportLog;
    @Inject
    AppPreferences sHelper;
    /**
     * Set true when either subscription starts, and set false again when it completes or fails.
     */
    boolean isReporting;
    Context context;
    MaterialDialog progressDialog;

    /**
     * Injection runs in the constructor, so mRxReportLog and sHelper are filled before any method
     * can use them. context is kept for every dialog and string lookup.
     */
    public LogHelper(Context context) {
        this.context = context;
        AppComponent.AppComponentBuilder.instance.inject(this);
    }

    private void getLogInfo() {
        mRxReportLog.createLogInfo().observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Subscriber<LogInfoRequest>() {
                    @Override
                    public void onCompleted() {

                    }

                    @Override
                    public void onStart() {
                        super.onStart();
                        isReporting = true;
                    }

                    @Override
                    public void onError(Throwable e) {
                        isReporting = false;
                        LogUtil.error2(TAG, "get log info error , info : " + e.getMessage());
                        hideProgressDialog();
                        // The message has two lines: the generic failure text, then the text for
                        // the status code that ExceptionHandler derives from the error.
                        showWarningDialog(
                                context.getString(R.string.report_failed) + "\n" + context.getString(ExceptionHandler.toStatusCode(e).getrId()));

                    }

                    @Override
                    public void onNext(LogInfoRequest request) {
                        LogUtil.info2(TAG, "get log info success.");


                        // The upload starts from inside this callback, so it only begins once log
                        // info exists. The spinner stays up between the two steps.
                        reportLog(request);
                    }
                });
    }

    private void reportLog(LogInfoRequest request) {
        mRxReportLog.reportLog(request).observeOn(AndroidSchedulers.mainThread()).subscribe(new Subscriber<Boolean>() {
            @Override
            public void onCompleted() {
                isReporting = false;
                hideProgressDialog();
            }

            @Override
            public void onStart() {
                super.onStart();
                isReporting = true;
            }


            @Override
            public void onError(Throwable e) {
                isReporting = false;
                LogUtil.error2(TAG, "upload logs to server error , info : " + e.getMessage());
                hideProgressDialog();
                showWarningDialog(
                        context.getString(R.string.report_failed) + "\n" + context.getString(ExceptionHandler.toStatusCode(e).getrId()));

            }

            @Override
            public void onNext(Boolean b) {
                hideProgressDialog();
                // The upload time is stored whenever the server answers, even when it answers
                // false.
                sHelper.setLastUploadLogTime(System.currentTimeMillis());
                if (b) showWarningDialog(context.getString(R.string.report_finished));
                else showWarningDialog(context.getString(R.string.report_failed));
                LogUtil.info2(TAG, "upload logs to server success. ");
            }
        });
    }

    private void showWarningDialog(String msg) {
        new MaterialDialog.Builder(context).theme(Theme.LIGHT)
                .content(msg).negativeText(R.string.confirm)
                .show();
    }

    private void initProgressDialog() {
        progressDialog = new MaterialDialog.Builder(context).theme(Theme.LIGHT)
                .content(R.string.log_uploading)
                .progress(true, 0)
                .cancelable(false).build();
        progressDialog.show();
    }

    private void hideProgressDialog() {
        // The null check allows calls before report(). The isShowing check makes repeat calls
        // harmless: onNext hides the spinner, and onCompleted then finds it already gone.
        if (progressDialog != null && progressDialog.isShowing()) {
            progressDialog.dismiss();
        }
    }

    /**
     * Must be called on the main thread, because it builds and shows a dialog before starting the
     * asynchronous chain.
     */
    public void report() {

        initProgressDialog();
        getLogInfo();

    }

}
