package com.galsatec.hub.ui.scan;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;

import com.afollestad.materialdialogs.MaterialDialog;
import com.afollestad.materialdialogs.Theme;
import com.journeyapps.barcodescanner.BarcodeResult;
import com.galsatec.comm.bean.AppType;
import com.galsatec.comm.bean.MilestoneNumber;
import com.galsatec.comm.di.module.ActivityModule;
import com.galsatec.comm.ui.scan.BaseQuickHsScanActivity;
import com.galsatec.comm.scan.ScanCodeType;
import com.galsatec.comm.utils.StringUtils;
import com.galsatec.comm.utils.ToastUtils;
import com.galsatec.hub.HubApplication;
import com.galsatec.hub.R;
import com.galsatec.hub.controller.OrderSelectionManager;
import com.galsatec.hub.data.error.ExceptionHandler;
import com.galsatec.hub.data.remote.ApiService;
import com.galsatec.hub.data.repository.HubRepository;
import com.galsatec.hub.di.ActivityComponent2;
import com.galsatec.hub.di.AppComponent;
import com.galsatec.hub.model.DispatchData;
import com.galsatec.hub.model.OrderDetail;
import com.galsatec.hub.model.TokenOwnerRole;
import com.galsatec.hub.model.Truck;
import com.galsatec.hub.model.event.MessageEvent;
import com.galsatec.hub.model.event.RatingViewEvent;
import com.galsatec.hub.model.response.DriverInfoResponse;
import com.galsatec.hub.service.NotificationService;
import com.galsatec.hub.ui.BatchCheckInActivity;
import com.galsatec.hub.ui.DriverDetailActivity;
import com.galsatec.hub.ui.DriverListActivity;
import com.galsatec.hub.ui.view.HandshakeProgressView;
import com.galsatec.hub.util.AppPreferences;
import com.galsatec.hub.util.BatchRatingController;
import com.galsatec.hub.util.ImageHelper;

import java.util.ArrayList;
import java.util.List;

import javax.inject.Inject;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import rx.Subscriber;

public class QuickHsScanActivity extends BaseQuickHsScanActivity {

    @Inject HubRepository localStore;
    @Inject ApiService apiService;
    @Inject AppPreferences session;

    private MaterialDialog progressDialog;
    private Bitmap qrBitmap;
    private HandshakeChecker handshakeChecker;
    BatchRatingController ratingHelper;
    /**
     * Parsed once in onCreate and also given to the checker, which sends its name with every
     * submission.
     */
    protected MilestoneNumber milestone;
    HandshakeProgressView progressView;
    /**
     * Read from the intent before createHandshakeModel runs, because that method depends on it.
     */
    private boolean batchMode;

    /**
     * Holds the ids parsed from the intent for the handshake; dispatchTruck uses its own local
     * list of selected orders instead.
     */
    protected ArrayList<String> orderIds = new ArrayList<>();

    protected AppComponent getAppComponent() {
        return ((HubApplication) getApplication()).getAppComponent();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Injection fills session, which lookupDriver later reads to get the role.
        ActivityComponent2.builder().activityModule(new ActivityModule(this))
                .appComponent(getAppComponent())
                .build()
                .inject(this);
        // Enum.valueOf throws when the extra is missing or names no MilestoneNumber constant, so
        // the launcher must pass an exact constant name.
        milestone = MilestoneNumber.valueOf(getIntent().getStringExtra("EXTRA_MILESTONE"));

        String ids = getIntent().getStringExtra("EXTRA_ORDER_IDS");
        // Drops the first and last characters and splits on commas: "[a1, b2]" becomes "a1, b2",
        // then "a1" and "b2" after trimming. An extra of "[]" yields one empty id.
        String[] split = ids.substring(1, ids.length() - 1).split(",");
        for (int i = 0; i < split.length; i++) {
            String oid = split[i].trim();
            orderIds.add(oid);
        }
        batchMode = getIntent().getBooleanExtra("EXTRA_IS_BATCH", false);

        // The checker must be fully configured before startTimers, because the first submission
        // reads the milestone and order ids right away and needs the callback for the QR data.
        handshakeChecker = new HandshakeChecker(this, createHandshakeModel());
        handshakeChecker.setMilestone(milestone);
        handshakeChecker.addOrderIds(orderIds);
        handshakeChecker.setCallback(new HandshakeChecker.HandshakeCallback() {
            @Override
            public void onQrGenerated(String qrData) {
                showQrCode(qrData);
            }
        });
        handshakeChecker.startTimers();
    }

    @Override
    public String getAppType() {
        return AppType.MOBILE.name();
    }

    @Override
    protected void initView() {
        super.initView();
        progressView = (HandshakeProgressView) findViewById(R.id.progressView);
    }

    @Override
    protected void setupView() {
        super.setupView();
        // Registration here is paired with unregister in onDestroy; the progress dialog built next
        // must exist before any scan triggers lookupDriver.
        EventBus.getDefault().register(this);
        buildProgressDialog();
    }

    @Override
    protected void startLogic() {
        super.startLogic();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Stopping the handshake timers first ends polling for this screen.
        handshakeChecker.cancelTimers();
        if (ratingHelper != null) {
            ratingHelper.dispose();
        }
        EventBus.getDefault().unregister(this);
    }

    @Override
    public void scanCodeCallback(String codeType, BarcodeResult result) {
        String resultStr = result.getText();
        // Only the QH QR code scan type is handled; results of other types are ignored without
        // feedback.
        if (codeType.equals(ScanCodeType.MOBILE_QH_QR_CODE.name())) {
            if (StringUtils.isBlank(resultStr)) {
                ToastUtils.show(getContext(), "Content is Empty");
                return;
            }
            if (resultStr.startsWith("wx://")) {
                lookupDriver(StringUtils.replace(resultStr, "wx://", ""));
            } else {// no prefix or invalid
                ToastUtils.show(QuickHsScanActivity.this, getString(R.string.invalid_qrcode));
            }
        }

    }

    /**
     * Branches on the session role: a consignee looks up the driver with orders and moves to batch
     * check-in, a hub shipper must have selected orders first and then dispatches them to the
     * scanned driver's truck, and any other role gets a toast. The progress dialog is shown when a
     * request starts and dismissed on completion or error.
     */
    private void lookupDriver(String qrcode) {
        TokenOwnerRole role = session.getCurrentTokenOwnerRole();
        if (role == TokenOwnerRole.Consignee) {
            OrderSelectionManager.getInstance().fetchDriverInfoWithOrders(qrcode, new Subscriber<DriverInfoResponse>() {

                @Override
                public void onStart() {
                    super.onStart();
                    progressDialog.show();
                }

                @Override
                public void onCompleted() {
                    progressDialog.dismiss();
                }

                @Override
                public void onError(Throwable e) {
                    progressDialog.dismiss();
                    ToastUtils.show(getContext(), ExceptionHandler.toStatusCode(e).getrId());
                    e.printStackTrace();
                }

                @Override
                public void onNext(DriverInfoResponse driverInfoResponse) {
                    handleDriverInfo(driverInfoResponse);
                }

                public void handleDriverInfo(DriverInfoResponse response) {
                    if (response.isSuccess()) {
                        com.galsatec.hub.model.DriverInfo driver = response.data;
                        // Only the driver id is passed on; an unsuccessful response is ignored
                        // here without a message, unlike the hub shipper branch.
                        BatchCheckInActivity.startByDriverId(getContext(),response.data.getDriverId());
                    }
                }
            });

        } else if (role == TokenOwnerRole.HubShipper) {
            try {
                List<OrderDetail> list = OrderSelectionManager.getInstance().getOrders();
                // Checked before the network call, so a shipper with nothing selected gets a
                // prompt instead of a driver lookup.
                if (list == null || list.isEmpty()) {
                    ToastUtils.show(getContext(), R.string.select_order_first);
                    return;
                }
                OrderSelectionManager.getInstance().fetchDriverInfo(qrcode, new Subscriber<DriverInfoResponse>() {

                    @Override
                    public void onStart() {
                        super.onStart();
                        progressDialog.show();
                    }

                    @Override
                    public void onCompleted() {
                        progressDialog.dismiss();
                    }

                    @Override
                    public void onError(Throwable e) {
                        progressDialog.dismiss();
                        ToastUtils.show(getContext(), ExceptionHandler.toStatusCode(e).getrId());
                        e.printStackTrace();
                    }

                    @Override
                    public void onNext(DriverInfoResponse driverInfoResponse) {
                        handleDriverInfo(driverInfoResponse);

                    }

                    public void handleDriverInfo(DriverInfoResponse response) {
                        if (response.isSuccess()) {
                            com.galsatec.hub.model.DriverInfo driver = response.data;
                            // Copies the scanned driver's details into a Truck, which
                            // dispatchTruck turns into dispatch data.
                            Truck truck = new Truck();
                            truck.setDriverId(driver.getDriverId());
                            truck.setDriverMobile(driver.getDriverMobile());
                            truck.setTruckPlate(driver.getTruckPlate());
                            truck.setTruckId(driver.getTruckId());
                            truck.setDriverName(driver.getDriverName());
                            dispatchTruck(truck);
                        } else {
                            ToastUtils.show(getContext(), response.getCodeMsgRid());
                        }
                    }
                });

            } catch (Exception e) {
                // Exceptions thrown synchronously while reading orders or starting the request are
                // printed and otherwise ignored, with no toast.
                e.printStackTrace();
            }
        } else {
            ToastUtils.show(getContext(), R.string.role_not_support);
        }
    }

    private void dispatchTruck(Truck truck) {

        // orderIds and orderNumbers are filled in the same loop, so index i in both lists refers
        // to the same order; the local orderIds hides the field of the same name.
        List<OrderDetail> orderList = OrderSelectionManager.getInstance().getOrders();
        List<String> orderIds = new ArrayList<>();
        List<String> orderNumbers = new ArrayList<>();
        for (OrderDetail detail : orderList) {
            orderIds.add(detail.id);
            orderNumbers.add(detail.orderNumber);
        }


        DispatchData dispatchData = new DispatchData();
        dispatchData.setOrderIds(orderIds);
        dispatchData.setOrderNumbers(orderNumbers);
        dispatchData.setTruck(truck);
        // Without a driver id the user picks a driver in DriverListActivity; otherwise the driver
        // is prefilled and DriverDetailActivity opens directly.
        if (truck.getDriverId() == null) {
            startActivity(new Intent(this, DriverListActivity.class)
                    .putExtra("EXTRA_DISPATCH_DATA", dispatchData));
        } else {
            com.galsatec.comm.bean.DriverInfo driverInfo = new com.galsatec.comm.bean.DriverInfo();
            driverInfo.id = truck.getDriverId();
            driverInfo.name = truck.getDriverName();
            driverInfo.mobile = truck.getDriverMobile();
            driverInfo.truckPlate = truck.getTruckPlate();

            dispatchData.setDriver(driverInfo);
            DriverDetailActivity.start(getContext(), dispatchData, true);
        }
    }

    @Subscribe
    public void onEventMainThread(MessageEvent eventData) {
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Paired with the decrement in onPause, so each resume and pause cycle leaves
        // lastNotificationId unchanged overall.
        NotificationService.lastNotificationId += 1;
    }

    @Override
    protected void onPause() {
        super.onPause();
        NotificationService.lastNotificationId -= 1;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Ignores requestCode, so any result of RESULT_OK closes this screen.
        if (resultCode == RESULT_OK) {
            finish();
        }
    }

    @Override public Context getContext() {
        return this;
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void ratingOrderEvent(RatingViewEvent event) {
        // Events for other pages are ignored; the previous controller is disposed before a new one
        // is created, so at most one is active.
        if (event.getPage() != RatingViewEvent.Page.SCAN) {
            return;
        }
        if (ratingHelper != null) {
            ratingHelper.dispose();
        }
        ratingHelper = new BatchRatingController(this);
        ratingHelper.submitRating(event);
    }

    /**
     * Builds the loading progress dialog
     */
    private void buildProgressDialog() {
        progressDialog = (new MaterialDialog.Builder(getContext())).theme(Theme.LIGHT)
                .content(R.string.detail_loading)
                .progress(true, 0)
                .build();
    }

    private void showQrCode(String qrData) {
        // Each new handshake replaces the QR image, and the previous bitmap is recycled before the
        // new one is created.
        if (qrBitmap != null && !qrBitmap.isRecycled()) {
            qrBitmap.recycle();
            System.gc();
        }

        qrBitmap = createQrBitmap(qrData);
        qrIv.setImageBitmap(qrBitmap);
    }

    private Bitmap createQrBitmap(String data) {
        // The size comes from the qr_w and qr_h dimension resources, converted to pixels for this
        // device.
        return ImageHelper.createQrCode(data, getResources().getDimensionPixelSize(R.dimen.qr_w),
                getResources().getDimensionPixelSize(R.dimen.qr_h));
    }

    private HandshakeContract createHandshakeModel() {
        // Batch mode uses HandshakeInteractor, which calls the batch handshake API; otherwise
        // HandshakePresenter is used.
        return batchMode ? new HandshakeInteractor() : new HandshakePresenter();
    }
}
