/*
 * Runs the hub app's scan screen. Each scanned code is routed by scan type and, for QR codes, by
 * its prefix to one of these: handshake order loading, driver invitations, handovers, driver
 * check-in or order search. In multi-barcode mode each code is searched on the server and checked
 * against the user's role and against the first order already collected. It is then merged into
 * scannedOrders, with its raw code kept in scanCodeByOrderNumber. The next-step button passes both
 * to a batch pickup or delivery screen as a database selection string. Network calls run through
 * RxJava subscribers that show and dismiss one shared loading dialog. EventBus events prune
 * processed orders or start rating.
 */
package com.galsatec.hub.ui.scan;

import android.content.ContentResolver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.DatabaseUtils;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.core.content.ContextCompat;
import androidx.loader.content.Loader;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.afollestad.materialdialogs.Theme;
import com.baidu.ocr.sdk.OCR;
import com.baidu.ocr.sdk.OnResultListener;
import com.baidu.ocr.sdk.exception.OCRError;
import com.baidu.ocr.sdk.model.AccessToken;
import com.google.android.material.bottomsheet.BottomSheetBehavior;
import com.google.android.material.bottomsheet.BottomSheetDialog;
import com.google.gson.Gson;
import com.journeyapps.barcodescanner.BarcodeResult;
import com.galsatec.comm.bean.AppType;
import com.galsatec.comm.bean.MilestoneNumber;
import com.galsatec.comm.di.module.ActivityModule;
import com.galsatec.comm.scan.BaseScanCodeActivity;
import com.galsatec.comm.scan.ScanCodeType;
import com.galsatec.comm.tools.IntentUtils;
import com.galsatec.comm.ui.base.RxManage;
import com.galsatec.comm.utils.StringUtils;
import com.galsatec.comm.utils.ToastUtils;
import com.galsatec.hub.HubApplication;
import com.galsatec.hub.R;
import com.galsatec.hub.ServiceLocator;
import com.galsatec.hub.controller.DriverCheckIn;
import com.galsatec.hub.controller.OrderSelectionManager;
import com.galsatec.hub.data.error.ExceptionHandler;
import com.galsatec.hub.data.remote.ApiService;
import com.galsatec.hub.data.repository.HubRepository;
import com.galsatec.hub.di.ActivityComponent2;
import com.galsatec.hub.di.AppComponent;
import com.galsatec.hub.loader.BaseLoader;
import com.galsatec.hub.loader.LoaderResult;
import com.galsatec.hub.model.CustomFieldDetails;
import com.galsatec.hub.model.DriverInvitation;
import com.galsatec.hub.model.ExoHandoverInfo;
import com.galsatec.hub.model.GroupingType;
import com.galsatec.hub.model.OrderDetail;
import com.galsatec.hub.model.SingleGroupParamter;
import com.galsatec.hub.model.StatusCodeType;
import com.galsatec.hub.model.TokenOwnerRole;
import com.galsatec.hub.model.event.MessageEvent;
import com.galsatec.hub.model.event.RatingViewEvent;
import com.galsatec.hub.model.event.UpdateMultiplesEvent;
import com.galsatec.hub.model.request.GetBatchOrdersRequest;
import com.galsatec.hub.model.request.HandOverRequest;
import com.galsatec.hub.model.request.InvitationRequest;
import com.galsatec.hub.model.response.BaseResponse;
import com.galsatec.hub.model.response.DriverInfoResponse;
import com.galsatec.hub.model.response.GetBatchHsOrdersResponse;
import com.galsatec.hub.model.response.ResponseOrderList;
import com.galsatec.hub.service.NotificationService;
import com.galsatec.hub.task.ErrorMessageHelper;
import com.galsatec.hub.task.GetBatchOrdersTask;
import com.galsatec.hub.ui.BatchCheckInActivity;
import com.galsatec.hub.ui.BatchDeliveryActivity;
import com.galsatec.hub.ui.BatchOperationActivity;
import com.galsatec.hub.ui.BatchPickupActivity;
import com.galsatec.hub.ui.InviteTruckQRActivity;
import com.galsatec.hub.ui.ScanBatchHsListActivity;
import com.galsatec.hub.ui.SearchOrderListActivity;
import com.galsatec.hub.ui.ocr.OcrEpodActivity;
import com.galsatec.hub.ui.orderlist.HandOverActivity;
import com.galsatec.hub.util.AppPreferences;
import com.galsatec.hub.util.BatchRatingController;
import com.galsatec.hub.util.DeviceCompat;
import com.galsatec.hub.util.LogUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.concurrent.TimeUnit;

import javax.inject.Inject;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import rx.Observable;
import rx.Subscriber;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action0;
import rx.functions.Func1;
import rx.schedulers.Schedulers;

public class ScanCodeActivity extends BaseScanCodeActivity {

    /**
     * Used only by the invitation flow, both for fetching an invitation by its code and for
     * confirming it.
     */
    @Inject
    ApiService apiService;
    /**
     * Repository behind the multi-barcode order search and the handover request.
     */
    @Inject
    HubRepository orderService;
    @Inject
    AppPreferences preferences;
    /**
     * Holds the order-search subscription so onDestroy can clear it; the other subscriptions in
     * this class are not added here.
     */
    protected RxManage rxManage;
    /**
     * Written by loadHandshakeOrders just before the loader is requested, then read by
     * onCreateLoader and forwarded to the handshake list screen.
     */
    private String handshakeId;
    private AppPreferences session;
    private ContentResolver contentResolver;
    /**
     * Orders collected in multi-barcode mode, kept in scan order: the last element feeds the
     * last-scan label, the first element fixes the pick state every later order must share, and
     * addOrder caps the size at 50.
     */
    private List<OrderDetail> scannedOrders = new LinkedList<>();
    /**
     * Maps each collected order number to the raw code that added it; it is passed to the batch
     * screen and entries are dropped together with their order in removeOrder.
     */
    private HashMap<String, String> scanCodeByOrderNumber = new HashMap<>();
    private BatchHsOrderLoader batchLoader;
    /**
     * Set before the asynchronous search starts and read again by findOrder, showScanResult and
     * handleSaved, so each of them uses the value current when its callback runs.
     */
    private String lastScanCode;
    /**
     * One dialog shared by every request; subscribers show it in onStart and dismiss it on
     * completion or error.
     */
    private MaterialDialog loadingDialog;
    /**
     * Rating controller for the latest SCAN rating event; the previous one is disposed before a
     * new one is built, and the last one in onDestroy.
     */
    BatchRatingController ratingView;
    /**
     * Refreshed in every onResume; describeMatch passes it to pick the language of custom field
     * names.
     */
    private boolean isChineseLocale;
    /**
     * From the EXTRA_IS_INVITATION extra; when true the invite button is shown and the controller
     * box hidden.
     */
    private boolean isInvitation;
    /**
     * From the EXTRA_IS_DISPATCH extra; chooses the join dialog over the bottom sheet, and after a
     * successful confirmation returns the invitation as the result and closes the screen.
     */
    private boolean isDispatch;
    /**
     * Kept as a field so the close and create buttons can dismiss the sheet; every showInviteSheet
     * call replaces it.
     */
    private BottomSheetDialog inviteSheet;
    /**
     * Loader callbacks for handshake orders, run through requestLoader with id 27; results arrive
     * in onLoadFinished.
     */
    private class BatchHsOrderLoader extends BaseLoader<GetBatchHsOrdersResponse>{

        public BatchHsOrderLoader(Context context) {
            super(context);
        }

        @Override
        public Loader<LoaderResult<GetBatchHsOrdersResponse, Exception>> onCreateLoader(int id, Bundle args) {
            // The request reads the handshakeId field, so the field must be set before the loader
            // starts, which loadHandshakeOrders does.
            GetBatchOrdersRequest request = new GetBatchOrdersRequest();
            request.setHandshakeId(handshakeId);
            return new GetBatchOrdersTask(context, request);
        }

        @Override
        public void onLoadFinished(Loader<LoaderResult<GetBatchHsOrdersResponse, Exception>> loader,
                                   LoaderResult<GetBatchHsOrdersResponse, Exception> data) {
            // Dismissed first so that every return path below leaves the dialog closed.
            loadingDialog.dismiss();
            if (data.getException() != null) {
                ToastUtils.show(context, ErrorMessageHelper.getErrorMessage(context, data.getException(), R.string.handshake));
                return;
            }

            if (data.getResult() == null) {
                ToastUtils.show(context, getString(R.string.error));
                return;
            }

            // if fail, show error message
            if (!data.getResult().isSuccess()) {
                // The server status code is mapped through StatusCodeType to a string resource
                // shown in a blocking dialog.
                showMessage(getString(StatusCodeType.parseStatusCode(data.getResult().getCode()).getrId()));
                LogUtil.verbose("HttpLoaderCallback", "Search fail");
                // show order list
            } else if (data.getResult() != null) {
                List<OrderDetail> orders = data.getResult().data;
                // An empty list gets a not-found message; otherwise the orders are copied into an
                // ArrayList because putParcelableArrayListExtra accepts only that type.
                if (orders.size() == 0) {
                    showMessage(getString(R.string.no_found_order));
                } else {
                    final ArrayList<OrderDetail> orderArrayList = new ArrayList<>();
                    orderArrayList.addAll(orders);
                    Intent intent = new Intent(context, ScanBatchHsListActivity.class);
                    intent.putExtra("EXTRA_HANDSHAKE_ID", handshakeId);
                    intent.putParcelableArrayListExtra("EXTRA_ORDER_LIST", orderArrayList);
                    // Request code 0: onActivityResult finishes this screen after any result, so
                    // returning from the list also leaves the scanner.
                    startActivityForResult(intent, 0);
                }
            } else {
                LogUtil.verbose("HttpLoaderCallback", "Check no handshake");
            }
        }
    }

    @Override
    public String getAppType() {
        // Reports the mobile app type to the base scanner.
        return AppType.MOBILE.name();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Injection runs right after super.onCreate so apiService, orderService and preferences
        // exist before any scan callback can reach them.
        ActivityComponent2.builder()
                .activityModule(new ActivityModule(this))
                .appComponent(getAppComponent())
                .build()
                .inject(this);

        session = new AppPreferences(getContext());
        rxManage = new RxManage();
        contentResolver = getContext().getContentResolver();
        // Registration is paired with the unregister in onDestroy; the @Subscribe methods receive
        // nothing before this line.
        EventBus.getDefault().register(this);
        initLoadingDialog();
        // Built after initLoadingDialog because onLoadFinished dismisses loadingDialog without a
        // null check.
        batchLoader = new BatchHsOrderLoader(this);
        setupRoleViews();

        // The screen opens in QR-code mode through the base class.
        qrCodeSelected();
    }

    protected AppComponent getAppComponent() {
        // Cast requires the running application to be a HubApplication.
        HubApplication app = (HubApplication) getApplication();
        return app.getAppComponent();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Re-read on each resume so a locale change made while the screen was paused shows up in
        // describeMatch labels.
        isChineseLocale = DeviceCompat.isChineseLocale(this);
        // Incremented here and decremented in onPause, so the counter is raised by one only while
        // this screen is in the foreground.
        NotificationService.lastNotificationId++;
    }

    @Override
    protected void onPause() {
        super.onPause();
        NotificationService.lastNotificationId--;
    }

    @Override
    protected void setupView() {
        // The base setup must run first because it creates tvOrderResult, inviteView and
        // controllerViewBox used below.
        super.setupView();
        tvOrderResult.setTextColor(ContextCompat.getColor(this, R.color.white));
        IntentUtils intentUtils = new IntentUtils(this);
        isDispatch = intentUtils.getBooleanExtra("EXTRA_IS_DISPATCH", false);
        isInvitation = intentUtils.getBooleanExtra("EXTRA_IS_INVITATION", false);
        if (isInvitation) {
            inviteView.setVisibility(View.VISIBLE);
            inviteView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    InviteTruckQRActivity.start(getContext());
                }
            });
            // INVISIBLE rather than GONE keeps the controller box's space in the layout.
            controllerViewBox.setVisibility(View.INVISIBLE);
        }
    }

    /**
     * Builds and shows the bottom sheet for a fetched invitation, with the driver name and truck
     * plate; the create button confirms with the current user id as hub id.
     */
    private void showInviteSheet(DriverInvitation invitation) {
        View view = LayoutInflater.from(this).inflate(R.layout.view_truck_linkage, null, false);
        TextView tvName = (TextView) view.findViewById(R.id.tv_name);
        TextView tvTruck = (TextView) view.findViewById(R.id.tv_truck);
        ImageView ivClose = (ImageView) view.findViewById(R.id.iv_close);
        ivClose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                inviteSheet.dismiss();
            }
        });
        Button btnCreate = (Button) view.findViewById(R.id.btn_create);
        // The invitation travels on the button's tag, and the click handler reads it back from the
        // clicked view.
        btnCreate.setTag(invitation);
        btnCreate.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                DriverInvitation invitation1 = (DriverInvitation)v.getTag();
                confirmInvitation(session.getCurrentUserId(), invitation1.getDriverId(), invitation1.getTruckId(), invitation1);
                inviteSheet.dismiss();
            }
        });
        tvName.setText(invitation.getDriverName());
        tvTruck.setText(invitation.getTruckPlate());
        // A new sheet is created on each call and stored so both button handlers can dismiss it.
        inviteSheet = new BottomSheetDialog(this);
        inviteSheet.setContentView(view, new ViewGroup.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        inviteSheet.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
            }
        });
        // The parent container exists only after setContentView, which is why the behaviour is
        // looked up here.
        View viewParent = (View) view.getParent();
        final BottomSheetBehavior behavior = BottomSheetBehavior.from(viewParent);
        // measure(0,0) measures with UNSPECIFIED specs, so the peek height becomes the content's
        // natural height and the sheet opens showing all of it.
        view.measure(0,0);
        behavior.setPeekHeight(view.getMeasuredHeight());
        CoordinatorLayout.LayoutParams params =
                (CoordinatorLayout.LayoutParams) (viewParent).getLayoutParams();
        // The parameters are set back unchanged.
        viewParent.setLayoutParams(params);
        inviteSheet.show();
    }

    /**
     * Initializes OCR for every role but turns on OCR mode only for Consignee; the multi-code
     * button is shown only to Shipper and Consignee, and the order label is reset for them.
     */
    protected void setupRoleViews() {
        initOcr();
        if(session.getCurrentTokenOwnerRole() == TokenOwnerRole.Consignee){
            enableOcrMode();
        }
        if (session.getCurrentTokenOwnerRole() == TokenOwnerRole.Shipper
            || session.getCurrentTokenOwnerRole() == TokenOwnerRole.Consignee){
            multiCodeButtonControl.setVisibility(View.VISIBLE);
            resetOrderResult();
        } else {
            multiCodeButtonControl.setVisibility(View.GONE);

        }
    }

    /**
     * Initializes the OCR SDK and asynchronously requests its access token; both outcomes are only
     * logged, and the token is not stored.
     */
    private void initOcr() {
        OCR.getInstance(getContext()).init(this);

        OCR.getInstance(getContext()).initAccessToken(new OnResultListener<AccessToken>() {
            @Override
            public void onResult(AccessToken result) {
                handleToken(result);
            }

            @Override
            public void onError(OCRError error) {
                LogUtil.info2("ScanCodeActivity", "获取token失败");
            }

            public void handleToken(AccessToken result) {
                String token = result.getAccessToken();
                LogUtil.info2("ScanCodeActivity", "获取token成功");
            }
        }, getApplicationContext());
    }

    /**
     * Shows the plain order label without a count.
     */
    public void resetOrderResult() {
        tvOrderResult.setText(getString(R.string.order));
    }

    @Override
    public void onClickNextStep(View view) {
        // Guards the next step with a toast when nothing has been collected; startBatchOperation
        // repeats the empty check.
        if (scannedOrders.size() == 0) {
            ToastUtils.show(getContext(), R.string.empty_order);
            return;
        }

        startBatchOperation();
    }

    /**
     * Updates the order label and next-button colour from the list size, e.g. three collected
     * orders give the order string followed by "(3)" in white, while an empty list dims the button
     * and drops the count.
     */
    public void refreshOrderCount() {
        if (scannedOrders.isEmpty()) {
            tvNext.setTextColor(ContextCompat.getColor(this, R.color.alpha_white));
            tvOrderResult.setText(getString(R.string.order));
        } else {
            tvNext.setTextColor(ContextCompat.getColor(this, R.color.white));
            tvOrderResult.setText(getString(R.string.order) + "(" + scannedOrders.size() + ")");
        }

        refreshLastScan();
    }

    private void refreshLastScan() {
        if (!scannedOrders.isEmpty()) {
            tvLastScan.setVisibility(View.VISIBLE);
            // The last element is the most recently appended order, and its number looks up the
            // raw code that added it.
            tvLastScan.setText(scanCodeByOrderNumber.get(scannedOrders.get(scannedOrders.size() - 1).orderNumber));
        } else {
            tvLastScan.setVisibility(View.GONE);
        }
    }

    /**
     * Opens the batch screen for the collected orders, filtered by a selection string. With role
     * ordinal r and orders A and B, a Shipper gets "role=r AND order_num IN ('A','B') AND
     * milestone<m" and a Consignee "… AND milestone=m", where m is MILESTONE_4's ordinal. Any
     * other role gets a warning toast.
     */
    private void startBatchOperation() {
        if (scannedOrders.isEmpty())
            return;

        SingleGroupParamter paramter = new SingleGroupParamter();
        // Build selection criteria
        String selection = "role=" + session.getCurrentTokenOwnerRole().ordinal();
        selection += " AND order_num IN (" + buildOrderNumberList() + ")";

        TokenOwnerRole role = session.getCurrentTokenOwnerRole();
        if (role == TokenOwnerRole.Shipper) {
            selection += " AND milestone<" + MilestoneNumber.MILESTONE_4.ordinal();
            paramter.setSelection(selection);
            // The grouping type is the stored index into GroupingType.values(). Request 12 makes
            // onActivityResult refresh the count before finishing.
            startActivityForResult(BatchOperationActivity.newIntent(getContext(), GroupingType.values()[session.getGroupingPicked()], paramter, BatchPickupActivity.class)
                            .putExtra("EXTRA_IS_BATCH", true)
                            .putExtra("EXTRA_CUSTOM_CODE_MAP", scanCodeByOrderNumber),
                    12
            );
        } else if (role == TokenOwnerRole.Consignee) {
            selection += " AND milestone=" + MilestoneNumber.MILESTONE_4.ordinal();
            paramter.setSelection(selection);
            startActivityForResult(BatchOperationActivity.newIntent(getContext(), GroupingType.values()[session.getGroupingPicked()], paramter, BatchDeliveryActivity.class)
                            .putExtra("EXTRA_IS_BATCH", true)
                            .putExtra("EXTRA_CUSTOM_CODE_MAP", scanCodeByOrderNumber),
                    12
            );
        } else {
            ToastUtils.show(getContext(), getString(R.string.msg_operate_warning));
        }
    }

    /**
     * Joins the collected order numbers for the IN clause; sqlEscapeString wraps each in single
     * quotes and doubles any quote inside, so numbers 100 and O'1 become "'100','O''1'", with
     * commas placed between items only.
     */
    private String buildOrderNumberList() {
        StringBuffer buffer = new StringBuffer();
        for (int i = 0; i < scannedOrders.size(); i++) {
            buffer.append(DatabaseUtils.sqlEscapeString(String.valueOf(scannedOrders.get(i).orderNumber)) + ((i == scannedOrders.size() - 1) ? "" : ","));
        }
        return buffer.toString();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Clears the search subscription and disposes any rating controller before the EventBus
        // unregister that matches onCreate.
        rxManage.clear();
        if (ratingView != null) {
            ratingView.dispose();
        }
        EventBus.getDefault().unregister(this);
    }

    @Override
    public void onSwitchToMultiBarCode() {
        // On entering multi-barcode mode the count and last-scan label are redrawn from the
        // current list.
        refreshOrderCount();
    }

    @Override
    public void scanCodeCallback(String type, BarcodeResult result) {
        final String scanCode = result.getText();
        LogUtil.verbose("ScanCodeActivity", "扫描回调(" + type + "): " + scanCode);
        if (type.equals(ScanCodeType.BAR_CODE.name())) {
            if (StringUtils.isEmpty(scanCode))
                return;

            StringBuffer buffer = new StringBuffer();
            // The search screen receives the query as "q:<code>,isRecalled:false"; the
            // multi-barcode search below sends the same format.
            buffer.append("q:").append(scanCode).append(",").append("isRecalled:false");
            Intent intent = new Intent(ScanCodeActivity.this, SearchOrderListActivity.class);
            intent.putExtra("query", buffer.toString());
            startActivity(intent);
        }
        else if (type.equals(ScanCodeType.MULTI_BAR_CODE.name())) {
            if (StringUtils.isEmpty(scanCode))
                return;

            // Stored before the search so the asynchronous result can be matched against this
            // code.
            lastScanCode = scanCode; // cache last scan code
            StringBuffer buffer = new StringBuffer();
            if (scanCode.length() > 0) {
                buffer.append("q:").append(scanCode).append(",").append("isRecalled:false");
            }
            searchMultiOrders(buffer.toString());
        }
        else if (type.equals(ScanCodeType.QR_CODE.name())) {
            if (scanCode.startsWith("hs://")) {
                handleHandshake(scanCode);
            } else if (StringUtils.contains(scanCode, "iv://")) {
                if (preferences.getCurrentTokenOwnerRole() == TokenOwnerRole.HubShipper ||
                        preferences.getCurrentTokenOwnerRole() == TokenOwnerRole.HubConsignee) {
                    fetchInvitation(StringUtils.replace(StringUtils.substringAfter(scanCode, "?"), "iv://", ""));
                } else {
                    ToastUtils.show(this, getString(R.string.invite_not_support));
                }
            } else if (scanCode.startsWith("ho://")) {
                handleHandover(scanCode);
            } else if(scanCode.startsWith("exo://")){
                handleExoHandover(scanCode);
            } else if (scanCode.startsWith("wx://")) {
                handleWeChatCode(StringUtils.replace(scanCode, "wx://", ""));
            } else if (StringUtils.isNotEmpty(scanCode) && scanCode.length() == 24) {
                handleOrderId(scanCode);
            } else {
                ToastUtils.show(this, getString(R.string.invalid_qrcode));
            }
        }
    }

    /**
     * Opens the OCR screen with the saved crop rectangle and request code 106; like every result,
     * its return finishes this screen.
     */
    @Override
    public void onOcrSelected() {
        super.onOcrSelected();
        Intent intent = new Intent(this, OcrEpodActivity.class);
        intent.putExtra("KEY_DEFAULT_RECT_SIZE", getOcrRect());
        intent.putExtra("contentType", "general");
        startActivityForResult(intent, 106);
    }

    /**
     * Parses the saved "a,b,c,d" rectangle into four floats, e.g. "10,20,300,400" gives
     * {10,20,300,400}. A blank value leaves all zeros, and any parsing exception is caught,
     * leaving the slots filled so far with zeros after them.
     */
    private float[] getOcrRect(){
        String rectStr = preferences.getDefaultCorpRect();
        float[] rect = new float[4];
        try {
            if(StringUtils.isNotBlank(rectStr)){
                String[] rectStrs = rectStr.split(",");
                for(int i = 0; i < rectStrs.length; i++){
                    rect[i] = Float.parseFloat(rectStrs[i]);
                }
            }
        }catch (Exception e){}
        return rect;
    }

    private void handleHandshake(String scanCode) {
        String hsUrl = scanCode.substring("hs://".length());
        String[] hsSegments = hsUrl.split("/");

        if (hsSegments.length <= 0) {
            ToastUtils.show(this, R.string.invalide_handshake);
            return;
        }

        loadHandshakeOrders(hsSegments[0]);
    }

    private void handleWeChatCode(String driverId){
        TokenOwnerRole role = preferences.getCurrentTokenOwnerRole();
        if (role == TokenOwnerRole.Consignee) {
            OrderSelectionManager.getInstance().fetchDriverInfoWithOrders(driverId, new Subscriber<DriverInfoResponse>() {
                @Override
                public void onStart() {
                    super.onStart();
                    loadingDialog.show();
                }

                @Override
                public void onCompleted() {
                    loadingDialog.dismiss();
                }

                @Override
                public void onError(Throwable e) {
                    loadingDialog.dismiss();
                    ToastUtils.show(getContext(), ExceptionHandler.toStatusCode(e).getrId());
                    e.printStackTrace();
                }

                @Override
                public void onNext(DriverInfoResponse driverInfoResponse) {
                    // Nothing opens unless the response both succeeds and carries driver data.
                    if (driverInfoResponse.isSuccess() && driverInfoResponse.data != null) {
                        BatchCheckInActivity.startByDriverId(getContext(), driverInfoResponse.data.getDriverId());
                    }
                }
            });
        } else if (role == TokenOwnerRole.HubShipper) {
            ToastUtils.show(getContext(), R.string.select_order_first);
        } else {
            ToastUtils.show(getContext(), R.string.role_not_support);
        }
    }

    /**
     * Runs the driver check-in for a 24-character code; the callback only handles the loading
     * dialog and shows an error toast.
     */
    private void handleOrderId(String code) {
        new DriverCheckIn(getContext()).checkDriver(code, new DriverCheckIn.CheckInCallback() {
            @Override
            public void onStart2() {
                loadingDialog.show();
            }

            @Override
            public void onError2(Throwable e) {
                loadingDialog.dismiss();
                ToastUtils.show(getContext(),
                        getContext().getString(ExceptionHandler.toStatusCode(e).getrId()));
            }

            @Override
            public void onComplete() {
                loadingDialog.dismiss();
            }
        });
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onUpdateMultiplesEventEvent(UpdateMultiplesEvent event) {
        if (scannedOrders == null || scannedOrders.size() == 0) {
            LogUtil.error2("ScanCodeActivity", "onUpdateMultiplesEventEvent, multiOrders is empty.");
            return;
        }

        List<OrderDetail> removeList = new ArrayList<>();
        List<String> successOrders = new ArrayList<>();
        successOrders.addAll(event.successList);
        LogUtil.info2("ScanCodeActivity", "onUpdateMultiplesEventEvent, successOrders is " + successOrders.toString());
        for (OrderDetail detail : scannedOrders) {
            LogUtil.info2("ScanCodeActivity", "onUpdateMultiplesEventEvent multiOrders id is " + detail.id);
            if (successOrders.contains(detail.id)) {
                removeList.add(detail);
            }
        }
        if (removeList.size() > 0) {
            // Removal happens after the loop so the list is not changed while it is being
            // iterated.
            scannedOrders.removeAll(removeList);
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void ratingOrderEvent(RatingViewEvent event) {
        if (event.getPage() != RatingViewEvent.Page.SCAN)
            return;

        if (ratingView != null)
            ratingView.dispose();

        ratingView = new BatchRatingController(ScanCodeActivity.this);
        ratingView.submitRating(event);
    }

    private void initLoadingDialog() {
        // Indeterminate progress dialog built once in onCreate and reused by every request.
        loadingDialog = new MaterialDialog.Builder(getContext())
                .theme(Theme.LIGHT)
                .content(R.string.detail_loading)
                .progress(true, 0)
                .build();
    }

    /**
     * Sets handshakeId before requesting loader 27 so onCreateLoader builds the request for this
     * handshake; if the loader cannot start, the dialog is dismissed and the message logged.
     */
    private void loadHandshakeOrders(String handshakeId) {
        this.handshakeId = handshakeId;
        this.loadingDialog.show();
        try {
            requestLoader(27, batchLoader);
        } catch (IllegalStateException ex) {
            loadingDialog.dismiss();
            LogUtil.error2("ScanCodeActivity", ex.getMessage());
        }
    }

    /**
     * Searches the server for the scanned code, asking for custom fields so findOrder and
     * describeMatch can match against them; the subscription is kept in rxManage.
     */
    private void searchMultiOrders(String query) {
        rxManage.add(orderService.getHelper().loadOrdersPage(query, null, "containCustomField:true")
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Subscriber<ResponseOrderList>() {
                    @Override
                    public void onStart() {
                        loadingDialog.show();
                    }

                    // Left empty because handleOrderList and onError already dismiss the dialog.
                    @Override
                    public void onCompleted() {

                    }

                    @Override
                    public void onError(Throwable e) {
                        loadingDialog.dismiss();
                        showMessage(getString(ExceptionHandler.toStatusCode(e).getrId()));
                    }

                    @Override
                    public void onNext(ResponseOrderList responseOrderList) {
                        handleOrderList(responseOrderList);
                    }

                    public void handleOrderList(ResponseOrderList responseOrderList) {
                        ServiceLocator.getInstance().getGson().toJson(responseOrderList);
                        loadingDialog.dismiss();
                        // Exactly one result is required: several results show a not-supported
                        // message, a null result shows not-exist, and a not-dispatched order is
                        // refused before matching.
                        if (responseOrderList.data.size() > 0) {
                            if (responseOrderList.data.size() > 1) {
                                String text = getString(R.string.scan_order_not_support);
                                showMessage(text);
                            } else {
                                if (responseOrderList.data.get(0) == null) {
                                    String text = getString(R.string.scan_order_not_exist);
                                    showMessage(text);
                                    return;
                                }

                                if (responseOrderList.data.get(0).isNotDispatched()) {
                                    String text = getString(R.string.scan_order_not_dispatch);
                                    showMessage(text);
                                    return;
                                }

                                // Confirms the single result really matches the scanned code in
                                // its barcode, reference or a custom field; with no match, nothing
                                // is shown or added.
                                OrderDetail order = findOrder(responseOrderList.data, lastScanCode);
                                if (order == null)
                                    return;

                                showScanResult(order);
                                validateAndAdd(order);
                            }
                        } else {
                            String text = getString(R.string.scan_order_not_exist);
                            showMessage(text);
                        }
                    }
                })
        );
    }

    /**
     * Shows which field matched above the code, e.g. a code that matched only the barcode shows
     * the barcode label, a newline and the code; with no single field label, only the code is
     * shown.
     */
    private void showScanResult(OrderDetail order) {
        String customType = describeMatch(lastScanCode, order);
        String text = StringUtils.isEmpty(customType) ? lastScanCode :
                customType + "\n" + lastScanCode;

        showScanText(text);
    }

    /**
     * Shows the text at once and hides it one second later: onStart runs on the subscribing thread
     * when subscribe is called, and onCompleted arrives on the main thread after the delayed empty
     * source ends.
     */
    protected void showScanText(final String text) {
        Observable.empty().delay(1, TimeUnit.SECONDS)
                .subscribeOn(Schedulers.newThread())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Subscriber<Object>() {
                    @Override
                    public void onStart() {
                        tvScanResult.setVisibility(View.VISIBLE);
                        tvScanResult.setText(text);
                    }

                    @Override
                    public void onCompleted() {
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
     * Returns the first order whose barcode, client reference or any custom field value equals the
     * code, ignoring case and checked in that order, or null when none match.
     */
    private OrderDetail findOrder(List<OrderDetail> orders, String scanCode) {
        for (int i = 0; i < orders.size(); i++) {
            OrderDetail order = orders.get(i);

            if (StringUtils.equalsIgnoreCase(order.barcodeNumber, scanCode)) {
                return order;
            }

            if (StringUtils.equalsIgnoreCase(order.clientReferenceNumber, scanCode)) {
                return order;
            }

            if (order.customFields != null) {
                for (CustomFieldDetails customField : order.customFields) {
                    if (StringUtils.equalsIgnoreCase(customField.value, scanCode)) {
                        return order;
                    }
                }
            }
        }
        return null;
    }


    /***
     * Validation and add scan code to order list
     */
    private void validateAndAdd(final OrderDetail order) {
        // Rejects the order with a blocking message when it is delivered or not dispatched, when a
        // Consignee scans an unpicked order, or when a Shipper scans a picked one; otherwise it
        // goes on to addOrder.
        TokenOwnerRole role = session.getCurrentTokenOwnerRole();

        if (order == null)
            return;

        if (order.isDelivered()) {
            showMessage(getString(R.string.msg_delivered));
            return;
        }

        if (order.isNotDispatched()) {
            showMessage(getString(R.string.msg_not_dispatched));
            return;
        }

        if (role == TokenOwnerRole.Consignee && order.isUnpicked()) {
            showMessage(getString(R.string.msg_not_picked));
            return;
        }

        if (role == TokenOwnerRole.Shipper && order.isPicked()) {
            showMessage(getString(R.string.msg_been_picked));
            return;
        }

        // The first collected order sets the batch's pick state, so picked and unpicked orders
        // never mix, e.g. a picked order scanned after an unpicked first one shows msg_picked.
        if (!scannedOrders.isEmpty() && scannedOrders.get(0) != null) {
            if (scannedOrders.get(0).isUnpicked() && !order.isUnpicked()) {
                showMessage(getString(R.string.msg_picked));
                return;
            } else if (!scannedOrders.get(0).isUnpicked() && order.isUnpicked()) {
                showMessage(getString(R.string.msg_unpicked));
                return;
            }
        }

        addOrder(order);
    }

    /**
     * Asks to remove an already collected order; only the positive button acts, removing the
     * element at index.
     */
    private void confirmRemoveOrder(OrderDetail order, final int index) {
        new MaterialDialog.Builder(this)
                .theme(Theme.LIGHT)
                .content(getString(R.string.order) + getString(R.string.scan_order_exist))
                .negativeText(R.string.cancel)
                .positiveText(R.string.scan_remove)
                .onPositive(new MaterialDialog.SingleButtonCallback() {
                    @Override
                    public void onClick(MaterialDialog dialog, DialogAction which) {
                        removeOrder(index);
                    }
                })
                .dismissListener(new DialogInterface.OnDismissListener() {
                    @Override
                    public void onDismiss(DialogInterface dialog) {

                    }
                })
                .build().show();

    }

    /**
     * If an order with the same order number is already scanned, ask to remove it. Otherwise, add it
     */
    private void addOrder(final OrderDetail order) {
        // Finds the new order's number in the list: a match asks to remove it, so scanning the
        // same order twice takes it out again; otherwise it is added if the list stays within 50.
        // With 49 orders a new one is accepted, and with 50 the result 51 shows scan_max.
        Observable.just(order)
                .subscribeOn(Schedulers.newThread())
                .observeOn(AndroidSchedulers.mainThread())
                // Step1: map order to a position
                .map(new Func1<OrderDetail, Integer>() {
                    @Override
                    public Integer call(OrderDetail newOrder) {
                        for (int i = 0; i < scannedOrders.size(); i++) {
                            if (StringUtils.equals(scannedOrders.get(i).orderNumber, newOrder.orderNumber)) {
                                return Integer.valueOf(i);
                            }
                        }
                        return Integer.valueOf(-1);
                    }
                })
                .subscribe(new Subscriber<Integer>() {
                    @Override
                    public void onCompleted() {

                    }

                    @Override
                    public void onError(Throwable e) {

                    }

                    @Override
                    public void onNext(Integer integer) {
                        handleIndex(integer);
                    }

                    // Step2 : handle the index position
                    public void handleIndex(Integer index) {
                        if (index.intValue() != -1) {
                            confirmRemoveOrder(order, index);
                        } else if (scannedOrders.size() + 1 <= 50) {
                            List<OrderDetail> newOrders = new ArrayList<>();
                            newOrders.add(order);
                            // Step3 : merge and save the order
                            queryAndAddOrders(newOrders);
                        } else {
                            showMessage(getString(R.string.scan_max));
                        }
                    }
                });
    }

    /**
     * Removes the element at index and its code mapping; the doOnSubscribe action runs at
     * subscription time, so both are gone before onCompleted refreshes the count and label.
     */
    private void removeOrder(final int index) {
        Observable.just(Integer.valueOf(index))
                .subscribeOn(Schedulers.newThread())
                .doOnSubscribe(new Action0() {
                    @Override
                    public void call() {
                        OrderDetail orderDetail = scannedOrders.get(index);
                        // The map entry goes first, while the order at index can still be read for
                        // its number.
                        scanCodeByOrderNumber.remove(orderDetail.orderNumber);
                        scannedOrders.remove(index);
                    }
                })
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Subscriber<Integer>() {
                    @Override
                    public void onCompleted() {
                        refreshOrderCount();
                    }

                    @Override
                    public void onError(Throwable e) {

                    }

                    @Override
                    public void onNext(Integer integer) {
                        handleRemoved(integer);
                    }

                    public void handleRemoved(Integer removed) {

                    }
                });
    }

    /**
     * Merge orders to scannedOrders, new orders override the one with same order number
     * @param newOrders, order retrieved from web
     */
    private void mergeOrders(List<OrderDetail> newOrders) {
        if (newOrders == null || newOrders.size() == 0)
            return;

        List<OrderDetail> ordersToAdd = new ArrayList<>();
        for (int i = 0; i < newOrders.size(); i++) {
            OrderDetail newOrder = newOrders.get(i);
            int index = -1;

            for (int j = 0; j < scannedOrders.size(); j++) {
                if (StringUtils.equals(scannedOrders.get(j).orderNumber, newOrder.orderNumber)) {
                    index = j;
                    break;
                }
            }

            if (index != -1) {
                scannedOrders.set(index, newOrder);
            } else {
                ordersToAdd.add(newOrder);
            }

        }
        if (ordersToAdd.size() > 0)
            scannedOrders.addAll(ordersToAdd);
    }

    /**
     * Merges the orders into the list and saves each to local storage, then on the main thread
     * records each order's scan code; on completion the count is refreshed and the dialog
     * dismissed.
     */
    private void queryAndAddOrders(List<OrderDetail> orders) {
        Observable.just(orders)
                .subscribeOn(Schedulers.newThread())
                .flatMap(new Func1<List<OrderDetail>, Observable<OrderDetail>>() {
                    @Override
                    public Observable<OrderDetail> call(List<OrderDetail> newOrders) {
                        // The merge runs inside flatMap after subscribeOn, so the list is changed
                        // on the new thread before any order is emitted.
                        mergeOrders(newOrders);
                        return Observable.from(newOrders);
                    }
                })
                .map(new Func1<OrderDetail, OrderDetail>() {
                    @Override
                    public OrderDetail call(OrderDetail order) {
                        ServiceLocator.getInstance().getDataAccessor().insertOrderDetail(order);
                        return order;
                    }
                })
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Subscriber<OrderDetail>() {
                    @Override
                    public void onCompleted() {
                        refreshOrderCount();
                        loadingDialog.dismiss();
                    }

                    @Override
                    public void onError(Throwable e) {

                    }

                    @Override
                    public void onNext(OrderDetail order) {
                        handleSaved(order);
                    }

                    public void handleSaved(OrderDetail order){
                        // Keyed by order number with the scan code current when this runs, which
                        // refreshLastScan and the batch screen read later.
                        scanCodeByOrderNumber.put(order.orderNumber, lastScanCode);
                    }
                });
    }

    /**
     * Blocking message with one OK button; cancelable(false) means back or an outside tap cannot
     * close it.
     */
    private void showMessage(String message) {
        new MaterialDialog.Builder(getContext())
                .theme(Theme.LIGHT)
                .content(message)
                .positiveText(R.string.button_ok)
                .cancelable(false)
                .dismissListener(new DialogInterface.OnDismissListener() {
                    @Override
                    public void onDismiss(DialogInterface dialog) {
                    }
                })
                .show();
    }

    // Describes which field of the order the code matched; empty when it matched more than one
    private String describeMatch(String code, OrderDetail order) {
        // Counts matches across barcode, reference and every custom field; no match also gives an
        // empty string. When exactly one field matched, only that label is non-null, so the join
        // yields that label alone.
        int numberOfMatch = 0;
        String barcode = null;
        String remark = null;
        String customType = null;
        if (StringUtils.equalsIgnoreCase(code, order.barcodeNumber)) {
            barcode = getString(R.string.type_barcode);
            ++numberOfMatch;
        }

        if (StringUtils.equalsIgnoreCase(code, order.clientReferenceNumber)) {
            remark = getString(R.string.type_remark);
            ++numberOfMatch;
        }

        if (order.customFields != null) {
            for (CustomFieldDetails customField : order.customFields) {
                if (StringUtils.equalsIgnoreCase(code, customField.value)) {
                    customType = customField.getName(isChineseLocale);
                    ++numberOfMatch;
                }
            }
        }

        if (numberOfMatch > 1) {
            return "";
        }

        StringBuffer buffer = new StringBuffer();
        buffer.append(StringUtils.trimToEmpty(barcode)).
                append(StringUtils.trimToEmpty(remark)).
                append(StringUtils.trimToEmpty(customType));
        return buffer.toString();
    }

    @Subscribe
    public void onEventMainThread(MessageEvent event) {

    }

    /**
     * Fetches the invitation for the unique code; a response without data shows an error, and
     * otherwise dispatch mode shows the join dialog while other modes show the bottom sheet.
     */
    private void fetchInvitation(String uniqueCode) {
        apiService.getInvitation(uniqueCode)
                .subscribeOn(Schedulers.newThread())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Subscriber<BaseResponse<DriverInvitation>>() {
                    @Override
                    public void onStart() {
                        super.onStart();
                        loadingDialog.show();
                    }

                    @Override
                    public void onCompleted() {
                        loadingDialog.dismiss();
                    }

                    @Override
                    public void onError(Throwable e) {
                        loadingDialog.dismiss();
                        ToastUtils.show(getContext(), ExceptionHandler.toStatusCode(e).getrId());
                    }

                    @Override
                    public void onNext(BaseResponse<DriverInvitation> response) {
                        handleInvitation(response);
                    }

                    public void handleInvitation(BaseResponse<DriverInvitation> response) {
                        // A response without data shows an error instead of the invitation.
                        DriverInvitation invitation = response.data;
                        if (invitation == null) {
                            ToastUtils.show(getContext(), getString(R.string.error));
                            return;
                        }
                        if (isDispatch)
                            showJoinDialog(invitation);
                        else
                            showInviteSheet(invitation);
                    }
                });
    }


    /**
     * Confirms the invitation with the hub, driver and truck ids parsed by Long.valueOf, so all
     * three must be numeric strings; the company id comes from preferences.
     */
    private void confirmInvitation(String hubId, String driverId, String truckId, final DriverInvitation invitation) {
        InvitationRequest request = new InvitationRequest();
        request.setHubId(Long.valueOf(hubId));
        request.setDriverId(Long.valueOf(driverId));
        request.setTruckId(Long.valueOf(truckId));
        request.setCompanyId(preferences.getCurrentOwnerCompanyId());
        apiService.confirmInvitation(request)
                .subscribeOn(Schedulers.newThread())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Subscriber<BaseResponse>() {
                    @Override
                    public void onStart() {
                        super.onStart();
                        loadingDialog.show();
                    }

                    @Override
                    public void onCompleted() {
                        loadingDialog.dismiss();
                    }

                    @Override
                    public void onError(Throwable e) {
                        loadingDialog.dismiss();
                        ToastUtils.show(getContext(), ExceptionHandler.toStatusCode(e).getrId());
                    }

                    @Override
                    public void onNext(BaseResponse response) {
                        handleConfirm(response);
                    }

                    public void handleConfirm(BaseResponse response) {
                        // Outside dispatch mode a successful confirmation only dismisses the
                        // dialog; in dispatch mode the invitation goes back to the caller and the
                        // screen closes.
                        if (isDispatch) {
                            setResult(RESULT_OK, new Intent().putExtra("EXTRA_INVITATION", invitation));
                            finish();
                        }
                    }
                });
    }

    /**
     * Asks whether to accept the driver, labelled as truck plate plus a space plus driver name;
     * accepting confirms the invitation, and ignoring does nothing.
     */
    void showJoinDialog(final DriverInvitation invitation) {
        new MaterialDialog.Builder(getContext()).content(String.format(getString(R.string.join_your_company), invitation.getTruckPlate() + " " + invitation.getDriverName()))
                .theme(Theme.LIGHT)
                .positiveText(R.string.accept)
                .negativeText(R.string.ignore)
                .onPositive(new MaterialDialog.SingleButtonCallback() {
                    @Override
                    public void onClick(MaterialDialog dialog, DialogAction which) {
                        confirmInvitation(session.getCurrentUserId(), invitation.getDriverId(), invitation.getTruckId(), invitation);
                    }
                }).onNegative(new MaterialDialog.SingleButtonCallback() {
            @Override
            public void onClick(MaterialDialog dialog, DialogAction which) {

            }
        })
                .build()
                .show();
    }

    private void handleHandover(String handoverUrl) {
        TokenOwnerRole role = session.getCurrentTokenOwnerRole();
        if (role == TokenOwnerRole.Consignee || role == TokenOwnerRole.Shipper) {
            ToastUtils.show(this, R.string.cur_role_not_support_handover);
            return;
        }
        String handoverId = handoverUrl.substring("ho://".length());
        String[] splits = handoverId.split("/");
        if (splits.length != 1) {
            ToastUtils.show(this, R.string.invalide_handshake);
            return;
        }

        HandOverRequest handOver = new HandOverRequest();
        handOver.setType(HandOverRequest.Type.HO);
        handOver.setHubId(session.getCurrentUserId());
        handOver.setHubCompanyId(session.getCurrentOwnerCompanyId());
        handOver.setOrderId(handoverId);
        openHandover(handOver);
    }

    private void handleExoHandover(String handoverUrl) {

        TokenOwnerRole role = session.getCurrentTokenOwnerRole();
        if (role == TokenOwnerRole.Consignee || role == TokenOwnerRole.Shipper) {
            ToastUtils.show(this, R.string.cur_role_not_support_handover);
            return;
        }
        String json = handoverUrl.substring("exo://".length());
        if (StringUtils.isEmpty(json)) {
            ToastUtils.show(this, R.string.invalide_handshake);
            return;
        }
        try {
            Gson gson = new Gson();
            ExoHandoverInfo exoHandoverInfo = gson.fromJson(json, ExoHandoverInfo.class);
            String erp = exoHandoverInfo.getErp();
            String occ = exoHandoverInfo.getOcc();
            String ccc = exoHandoverInfo.getCcc();
            if (!StringUtils.isNotEmpty(erp) || !StringUtils.isNotEmpty(occ) || !StringUtils.isNotEmpty(
                ccc)) {
                throw new Exception("二维码信息不完整！！");
            }
            HandOverRequest request = new HandOverRequest();
            request.setType(HandOverRequest.Type.EXO);
            request.setHubId(session.getCurrentUserId());
            request.setHubCompanyId(session.getCurrentOwnerCompanyId());
            request.setExoHandoverInfo(new ExoHandoverInfo(erp, occ, ccc));
            openHandover(request);
        } catch (Exception e) {
        }
    }

    /**
     * Sends the handover request without the loading dialog; a non-null returned order opens the
     * handover screen with it, and errors are shown as a toast.
     */
    private void openHandover(HandOverRequest handOver) {
        orderService.handOver(handOver).subscribeOn(Schedulers.io()).observeOn(
                AndroidSchedulers.mainThread()).subscribe(
                new Subscriber<OrderDetail>() {
                    @Override
                    public void onCompleted() {

                    }

                    @Override
                    public void onError(Throwable e) {
                        ToastUtils.show(getContext(), ExceptionHandler.toStatusCode(e).getrId());
                    }

                    @Override
                    public void onNext(OrderDetail orderDetail) {
                        handleOrder(orderDetail);
                    }

                    public void handleOrder(OrderDetail orderDetail) {
                        if (orderDetail != null) {
                            Intent intent = new Intent(ScanCodeActivity.this,
                                HandOverActivity.class);
                            intent.putExtra("order_detail", orderDetail);
                            startActivity(intent);
                        }
                    }
                });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == 12) {
            refreshOrderCount();
        }
        finish();
    }

    @Override
    public Context getContext() {
        return this;
    }

}
