/*
 * Runs a camera scanner with three selectable modes, QR code, single barcode and multiple
 * barcodes, each an inner Controller that marks its mode button, switches the scan view and calls
 * a subclass hook. Tapping a mode button replaces currentController with a new instance; onCreate
 * ends by clicking the QR button, and onResume reselects whatever mode is current.
 * onScanQRCodeSuccess checks that the kind of code matches the mode, then hands the text to the
 * current controller, which calls the matching abstract handler. Subclasses also get a status
 * dialog, a short-lived result label, loader helpers and a next-step button hook.
 */
package com.galsatec.comm.ui.scan;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import androidx.loader.app.LoaderManager;
import androidx.appcompat.app.AppCompatActivity;
import android.util.Log;
import android.view.MenuItem;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.growingio.android.sdk.agent.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;
import com.galsatec.comm.R;
import com.galsatec.comm.ui.base.RxManage;
import com.galsatec.comm.utils.ToastUtils;
import com.galsatec.comm.view.StatusDialog;
import com.zzbar.CodeTypeUtils;
import com.zzbar.ScanResult;
import com.zzbar.core.QRCodeView;
import com.zzbar.core.QrScanHelper;
import com.zzbar.core.QrtButtonControl;

import java.util.concurrent.TimeUnit;

import rx.Observable;
import rx.Subscriber;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

public abstract class BaseScanWithControlActivity extends AppCompatActivity implements QRCodeView.Delegate {

    protected static final String TAG = BaseScanWithControlActivity.class.getSimpleName();

    /**
     * Assigned in onCreate and used by requestLoader.
     */
    public LoaderManager lm;

    //controller上面的框
    protected View controllerViewBox;
    /**
     * Mode in effect; each mode tap replaces it, and onResume and onScanQRCodeSuccess read it.
     */
    protected Controller currentController;
    private StatusDialog statusDialog;

    protected TextView tvScanResult;
    protected TextView tvLastScan;
    protected View multipleResultLayout;
    protected View inviteView;
    protected TextView tvOrderResult;
    protected TextView tvNext;
    /**
     * Mode buttons; each controller's onSelected sets exactly one of them selected.
     */
    protected QrtButtonControl multiCodeButtonControl;
    protected QrtButtonControl qrCodeButtonControl;

    protected QrtButtonControl barCodeButtonControl;
    protected RxManage mRxManage;

    private QrScanHelper mQrScanDelegate;

    public Context getContext() {
        return this;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_scan_with_control);
        mQrScanDelegate = new QrScanHelper(this);
        mQrScanDelegate.setDelegate(this);
        // Initial controller; QrController's constructor does not call onSelected, so it does not
        // touch the mode buttons, which are not bound yet.
        currentController = new QrController(getContext());
        lm = LoaderManager.getInstance(this);
        mRxManage = new RxManage();

        setupView();
        // Must follow setContentView because it looks up the mode buttons; its final performClick
        // selects QR mode.
        initButtonControl();
    }


    private void initButtonControl() {
        qrCodeButtonControl = (QrtButtonControl) findViewById(R.id.qrcodeView);
        barCodeButtonControl = (QrtButtonControl) findViewById(R.id.barcodeView);
        multiCodeButtonControl = (QrtButtonControl) findViewById(R.id.mulBarcodeView);
        // Each tap builds a new controller and selects it; the bar and multi constructors already
        // select themselves, so for those modes onSelected runs twice per tap.
        qrCodeButtonControl.setOnClickListener(new View.OnClickListener() {
            @Override
            @Instrumented
            public void onClick(View view) {
                VdsAgent.onClick(this,view);
                currentController = new QrController(getContext());
                currentController.onSelected();
            }
        });
        barCodeButtonControl.setOnClickListener(new View.OnClickListener() {
            @Override
            @Instrumented
            public void onClick(View view) {
                VdsAgent.onClick(this,view);
                currentController = new BarController(getContext());
                currentController.onSelected();
            }
        });
        multiCodeButtonControl.setOnClickListener(new View.OnClickListener() {
            @Override
            @Instrumented
            public void onClick(View view) {
                VdsAgent.onClick(this,view);
                currentController = new BarcodeMultiController(getContext());
                currentController.onSelected();
            }
        });
        // Fires the QR listener so the first state matches a user tap: a QR controller, the QR
        // button selected and onSwitchToQrCode called.
        qrCodeButtonControl.performClick();
    }


    protected void setupView() {
        controllerViewBox = findViewById(R.id.scan_controller_view);
        tvScanResult = (TextView) findViewById(R.id.tv_scan_result);
        tvLastScan = (TextView) findViewById(R.id.tv_last_scan);
        inviteView = findViewById(R.id.inviteView);
        multipleResultLayout = findViewById(R.id.multiple_view);
        tvOrderResult = (TextView) findViewById(R.id.tv_order);
        tvNext = (TextView) findViewById(R.id.tv_next);
        tvNext.setText(R.string.next_step);
        // The next-step button delegates to onClickNextStep, which is empty unless a subclass
        // overrides it.
        tvNext.setOnClickListener(new View.OnClickListener() {
            @Override
            @Instrumented
            public void onClick(View view) {
                VdsAgent.onClick(this,view);
                onClickNextStep(view);
            }
        });
    }

    protected void startLogic() {
    }


    protected void onClickNextStep(View view) {

    }

    @Override
    protected void onStart() {
        super.onStart();
        // The camera runs only between onStart and onStop.
        mQrScanDelegate.startCamera();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Reapplies the current mode's buttons, scan view mode and switch hook each time the
        // activity returns.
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
        mQrScanDelegate.destroy();
        mRxManage.clear();
    }

    @Override
    public void onScanQRCodeSuccess(ScanResult result) {
        Log.i(TAG, "result:" + result);
        // Recognition stops here, and only a mismatch restarts the preview below; after a match,
        // bar and multi controllers restart after 1500, while QR mode leaves it to handleQrCode.
        mQrScanDelegate.stopSpot();
        if (currentController != null) {
            boolean isValid = CodeTypeUtils.isQrCode(result);
            // A mismatch is a non-QR code in QR mode or a QR code in either barcode mode; for
            // example, a QR code read in BarController mode goes to scanFailed and the preview
            // restarts after 1000.
            if ((currentController instanceof QrController && !isValid) || !(currentController instanceof QrController) && isValid) {
                currentController.scanFailed();
                restartPreviewAfterDelay(1000L);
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
     * Each call dismisses a dialog that is showing and returns a fresh one, so at most one status
     * dialog from this activity is visible.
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

    public void showStatusDialog(StatusDialog.StatusType statusType, String msg, DialogInterface.OnDismissListener onDismissListener) {
        getStatusDialog().setStuteType(statusType)
                .setMsgInfo(msg)
                .setDismissListener(onDismissListener)
                .show();
    }

    /**
     * Shows the text at once and hides the label when the empty stream completes after its
     * one-second delay; each call runs its own timer, and any timer that ends hides the label.
     */
    protected void showScanResult(final String text) {
        Observable.empty().delay(1, TimeUnit.SECONDS)
                .subscribeOn(Schedulers.newThread())
                .observeOn(AndroidSchedulers.mainThread()).subscribe(new Subscriber<Object>() {
            @Override
            public void onStart() {
                // Subscriber.onStart runs synchronously on the thread that subscribes, so callers
                // must be on the main thread for this view update.
                tvScanResult.setVisibility(View.VISIBLE);
                tvScanResult.setText(text);
            }

            @Override
            public void onCompleted() {
                // The delay postpones only onCompleted, since the stream emits nothing, and
                // observeOn delivers it on the main thread.
                tvScanResult.setVisibility(View.GONE);
            }

            @Override
            public void onError(Throwable e) {

            }

            @Override
            public void onNext(Object o) {

            }
        });
    }


    /**
     * initLoader on first use of an id; later calls use restartLoader, so the load runs again with
     * the new callbacks instead of reusing the old result.
     */
    protected void requestLoader(int id, LoaderManager.LoaderCallbacks callbacks) {
        if (lm.getLoader(id) == null) {
            lm.initLoader(id, null, callbacks);
        } else {
            lm.restartLoader(id, null, callbacks);
        }
    }

    /**
     * Used by the bar and multi controllers and by mismatches in onScanQRCodeSuccess to resume
     * scanning after a pause.
     */
    public void restartPreviewAfterDelay(Long msg) {
        mQrScanDelegate.getScanView().restartPreviewDelayed(msg);
    }

    /**
     * Reports RESULT_CANCELED to the caller and closes the activity.
     */
    protected void onFailedExit() {
        setResult(Activity.RESULT_CANCELED);
        finish();
    }

    @Override
    @Instrumented
    public boolean onOptionsItemSelected(MenuItem item) {
        VdsAgent.onOptionsItemSelected(this,item);
        // Home finishes the activity but still passes the item to super, and VdsAgent gets the
        // handled flag that super returns.
        if (item.getItemId() == android.R.id.home) {
            finish();
        }
        boolean handled = super.onOptionsItemSelected(item);
        VdsAgent.handleClickResult(new Boolean(handled));
        return handled;
    }

    /**
     * Called at the end of QrController.onSelected, after the scan view is in QR mode.
     */
    protected abstract void onSwitchToQrCode();

    /**
     * Called at the end of BarController.onSelected, after the scan view is in barcode mode.
     */
    protected abstract void onSwitchToBarCode();

    /**
     * Called at the end of BarcodeMultiController.onSelected; the scan view is in barcode mode, as
     * for a single barcode.
     */
    protected abstract void onSwitchToMultiBarCode();

    /**
     * Receives QR text; the preview stays stopped until the subclass calls
     * restartPreviewAfterDelay.
     */
    protected abstract void handleQrCode(String code);

    protected abstract void handleBarCode(String code);

    protected abstract void handleMultiBarcode(String code);

    /**
     * Warns with hs_scan_failed and, unlike the barcode controllers, does not restart the preview
     * itself after a code.
     */
    public class QrController extends Controller {

        public QrController(Context context) {
            super(context);
            setWarning(BaseScanWithControlActivity.this.getString(R.string.hs_scan_failed));
        }

        @Override
        void handleCode(String code) {
            handleQrCode(code);
        }

        @Override
        void onSelected() {
            qrCodeButtonControl.setSelected(true);
            barCodeButtonControl.setSelected(false);
            multiCodeButtonControl.setSelected(false);
            mQrScanDelegate.getScanView().switchToQrCode();
            onSwitchToQrCode();
        }


    }


    public class BarController extends Controller {
        public BarController(Context context) {
            super(context);
            setWarning(BaseScanWithControlActivity.this.getString(R.string.search_scan_failed));
            // Selects itself on construction, so the listener's following onSelected call repeats
            // the switch.
            onSelected();
        }

        @Override
        void handleCode(String code) {
            handleBarCode(code);
            // Restarts the preview 1500 after each handled barcode so the next one can be read.
            restartPreviewAfterDelay(1500L);
        }

        @Override
        void onSelected() {
            qrCodeButtonControl.setSelected(false);
            barCodeButtonControl.setSelected(true);
            multiCodeButtonControl.setSelected(false);
            mQrScanDelegate.getScanView().switchToBarCode();
            onSwitchToBarCode();
        }
    }

    /**
     * Uses the same scan view mode as BarController; only the selected button, the warning, the
     * handler and the switch hook differ.
     */
    public class BarcodeMultiController extends Controller {

        public BarcodeMultiController(Context context) {
            super(context);
            setWarning(BaseScanWithControlActivity.this.getString(R.string.multiple_scan_failed));
            // Selects itself on construction, as BarController does.
            onSelected();
        }

        @Override
        void handleCode(String code) {
            handleMultiBarcode(code);
            restartPreviewAfterDelay(1500L);
        }

        @Override
        void onSelected() {
            qrCodeButtonControl.setSelected(false);
            barCodeButtonControl.setSelected(false);
            multiCodeButtonControl.setSelected(true);
            mQrScanDelegate.getScanView().switchToBarCode();
            onSwitchToMultiBarCode();
        }
    }

}
