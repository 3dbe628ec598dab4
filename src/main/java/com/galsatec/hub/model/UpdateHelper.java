/*
 * Runs an in-app update check, then the download and install, for one activity. startUpdate
 * applies a 12-hour throttle (skipped for manual checks) and a connectivity check, starts
 * UpdateService, and asks AppUpdater to check 500 ms later. Results come back as EventBus events
 * on the main thread: CheckEvent chooses between no update, an optional dialog and a forced
 * dialog, while StartEvent, ProgressEvent and FinishEvent drive a progress dialog and then the
 * install. The last check time and a version the user chose to skip are kept in default
 * SharedPreferences. The isManually and isForceUpdate flags are shared by the handlers, so
 * setManually has to be called before startUpdate to affect throttling and toasts.
 */
package com.galsatec.hub.model;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Build;
import android.os.Handler;
import android.preference.PreferenceManager;
import android.util.Log;
import android.widget.Toast;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.afollestad.materialdialogs.Theme;
import com.galsatec.comm.utils.ToastUtils;
import com.galsatec.hub.R;
import com.galsatec.hub.model.event.TerminateEvent;
import com.galsatec.hub.model.event.update.CheckEvent;
import com.galsatec.hub.model.event.update.CheckStartEvent;
import com.galsatec.hub.model.event.update.ErrorEvent;
import com.galsatec.hub.model.event.update.FinishEvent;
import com.galsatec.hub.model.event.update.IUpdate;
import com.galsatec.hub.model.event.update.ProgressEvent;
import com.galsatec.hub.model.event.update.StartEvent;
import com.galsatec.hub.service.UpdateService;

import java.util.Date;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * This UpdateHelper class is responsible to do an auto-update. Some of the general events are
 * processed in this class, such as showing dialogs and pre-process or to trigger the update.
 */

public class UpdateHelper implements IUpdate {
    private static final String TAG = "UpdateHelper";
    /**
     * Preference keys: the version the user chose to skip, and the last check time in epoch
     * milliseconds.
     */
    private static final String KEY_UPDATE_VERSION = "KEY_UPDATE_VERSION";
    private static final String KEY_UPDATE_TIME = "KEY_UPDATE_TIME";
    /**
     * Categories returned by getNetworkType; only NONE (abort the check) and MOBILE (warn before
     * downloading) change behaviour, and WIFI and OTHERS are treated alike.
     */
    private static final int TYPE_NONE = 0;
    private static final int TYPE_WIFI = 1;
    private static final int TYPE_MOBILE = 2;
    private static final int TYPE_OTHERS = 3;
    private Activity activity;
    private MaterialDialog updateProgressDialog;
    private MaterialDialog checkProgressDialog;
    /**
     * Obtained through AppUpdater.getInstance and does the actual check, download and install.
     */
    private AppUpdater updater;
    private OnUpdateListener onUpdateListener;
    /**
     * Set from the last check result: true when compareVersion returned 2, false when it returned
     * 1. It makes the mobile-data warning and the progress dialog non-cancelable.
     */
    private boolean isForceUpdate;
    /**
     * When true, the 12-hour throttle and the skipped-version test are bypassed, and "no network",
     * "no update" and error messages are shown as toasts.
     */
    private boolean isManually;
    /**
     * Kept so that a second CheckEvent does not stack another optional-update dialog while one is
     * still showing.
     */
    private MaterialDialog normalUpdateDialog;

    /**
     * Registers with EventBus at construction, so the handlers below receive events from then on
     * until unregister is called.
     */
    public UpdateHelper(Activity activity) {
        updater = AppUpdater.getInstance(activity);
        this.activity = activity;
        register();
    }

    /**
     * The isRegistered guard matters because EventBus throws if the same subscriber registers
     * twice.
     */
    public void register() {
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
    }

    public void unregister() {
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }
    }

    public void startUpdate() {
        // Example: a check saved at 08:00 plus 12 × 60 × 60 × 1000 = 43,200,000 ms means any
        // automatic call before 20:00 returns. A stored 0 (never checked, or the last result was a
        // forced update) always passes.
        if (!isManually && new Date().getTime() < getCheckoutTimestamp() + (24 / 2) * 60 * 60 * 1000) {
            Log.v(TAG, "The latest Checkout time is less than 12 hours");
            return;
        }

        // With no active network, only a manual check tells the user; an automatic one returns
        // silently.
        if (getNetworkType() == TYPE_NONE) {
            if (isManually) {
                ToastUtils.show(activity, R.string.error_network, Toast.LENGTH_SHORT);
            }
            return;
        }
        // The service start is requested first, and the check then runs on the activity's main
        // thread 500 ms later.
        startUpdateService();
        new Handler(activity.getMainLooper()).postDelayed(new Runnable() {
            @Override
            public void run() {
                updater.checkUpdate();
            }
        }, 500);
    }

    public boolean isRunning() {
        return updater.isRunning();
    }

    /**
     * Confirms a download over mobile data. Confirming starts the download. Declining notifies the
     * listener and, under a forced update, posts TerminateEvent(true); in that case the dialog
     * also cannot be dismissed with back.
     */
    private void showWarningDialog() {
        new MaterialDialog.Builder(activity)
                .theme(Theme.LIGHT)
                .content(activity.getString(R.string.warning_under_mobile_network))
                .positiveText(R.string.button_update)
                .negativeText(R.string.cancel)
                .cancelable(!isForceUpdate)
                .onPositive(new MaterialDialog.SingleButtonCallback() {
                    @Override
                    public void onClick(MaterialDialog dialog, DialogAction which) {
                        updater.update();
                    }
                })
                .onNegative(new MaterialDialog.SingleButtonCallback() {
                    @Override
                    public void onClick(MaterialDialog dialog, DialogAction which) {
                        if (onUpdateListener != null) {
                            onUpdateListener.onCancel();
                        }
                        if (isForceUpdate) {
                            EventBus.getDefault().post(new TerminateEvent(true));
                        }
                    }
                })
                .show();
    }

    /**
     * Example: after the user picks "no more update" for version 42, an automatic check reporting
     * 42 returns here without a dialog, while one reporting 43 shows it. Manual checks always show
     * it.
     */
    private void showNormalUpdateDialog(final UpdateInfo updateInfo) {
        if (updateInfo.getLatestVersion() == getVersion() && !isManually) {
            return;
        }

        if (normalUpdateDialog != null && normalUpdateDialog.isShowing()) {
            return;
        }
        normalUpdateDialog = new MaterialDialog.Builder(activity)
                .theme(Theme.LIGHT)
                .content(R.string.msg_new_version)
                .positiveText(R.string.button_update)
                .negativeText(R.string.cancel)
                .neutralText(R.string.no_more_update)
                .cancelable(true)
                .onPositive(new MaterialDialog.SingleButtonCallback() {
                    @Override
                    public void onClick(MaterialDialog dialog, DialogAction which) {
                        update();
                    }
                })
                .onNeutral(new MaterialDialog.SingleButtonCallback() {
                    @Override
                    public void onClick(MaterialDialog dialog, DialogAction which) {
                        // Skipping stores the latest version so later automatic checks for that
                        // same version stay quiet; declining only stops the service and notifies
                        // the listener.
                        stopUpdateService();
                        saveVersion(updateInfo.getLatestVersion());
                        dialog.dismiss();
                    }
                })
                .onNegative(new MaterialDialog.SingleButtonCallback() {
                    @Override
                    public void onClick(MaterialDialog dialog, DialogAction which) {
                        if (onUpdateListener != null) {
                            onUpdateListener.onCancel();
                        }
                        stopUpdateService();
                    }
                })
                .show();
    }

    /**
     * Cannot be dismissed. Quitting stops the service, finishes the activity and posts
     * TerminateEvent(true) for other subscribers.
     */
    private void showForceUpdateDialog(final UpdateInfo info) {
        new MaterialDialog.Builder(activity)
                .theme(Theme.LIGHT)
                .content(R.string.msg_version_unavailable)
                .positiveText(R.string.button_update)
                .negativeText(R.string.btn_quit)
                .cancelable(false)
                .onPositive(new MaterialDialog.SingleButtonCallback() {
                    @Override
                    public void onClick(MaterialDialog dialog, DialogAction which) {
                        update();
                    }
                })
                .onNegative(new MaterialDialog.SingleButtonCallback() {
                    @Override
                    public void onClick(MaterialDialog dialog, DialogAction which) {
                        stopUpdateService();
                        activity.finish();
                        EventBus.getDefault().post(new TerminateEvent(true));
                    }
                })
                .show();
    }

    /**
     * Determinate progress on a 0–100 scale, which is the range setProgress values in
     * onProgressEvent are expected to use; it is displayed immediately.
     */
    private MaterialDialog showUpdateProgressDialog(boolean cancelable) {
        return new MaterialDialog.Builder(activity)
                .theme(Theme.LIGHT)
                .title(R.string.downloading_update)
                .progress(false, 100)
                .cancelable(cancelable)
                .show();
    }

    /**
     * Indeterminate spinner built with build(), which does not display it.
     */
    private MaterialDialog showCheckProgressDialog() {
        return new MaterialDialog.Builder(activity)
                .theme(Theme.LIGHT)
                .content(R.string.detail_loading)
                .progress(true, 0)
                .build();

    }

    @Override
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onCheckFinishEvent(CheckEvent event) {
        // The check dialog is closed first, whatever the outcome, so a null result or an unknown
        // code does not leave it on screen.
        if (checkProgressDialog != null && checkProgressDialog.isShowing()) {
            checkProgressDialog.dismiss();
        }
        UpdateInfo updateInfo = event.getUpdateInfo();
        // A null result ends the flow silently, even for a manual check.
        if (updateInfo == null) {
            return;
        }
        // From the branches below, the result codes mean: 0 up to date, 1 optional update, 2
        // forced update; any other value is ignored.
        int compareResult = AppUpdater.compareVersion(activity, updateInfo);
        switch (compareResult) {
            case 0:
                if (isManually) {
                    ToastUtils.show(activity, R.string.msg_no_update, Toast.LENGTH_LONG);
                }
                break;
            case 1:
                isForceUpdate = false;
                // Saving "now" throttles the next automatic check for 12 hours, while saving 0 for
                // a forced update makes the next automatic startUpdate check again immediately.
                saveCheckoutTimestamp(new Date().getTime());
                showNormalUpdateDialog(updateInfo);
                break;
            case 2:
                isForceUpdate = true;
                saveCheckoutTimestamp(0);
                showForceUpdateDialog(updateInfo);
                break;
            default:
                break;
        }
    }

    @Override
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onCheckStartEvent(CheckStartEvent event) {

    }

    @Override
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onDownloadStartEvent(StartEvent event) {
        // The progress dialog can be cancelled only when the update is optional.
        updateProgressDialog = showUpdateProgressDialog(!isForceUpdate());
    }

    @Override
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onProgressEvent(ProgressEvent event) {
        // If no dialog exists, a forced progress event creates a non-cancelable one (since !true
        // is false); optional progress without a dialog is ignored.
        if (updateProgressDialog != null) {
            updateProgressDialog.setProgress(event.getProgress());
        } else if (event.isForceUpdate()) {
            updateProgressDialog = showUpdateProgressDialog(!event.isForceUpdate());
        }
    }

    @Override
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onDownloadFinishEvent(FinishEvent event) {
        if (updateProgressDialog != null) {
            updateProgressDialog.dismiss();
        }
        // From API 26 an app needs the per-app "install unknown apps" permission. Without it, that
        // settings screen opens with request code 1689 and onActivityResult resumes the install;
        // otherwise the install runs at once.
        if (Build.VERSION.SDK_INT >= 26 && !activity.getPackageManager().canRequestPackageInstalls()) {

            Uri packageURI = Uri.parse("package:" + activity.getPackageName());
            Intent intent = new Intent(android.provider.Settings.ACTION_MANAGE_UNKNOWN_APP_SOURCES, packageURI);

            activity.startActivityForResult(intent, 1689);

        } else {
            installNewApp();
        }
    }

    /**
     * Hands the downloaded package to the updater for installation, then finishes the activity.
     */
    public void installNewApp() {
        updater.install();
        activity.finish();
    }

    /**
     * From the activity's onActivityResult: back from the settings screen of request 1689 with
     * installs allowed, the downloaded package is installed.
     */
    public void onActivityResult(int requestCode) {
        if (requestCode == 1689 && activity.getPackageManager().canRequestPackageInstalls()) {
            installNewApp();
        }
    }

    @Override
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onErrorEvent(ErrorEvent event) {
        // Download or check errors close the progress dialog; only manual runs show the message.
        if (updateProgressDialog != null) {
            updateProgressDialog.dismiss();
        }
        if (isManually) {
            ToastUtils.show(activity, event.getMsg(), Toast.LENGTH_LONG);
        }
    }

    /**
     * Only mobile data asks for confirmation; Wi-Fi, other networks and even no network go
     * straight to the download.
     */
    private void update() {
        if (getNetworkType() == TYPE_MOBILE) {
            showWarningDialog();
        } else {
            updater.update();
        }
    }

    /**
     * A null active network info means no connection; otherwise the connection type is mapped onto
     * the local TYPE_ constants.
     */
    private int getNetworkType() {
        ConnectivityManager connectivityManager =
                (ConnectivityManager) activity.getSystemService(Context.CONNECTIVITY_SERVICE);
        if (connectivityManager.getActiveNetworkInfo() == null) {
            return TYPE_NONE;
        } else {
            NetworkInfo networkInfo = connectivityManager.getActiveNetworkInfo();
            if (networkInfo.getType() == ConnectivityManager.TYPE_WIFI) {
                return TYPE_WIFI;
            } else if (networkInfo.getType() == ConnectivityManager.TYPE_MOBILE) {
                return TYPE_MOBILE;
            } else {
                return TYPE_OTHERS;
            }
        }
    }

    public void setOnUpdateListener(OnUpdateListener listener) {
        onUpdateListener = listener;
    }

    private void saveVersion(int version) {
        putInteger(KEY_UPDATE_VERSION, version);
    }

    /**
     * Defaults to 0 when nothing was skipped, so any real version code compares unequal.
     */
    private int getVersion() {
        return getInteger(KEY_UPDATE_VERSION, 0);
    }

    private void saveCheckoutTimestamp(long timestamp) {
        putLong(KEY_UPDATE_TIME, timestamp);
    }

    private long getCheckoutTimestamp() {
        return getLong(KEY_UPDATE_TIME, 0);
    }

    /**
     * Uses apply, which writes asynchronously, whereas putLong uses commit, which writes
     * synchronously before returning.
     */
    protected void putInteger(String key, Integer val) {
        SharedPreferences.Editor sp =
                PreferenceManager.getDefaultSharedPreferences(activity).edit();
        sp.putInt(key, val);
        sp.apply();
    }

    protected Integer getInteger(String key, Integer defaultVal) {
        SharedPreferences sp =
                PreferenceManager.getDefaultSharedPreferences(activity);
        return sp.getInt(key, defaultVal);
    }

    public void putLong(String key, long val) {
        PreferenceManager.getDefaultSharedPreferences(activity).edit().putLong(key, val).commit();
    }

    public long getLong(String key, long defaultVal) {
        SharedPreferences sp =
                PreferenceManager.getDefaultSharedPreferences(activity);
        return sp.getLong(key, defaultVal);
    }

    /**
     * Must be set before startUpdate and before results arrive, since both throttling and every
     * user message read it.
     */
    public void setManually(boolean isManually) {
        this.isManually = isManually;
    }

    public void startUpdateService() {
        Intent intent = new Intent(activity, UpdateService.class);
        activity.startService(intent);
    }

    /**
     * Guards against a null activity before stopping the service.
     */
    public void stopUpdateService() {
        if (activity != null) {
            activity.stopService(new Intent(activity, UpdateService.class));
        }
    }

    public boolean isForceUpdate() {
        return isForceUpdate;
    }

    /**
     * onCancel fires when the user declines the optional-update dialog or the mobile-data warning.
     */
    public interface OnUpdateListener {
        void onCancel();

    }
}
