/*
 * Runs a camera scanner that accepts only QR codes and passes each valid one to the subclass as a
 * BarcodeResult tagged MOBILE_QH_QR_CODE. onCreate builds the scan helper and then calls initData,
 * initView, setupView and startLogic in that order, so the controller and colors exist before any
 * view lookup. The camera starts in onStart and stops in onStop, and onResume reselects the
 * controller's QR mode. A decoded frame goes from onScanQRCodeSuccess through the one anonymous
 * controller to handleQrCode and then to scanCodeCallback; while a status dialog is showing,
 * further results are ignored. The back key, a back press and the home item all lead to a confirm
 * dialog, and only its positive button ends the activity, with RESULT_CANCELED.
 */
package com.galsatec.comm.ui.scan;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import androidx.annotation.NonNull;
import androidx.loader.app.LoaderManager;
import androidx.core.content.ContextCompat;
import androidx.appcompat.app.AppCompatActivity;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.KeyEvent;
import android.view.MenuItem;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.afollestad.materialdialogs.Theme;
import com.google.zxing.BarcodeFormat;
import com.google.zxing.Result;
import com.journeyapps.barcodescanner.BarcodeResult;
import com.growingio.android.sdk.agent.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;
import com.galsatec.comm.R;
import com.galsatec.comm.scan.ScanCodeType;
import com.galsatec.comm.ui.base.RxManage;
import com.galsatec.comm.utils.ToastUtils;
import com.galsatec.comm.view.StatusDialog;
import com.zzbar.CodeTypeUtils;
import com.zzbar.ScanResult;
import com.zzbar.core.QRCodeView;
import com.zzbar.core.QrScanHelper;

/**
 * 快速扫描
 */

public abstract class BaseQuickHsScanActivity extends AppCompatActivity implements QRCodeView.Delegate {
    public static final String TAG = "BaseScanActivity";
    /**
     * Assigned in initData; requestLoader uses it to start or restart loaders by id.
     */
    public LoaderManager lm;


    //controller上面的框
    protected View controllerViewBox;
    /**
     * The one controller in this class, built in initData; onResume and onScanQRCodeSuccess both
     * route through it.
     */
    protected Controller currentController;
    /**
     * Last dialog built by getStatusDialog; while it is showing, onScanQRCodeSuccess drops new
     * results.
     */
    private StatusDialog statusDialog;


    DisplayMetrics metrics;
    int white;
    protected int mainColor;


    protected ImageView qrIv;

    protected TextView qrTv;
    protected RxManage mRxManage;

    /**
     * Owns the camera and the scan view; it is created first in onCreate because the controller
     * from initData and every lifecycle hook call into it.
     */
    private QrScanHelper mQrScanDelegate;

    public Context getContext() {
        return this;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_quick_hs_scanner);
        mQrScanDelegate = new QrScanHelper(this);
        mQrScanDelegate.setDelegate(this);
        // initData must run before the view steps: it creates the controller, whose onSelected
        // reaches mQrScanDelegate, and the mRxManage that onDestroy clears.
        initData();
        initView();
        setupView();
        startLogic();
    }

    /**
     * Hook for subclasses, called last in onCreate after views are bound; empty here.
     */
    protected void startLogic() {
    }

    @Override
    protected void onStart() {
        super.onStart();
        // The camera runs only between onStart and onStop, so it is released whenever the activity
        // is fully hidden.
        mQrScanDelegate.startCamera();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Reapplies QR mode on the scan view each time the activity comes back to the foreground.
        currentController.onSelected();
    }


    @Override
    protected void onStop() {
        super.onStop();
        mQrScanDelegate.stopCamera();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Releases the scan helper, then clears mRxManage.
        mQrScanDelegate.destroy();
        mRxManage.clear();
    }

    protected void initData() {
        lm = LoaderManager.getInstance(this);
        mRxManage = new RxManage();
        white = ContextCompat.getColor(this, android.R.color.white);
        mainColor = ContextCompat.getColor(this, R.color.default_scan);
        // Every valid code this controller receives goes to handleQrCode, and selecting it
        // switches the scan view to QR mode.
        currentController = new Controller(this) {

            @Override
            void handleCode(String code) {
                handleQrCode(code);
            }

            @Override
            void onSelected() {
                mQrScanDelegate.getScanView().switchToQrCode();
            }
        };
        // Warning for codes that onScanQRCodeSuccess rejects as not QR.
        currentController.setWarning(getString(R.string.hs_scan_failed));
        // Selects QR mode at once; onResume selects it again later.
        currentController.onSelected();
    }


    /**
     * Runs after initView, so a subclass's lookups are done before these base views are bound.
     */
    protected void setupView() {
        controllerViewBox = findViewById(R.id.scan_controller_view);
        qrTv = (TextView) findViewById(R.id.tv_qr);
        qrIv = (ImageView) findViewById(R.id.iv_qr);


    }


    /**
     * The kind of app that scans, sent with requests that need it.
     */
    public abstract String getAppType();

    /**
     * A scanned quick-handshake code, with the name of the ScanCodeType it was scanned as.
     */
    public abstract void scanCodeCallback(String codeType, BarcodeResult result);

    /**
     * Looks up the views a subclass adds to the layout; runs before setupView.
     */
    protected void initView() {
    }

    /**
     * Wraps the text in a zxing Result with no raw bytes or result points and format QR_CODE,
     * inside a BarcodeResult with no source frame.
     */
    protected void handleQrCode(String code) {
        scanCodeCallback(ScanCodeType.MOBILE_QH_QR_CODE.name(),
                new BarcodeResult(new Result(code, null, null, BarcodeFormat.QR_CODE), null));
    }

    @Override
    public void onScanQRCodeSuccess(ScanResult result) {
        Log.i(TAG, "result:" + result);
        // Drops results while a status dialog is up; stopSpot is skipped here, so recognition
        // keeps running.
        if (statusDialog != null && statusDialog.isShowing()) {
            return;
        }
        // Stops recognition and schedules a preview restart after 3000 before either branch runs,
        // so both valid and rejected codes pause scanning.
        mQrScanDelegate.stopSpot();
        mQrScanDelegate.getScanView().restartPreviewDelayed(3000L);
        if (currentController != null) {
            // Any code that is not QR, such as a one-dimensional barcode, goes to scanFailed with
            // the warning set in initData.
            boolean isValid = CodeTypeUtils.isQrCode(result);
            if (!isValid) {
                currentController.scanFailed();
            } else {
                currentController.handleCode(result.getResult());
            }
        }
    }

    @Override
    public void onScanQRCodeOpenCameraError() {
        ToastUtils.show(this, getString(R.string.msg_camera_framework_bug), Toast.LENGTH_LONG);
    }

    /**
     * Each call dismisses a dialog that is showing and returns a fresh one, so this activity shows
     * at most one status dialog.
     */
    protected StatusDialog getStatusDialog() {
        if (statusDialog != null && statusDialog.isShowing()) {
            statusDialog.dismiss();
        }
        statusDialog = new StatusDialog(getContext());
        return statusDialog;
    }

    /**
     * Does nothing if no dialog has been built yet.
     */
    protected void dismissStatusDialog() {
        if (statusDialog != null) {
            statusDialog.dismiss();
        }
    }

    /**
     * Replaces any dialog on screen; while this one is showing, onScanQRCodeSuccess ignores
     * results.
     */
    public void showStatusDialog(StatusDialog.StatusType statusType, String msg, DialogInterface.OnDismissListener onDismissListener) {
        getStatusDialog().setStuteType(statusType)
                .setMsgInfo(msg)
                .setDismissListener(onDismissListener)
                .show();
    }


    /**
     * initLoader on first use of an id; later calls use restartLoader, so a repeated request drops
     * the old loader and loads again with the new callbacks.
     */
    protected void requestLoader(int id, LoaderManager.LoaderCallbacks callbacks) {
        if (lm.getLoader(id) == null) {
            lm.initLoader(id, null, callbacks);
        } else {
            lm.restartLoader(id, null, callbacks);
        }
    }

    @Override
    @Instrumented
    public boolean onOptionsItemSelected(MenuItem item) {
        // The home item goes through onBackPressed and gets the same confirm dialog; VdsAgent
        // receives the item and the handled flag either way.
        VdsAgent.onOptionsItemSelected(this, item);
        if (item.getItemId() == android.R.id.home) {
            onBackPressed();
            VdsAgent.handleClickResult(new Boolean(true));
            return true;
        } else {
            boolean handled = super.onOptionsItemSelected(item);
            VdsAgent.handleClickResult(new Boolean(handled));
            return handled;
        }
    }


    @Override
    public void onBackPressed() {
        // Asks for confirmation instead of leaving; super is never called, only the positive
        // button exits through onFailedExit, and cancelable(false) keeps a tap outside the dialog
        // from closing it.
        new MaterialDialog.Builder(this)
                .theme(Theme.LIGHT)
                .content(getString(R.string.alert_doing_handshake))
                .negativeText(R.string.not_now)

                .positiveText(R.string.back)
                .onPositive(new MaterialDialog.SingleButtonCallback() {
                    @Override
                    public void onClick(@NonNull MaterialDialog dialog, @NonNull DialogAction which) {
                        onFailedExit();
                    }
                }).cancelable(false)
                .show();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // 按返回键,提示用户
        if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {
            // A repeat count of 0 keeps a held key from stacking dialogs; returning true consumes
            // the event, so the default back handling never runs.
            onBackPressed();
            return true;
        } else {
            return super.onKeyDown(keyCode, event);
        }
    }

    /**
     * Reports RESULT_CANCELED to the caller and closes the activity.
     */
    protected void onFailedExit() {
        setResult(Activity.RESULT_CANCELED);
        finish();
    }

    /**
     * Lets subclasses resume scanning after handling a code, with the same delay call that
     * onScanQRCodeSuccess makes.
     */
    public void restartPreviewAfterDelay(Long msg) {
        mQrScanDelegate.getScanView().restartPreviewDelayed(msg);
    }

}
