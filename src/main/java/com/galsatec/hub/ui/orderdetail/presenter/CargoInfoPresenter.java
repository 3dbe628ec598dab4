/*
 * Drives the cargo part of an order detail screen. It turns the order's lines, or its totals when
 * there are none, into a list of display items and tracks the discrepancy quantities, photos and
 * comment entered against them. It submits these either as a direct discrepancy report or as
 * handshake data passed to a QR code page. Order data arrives through startLogic or
 * UpdateOrderDetailsEvent; both set orderDetail and call renderDetail, which rebuilds cargoItems
 * and picks the action buttons from the user's role, the milestone and the order's flags. Each
 * submit first passes checkPrerequisites and may go through reject-reason, EPOD upload or QR
 * activities before ending in resetAfterSubmit and a GotoMilestoneEvent. Shared state lives in
 * cargoItems, photoPaths, the DiscrepancyHolder singleton and CargoLinesHolder, and init must run
 * before anything reads discrepancyStore.
 */
package com.galsatec.hub.ui.orderdetail.presenter;

import android.content.Context;
import android.content.Intent;
import android.view.View;

import androidx.fragment.app.Fragment;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.afollestad.materialdialogs.Theme;
import com.baidu.location.BDLocation;
import com.galsatec.comm.bean.FileInfo;
import com.galsatec.comm.bean.MilestoneNumber;
import com.galsatec.comm.bean.OrderDiscrepancy;
import com.galsatec.comm.bean.OrderExceptionDetail;
import com.galsatec.comm.bean.OrderLineDetails;
import com.galsatec.comm.bean.OrderLineDiscrepancyDetail;
import com.galsatec.comm.bean.OrderPickupQuantityDetail;
import com.galsatec.comm.bean.RejectReason;
import com.galsatec.comm.bean.ReportDiscrepancyRequest;
import com.galsatec.comm.bean.event.GalleryEvent;
import com.galsatec.comm.di.scope.ContextLife;
import com.galsatec.comm.tools.ImageItem;
import com.galsatec.comm.tools.MapUtil;
import com.galsatec.comm.utils.CTextUtils;
import com.galsatec.comm.utils.StringUtils;
import com.galsatec.comm.utils.UnitTypeUtils;
import com.galsatec.comm.view.StatusDialog;
import com.galsatec.hub.R;
import com.galsatec.hub.ServiceLocator;
import com.galsatec.hub.adapter.OrderLineAdapter2.TypedItem;
import com.galsatec.hub.data.error.ErrorMessageResolver;
import com.galsatec.hub.data.error.ExceptionHandler;
import com.galsatec.hub.data.error.StatusCodeMessage;
import com.galsatec.hub.data.remote.ApiService;
import com.galsatec.hub.data.repository.UploadManager;
import com.galsatec.hub.model.DiscrepanceExType;
import com.galsatec.hub.model.HsData;
import com.galsatec.hub.model.HsRequestData;
import com.galsatec.hub.model.OrderDetail;
import com.galsatec.hub.model.TokenOwnerRole;
import com.galsatec.hub.model.cargo.ICargoItem;
import com.galsatec.hub.model.cargo.MoreItem;
import com.galsatec.hub.model.cargo.OrderExItem;
import com.galsatec.hub.model.cargo.OrderLineExItem;
import com.galsatec.hub.model.cargo.SkuItem;
import com.galsatec.hub.model.cargo.SpaceItem;
import com.galsatec.hub.model.event.GotoMilestoneEvent;
import com.galsatec.hub.model.event.NotifyOrderDetailRatingEvent;
import com.galsatec.hub.model.event.RefreshLocationEvent;
import com.galsatec.hub.model.event.UpdateCargolineEvent;
import com.galsatec.hub.model.event.UpdateOrderDetailsEvent;
import com.galsatec.hub.model.request.UploadPicRequest;
import com.galsatec.hub.model.response.BaseResponse;
import com.galsatec.hub.model.response.OrderDetailResponse;
import com.galsatec.hub.model.response.RecallSplitResponse;
import com.galsatec.hub.model.response.SubOrder;
import com.galsatec.hub.ui.EditableSkuActivity;
import com.galsatec.hub.ui.QRCodeActivity;
import com.galsatec.hub.ui.UneditableSkuActivity;
import com.galsatec.hub.ui.cargolines.CargoLinesHolder;
import com.galsatec.hub.ui.orderdetail.DiscrepancyHolder;
import com.galsatec.hub.ui.orderdetail.OrderDetails2Activity;
import com.galsatec.hub.ui.orderdetail.RejectReasonActivity;
import com.galsatec.hub.ui.orderdetail.contract.DetailContract;
import com.galsatec.hub.ui.orderdetail.model.OrderDetailModel;
import com.galsatec.hub.util.AppPreferences;
import com.galsatec.hub.util.LogUtil;
import com.galsatec.hub.util.MainActivityLauncher;
import com.galsatec.hub.util.OrderUtils;
import com.galsatec.hub.util.role.RoleNameUtils;
import com.galsatec.photoselector.PictureListActivity;
import com.galsatec.photoselector.model.PictureItem;

import java.io.File;
import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

import javax.inject.Inject;

import net.sourceforge.opencamera.TakePhotoActivity;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import rx.Observable;
import rx.Subscriber;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

public class CargoInfoPresenter extends DetailContract.DetailPresenter {
    /**
     * Supplies string resources, file uploads and the two submit endpoints used for discrepancy
     * reports and handshake data.
     */
    @Inject OrderDetailModel detailRepo;
    /**
     * Used directly for the undo-split and split-order queries, which do not go through
     * detailRepo.
     */
    @Inject ApiService apiService;
    /**
     * Source of the current role, relation details, global location, current user id and device
     * token used throughout.
     */
    @Inject AppPreferences sessionManager;

    private Context context;
    /**
     * Every child activity is started from this fragment, so results come back to the fragment
     * rather than to the activity.
     */
    private Fragment host;

    /**
     * Latest fix from RefreshLocationEvent; getCurrentLocation prefers it over the globally stored
     * location.
     */
    BDLocation location;
    /**
     * Display list shared through getCargoItems. SkuItems sit at the head, followed by at most one
     * SpaceItem, then order-line or order-total items and possibly a trailing MoreItem. Positions
     * that come back from the view index straight into this list.
     */
    LinkedList<TypedItem> cargoItems = new LinkedList<>(); // 显示的货物项.

    @Inject
    public CargoInfoPresenter(@ContextLife("Activity") Context context, Fragment act) {
        this.context = context;
        host = act;
    }

    /**
     * Null until startLogic or an update event runs; most methods dereference it without a check,
     * so one of those must come first.
     */
    private OrderDetail orderDetail;
    /**
     * Changed only through setSubOrderId and copied into every request and upload, so it stays
     * null unless a caller sets it.
     */
    private String subOrderId;
    /**
     * Set when an SkuItem is clicked.
     */
    private int selectedPosition;
    /**
     * Position of the item last opened by onCargoItemClick. updateCurrentQuantities writes into
     * that slot, so the list must not be reordered between the click and the update.
     */
    int editIndex = -1;

    /**
     * Holder for discrepancies entered elsewhere and for sub-orders. A non-empty map in it makes
     * hasDiscrepancy and hasDamageOrShortage true and takes over the hasRejection check.
     */
    private DiscrepancyHolder discrepancyStore;
    /**
     * Rewritten by each buildHsData call: a new unique key when the current picture type is an
     * exception type, otherwise null. It is then forwarded to the QR page.
     */
    private String relationId;

    /**
     * Local paths of the photos picked for this report. onPhotosSelected keeps them free of
     * duplicates, and every render and every completed submit clears them.
     */
    private List<String> photoPaths = new ArrayList<>();
    /**
     * Set only by UpdateOrderDetailsEvent. While it is false, renderDetail builds the list but
     * shows no report actions.
     */
    private boolean operational = false;
    /**
     * Recomputed by refreshPhotoState: true when an SkuItem is listed. In that mode
     * onCargoItemClick opens order items only for editing the picked quantity.
     */
    private boolean pickupMode = false;

    /**
     * A value of zero or less means no limit. remainingPhotoSlots then reports -1 and canAddPhoto
     * never blocks.
     */
    private int maxPhotoCount = -1;
    private int maxSelection = 1;
    boolean needsRefresh = true;

    /**
     * Must run before startLogic or any event, because the report and discrepancy checks all read
     * discrepancyStore.
     */
    @Override
    public void init() {
        // DiscrepancyHolder 为单例.
        discrepancyStore = DiscrepancyHolder.getInstance();
    }

    @Override
    public void startLogic() {
        // The cast ties this presenter to OrderDetails2Activity. operational keeps its value,
        // false at first, until an update event arrives.
        OrderDetails2Activity activity = (OrderDetails2Activity)host.getActivity();
        OrderDetail detail = activity.getOrderDetail();

        orderDetail = detail;
        renderDetail();
    }

    @Subscribe
    public void onEvent(UpdateOrderDetailsEvent event) {
        // Replaces the order and the operational flag together before re-rendering; this is the
        // only path that can turn on the report actions.
        orderDetail = event.orderDetail;
        operational = event.isOperational;
        renderDetail();
    }


    // 定位信息更新事件
    @Subscribe
    public void onEvent(RefreshLocationEvent event) {
        // Stores the fix as given; a null makes getCurrentLocation fall back to the global
        // location.
        this.location = event.getLocation();
    }

    /** 获取当前的定位信息: 先取本页的定位, 再取全局定位 */
    private BDLocation getCurrentLocation() {
        BDLocation location = this.location;
        if (location != null) {
            return location;
        }
        BDLocation current = sessionManager.getLocation();
        if (current != null) {
            return current;
        }
        // Null when neither source has a fix; request builders then leave the coordinates unset.
        return null;
    }


    private void renderDetail() {
        // Nothing to render until an order is set.
        if (orderDetail == null) {
            return;
        }

        // Each render drops the photos already picked, so they do not survive an order update.
        photoPaths.clear();
        mView.refreshView();

        // Order matters: the summary comes first, then the list, whose refresh also recomputes
        // pickupMode and button state. The split-order query runs last and may replace the chosen
        // actions asynchronously.
        showCargoSummary();
        rebuildCargoItems();
        loadSplitOrders();

        // Screens that are not operational get the list but no report actions.
        if (!operational) {
            mView.hideLoading2();
            return;
        }

        // 商家权限的用户，可以对主订单的剩余量进行拆单.
        boolean needAdd =
                sessionManager.getCurrentTokenOwnerRole().ordinal() > TokenOwnerRole.Driver.ordinal()
                        && sessionManager.getRelationDetails().canSplitByQuantity
                        && orderDetail.currentMilestone.ordinal() < MilestoneNumber.MILESTONE_3
                        .ordinal();
        // True only when the order's assigned hub id equals the current user's id.
        boolean isHub = StringUtils.equals(orderDetail.assignedHubId, sessionManager.getCurrentUserId());
        // The role and milestone checks in these branches compare enum ordinals, so they depend on
        // the declaration order of TokenOwnerRole and MilestoneNumber. With all three conditions
        // met and every line complete, the view shows its empty state, and a split leaf that can
        // still be undone also gets the recall button.
        if (needAdd && isHub && !hasIncompleteLines()) {

            mView.showEmpty();
            if (orderDetail.isSplitQuantityLeaf && orderDetail.canUndoSplit) {

                mView.showRecall();
            }
        } else if ((orderDetail.isAllowReportHsDiscrepancy() || orderDetail.isAllowReportExAndPickup())
        && sessionManager.getCurrentTokenOwnerRole().ordinal() < TokenOwnerRole.Driver.ordinal()
        && !orderDetail.hasSplitQuantityLeaf){

            // Roles declared before Driver get the handshake and pickup actions only when the
            // order has no split-quantity children. Roles declared after Driver get them in the
            // next branch regardless, and Driver itself matches neither branch.
            bindDiscrepancyActions();
        } else if ((orderDetail.isAllowReportHsDiscrepancy() || orderDetail.isAllowReportExAndPickup())
                && sessionManager.getCurrentTokenOwnerRole().ordinal() > TokenOwnerRole.Driver.ordinal()){

            bindDiscrepancyActions();
        } else if (orderDetail.isAllowReportDiscrepancy()
                && orderDetail.isCanReportException()){
            // Plain exception reporting, used when both the discrepancy flag and the exception
            // flag allow it.
            bindExceptionActions();
        } else if (orderDetail.isCanReportException()) {
            // Exception reporting is allowed but discrepancy reporting is not.
            mView.onResumeView();
        } else {

            mView.hideLoading2();
        }
    }
    /**
     * True when any quantity, volume or weight is missing or not positive. Without lines the order
     * totals are checked: totalQuantity 5 with a null totalVolume is incomplete. With lines, one
     * line of weight 0 is enough. A true result keeps renderDetail out of the empty-state split
     * branch.
     */
    private boolean hasIncompleteLines() {
        if (orderDetail.orderlines == null || orderDetail.orderlines.isEmpty()) {
            if (orderDetail.totalQuantity <= 0) {
                return true;
            }
            return orderDetail.totalVolume == null || orderDetail.totalVolume.floatValue() <= 0
                    || orderDetail.totalWeight == null || orderDetail.totalWeight.floatValue() <= 0;
        }

        for (int i = 0; i < orderDetail.orderlines.size(); i++) {
            OrderLineDetails line = orderDetail.orderlines.get(i);
            boolean valid = line.getQuantity() > 0
                    && line.getVolume() > 0
                    && line.getWeight() > 0;
            if (!valid) {
                return true;
            }
        }
        return false;
    }

    private void bindExceptionActions() {

        // Both calls pass the order's rejection permission and the report-exception label; the
        // detailed-reporting flag decides which view method receives them.
        if (orderDetail.isAllowReportDiscrepancyDetail()) {

            mView.setActionEnabled(canRejection(), detailRepo.getString(R.string.report_ex));
        } else {

            mView.showConfirmDialog(canRejection(), detailRepo.getString(R.string.report_ex));
        }

        // The SKU title shows only when the order allows SKU reporting.
        if (orderDetail.isAllowReportSku()) {
            mView.showTitleRes(View.VISIBLE);
        } else {
            mView.showTitleRes(View.GONE);
        }

    }

    private void bindDiscrepancyActions() {

        // Uses the same detailed-reporting split as bindExceptionActions, but with a label derived
        // from whether the order can be picked or delivered.
        if (orderDetail.isAllowReportDiscrepancyDetail()) {
            mView.setStatus(canRejection(),
                    getHandshakeButtonText()); //根据现在里程碑，确定显示.
            mView.showMessageRes(View.GONE);
        } else {
            mView.showStatusDialog2(canRejection(), getHandshakeButtonText()); //按钮显示文本.
        }

        // With combined exception-and-pickup reporting off, the title is set to null rather than
        // to an empty string.
        if (orderDetail.isAllowReportExAndPickup()) {
            mView.setTitle(getPickupButtonText());
        } else {
            mView.setTitle(null);
        }
        if (orderDetail.isAllowReportSku()) {
            mView.showTitleRes(View.VISIBLE);
        } else {
            mView.showTitleRes(View.GONE);
        }
    }

    private String getHandshakeButtonText() {
        String str = "";
        // Pickability is checked first, so an order flagged for both pickup and delivery gets the
        // pickup text; an order flagged for neither gets an empty string.
        if (orderDetail.isCanPick()) {
            // 1.揽货提货. 2. 出仓发货.
            str = orderDetail.role == TokenOwnerRole.Shipper
                    ? detailRepo.getString(R.string.report_hs_pickup)
                    : detailRepo.getString(R.string.report_hs_outhub);

        } else if (orderDetail.isCanDelivery()){
            // 1.客户送达. 2. 仓库货物收货.
            str = orderDetail.role == TokenOwnerRole.Consignee
                    ? detailRepo.getString(R.string.report_hs_delivery)
                    : detailRepo.getString(R.string.report_hs_inhub);
        }

        return str;
    }

    private String getPickupButtonText() {
        // Non-empty only for a shipper on a pickable order.
        if (orderDetail.isCanPick() && orderDetail.role == TokenOwnerRole.Shipper) {
            return detailRepo.getString(R.string.report_pickup);
        }
        return "";
    }

    @SuppressWarnings("unchecked")
    private void rebuildCargoItems() {
        List<OrderLineDetails> orderlines = orderDetail.orderlines;
        // Clearing the list drops any SkuItems and quantities entered in it. Discrepancies held in
        // discrepancyStore are left alone.
        cargoItems.clear();

        if (orderlines == null || orderlines.size() == 0) {

            // 没有订单行信息时，以货物总量生成一项.
            OrderExItem orderexItem =
                    new OrderExItem(orderDetail.totalQuantity, orderDetail.isReportPickedQuantity(operational), orderDetail.canRejection());
            // Without lines, a single OrderExItem stands for the whole order total.
            cargoItems.add(orderexItem);

        } else {

            // orderLineExItems 是货物项的快照, 供其他页面使用.
            List orderLineExItems = new ArrayList();

            int i;
            for (i = 0; i < orderlines.size(); i++) {

                OrderLineDetails details = orderlines.get(i);
                //每个货物系列的数据都转存到 OrderLineExItem 对象中.
                orderLineExItems.add(toOrderLineItem(details));
                // toOrderLineItem runs twice per line, so the snapshot and the displayed list hold
                // separate objects and edits to one do not change the other. UpdateCargolineEvent
                // later copies snapshot items back into this list by order-line id.
                cargoItems.add(toOrderLineItem(details));
            }

            CargoLinesHolder.getInstance().setItems(new LinkedList(orderLineExItems));



            // Only line items are in the list at this point, so ten or more lines add the
            // MoreItem; nine lines give nine items and no MoreItem.
            if (cargoItems.size() >= 10) {
                // 10条及以上时追加“更多”项.
                cargoItems.add(new MoreItem());
            }
        }
        // The refresh also reruns refreshPhotoState, which updates pickupMode and the buttons.
        refreshCargoList();
    }


    // 将 货物系列信息OrderLineDetails 转成 页面显示的 OrderLineExItem信息.
    public OrderLineExItem toOrderLineItem(OrderLineDetails details) {
        // Builds a new item on each call. The unit text comes from the line's quantity and unit
        // type, while the rejection and picked flags come from the order, so every line of an
        // order shares them.
        OrderLineExItem item = new OrderLineExItem();
        item.setTotalQuantity(details.getQuantity());
        item.setOrderLineIndex(details.getSequence());
        item.setOrderLineId(details.getId());
        item.setCargoCode(details.getProductCode());
        item.setCargoName(details.getProductName());
        item.setCargoUnit(
                UnitTypeUtils.getUnitText(details.getQuantity(), details.getUnitType(), context));
        item.setCanRejection(orderDetail.canRejection());
        item.setCanPicked(orderDetail.isReportPickedQuantity(operational));
        //添加自定义字段
        item.setCustomFieldDetails(details.getCustomFields());
        item.setRemarks(details.getRemarks()); // 货物系列注释
        return item;
    }

    private void showCargoSummary() {
        if (orderDetail != null) {
            // Combines total quantity, weight and volume into one text for the view.
            String title = CTextUtils.getCargoSummary(context, orderDetail.totalQuantity, orderDetail.totalWeight, orderDetail.totalVolume);
            mView.showToast(title);
        }
    }

    public void submitReport() {

        // This and every other submit entry stop here unless GPS is on, a location is known and a
        // comment has been entered.
        if (!checkPrerequisites()) {
            return;
        }


        // A rejection the order permits first needs a reason, so the reason picker starts with
        // request code 5. onRejectReasonResult then submits the report with the chosen reason.
        // Otherwise the report goes out at once with no reason.
        if (hasRejection() && canRejection()) {
            LogUtil.info2("CargoInfoPresenter", "握手送达-提示选择拒收原因");
            Intent intent = new Intent(context, RejectReasonActivity.class);
            intent.putExtra("EXTRA_ORDER", orderDetail);
            host.startActivityForResult(intent, 5);
        } else {
            submitDiscrepancy(buildReportRequest(null, getSubOrderId()), getNextMilestoneName());
        }
    }

    public void submitReportDetail() {
        // Follows the same steps as submitReport.
        if (!checkPrerequisites()) {
            return;
        }

        if (hasRejection() && canRejection()) {
            LogUtil.info2("CargoInfoPresenter", "握手送达-提示选择拒收原因");
            Intent intent = new Intent(context, RejectReasonActivity.class);
            intent.putExtra("EXTRA_ORDER", orderDetail);
            host.startActivityForResult(intent, 5);
        } else {
            submitDiscrepancy(buildReportRequest(null, getSubOrderId()), getNextMilestoneName());
        }
    }

    public void handshake() {
        if (!checkPrerequisites()) {
            return;
        }

        // validateSubmit returns false whenever it has already acted: a toast, the EPOD dialog,
        // the reason picker or an EPOD upload. Only the case with no rejection and no compulsory
        // EPOD reaches the direct QR hand-off below.
        if (!validateSubmit(6, null)) {
            return;
        }

        ReportDiscrepancyRequest request = buildReportRequest(null, getSubOrderId());
        HsData data = buildHsData(request, null);
        // Starts the QR page only if the order can be handed over; otherwise the built data is not
        // used.
        sendHandshakeIfNeeded(data);
    }

    public void handshakeDetail() {
        if (!checkPrerequisites()) {
            return;
        }

        // Same checks as handshake; the request is built inline.
        if (!validateSubmit(6, null)) {
            return;
        }

        HsData data = buildHsData(buildReportRequest(null, getSubOrderId()), null);
        sendHandshakeIfNeeded(data);
    }

    public void reportExAndPickup() {
        if (!checkPrerequisites()) {
            return;
        }

        // Uses request code 19 and the "exAndPickup" tag. Later steps, such as the reason result
        // or the EPOD upload, then end in submitPickupWithEpod instead of a QR handshake.
        if (!validateSubmit(19, "exAndPickup")) {
            return;
        }

        submitPickupWithEpod(null, null);
    }

    private boolean checkPrerequisites() {
        // In this method the GPS failure is only logged; the location and comment checks below
        // each show their own message.
        if (!mView.openedGps()) {
            LogUtil.info2("CargoInfoPresenter", "提示打开GPS");
            return false;
        }
        //判断当前定位信息
        BDLocation location = this.getCurrentLocation();
        // Uses the page's fix if there is one, otherwise the global one.
        if (!MapUtil.checkLocAndToast(context, location)) {
            return false;
        }
        if (StringUtils.isEmpty(mView.getComment())) {
            mView.showToastMessage(detailRepo.getString(R.string.detail_report_hint));
            return false;
        }
        return true;
    }

    /**
     * Returns true only when the caller should submit directly; false means either blocked or
     * another path has already started. No discrepancy shows a toast whose text depends on
     * isPicked. A compulsory EPOD without photos shows a dialog. A permitted rejection opens the
     * reason picker with requestCode, and a compulsory-EPOD handshake starts the upload with
     * action.
     */
    private boolean validateSubmit(int requestCode, String action) {
        // A handshake through this path needs at least one discrepancy, held entry or view flag.
        if (!hasDiscrepancy()) {
            if (orderDetail.isPicked()) {
                mView.showToastMessage(detailRepo.getString(R.string.report_cargo_discrepancy));
            } else {
                mView.showToastMessage(detailRepo.getString(R.string.alert_select_exception));
            }
            return false;
        }


        if (showEpodRequiredDialog()) {
            return false;
        }

        if (hasRejection() && canRejection()) {
            LogUtil.info2("CargoInfoPresenter", "握手送达-提示选择拒收原因");
            Intent intent = new Intent(context, RejectReasonActivity.class);
            intent.putExtra("EXTRA_ORDER", orderDetail);
            host.startActivityForResult(intent, requestCode);
            return false;
        }
        // Reached only with photos present, because showEpodRequiredDialog has already stopped the
        // case without photos.
        if (needsHandshake()) {
            submitWithEpod(null, action);
            return false;
        }

        return true;
    }

    private boolean needsHandshake() {
        // 可握手送达且强制要求 EPOD
        return orderDetail.isCanHandshake()
                && orderDetail.isCanDelivery() && orderDetail.isCompulsoryEpod();
    }


    private void submitWithEpod(Long rejectionReason, String action) {
        // Always uploads the current photoPaths; the reason and action only pass through to the
        // step after the upload.
        uploadEpods(photoPaths, rejectionReason, action);
    }

    private boolean showEpodRequiredDialog() {
        // Returns true when it showed the warning, which tells the caller to stop. The OK button
        // performs a click on the view's root view.
        if (needsHandshake() && photoPaths.isEmpty()) {
            new MaterialDialog.Builder(context)
                    .content(R.string.detail_upload_epod_warning)
                    .theme(Theme.LIGHT)
                    .positiveText(R.string.button_ok)
                    .onPositive(new MaterialDialog.SingleButtonCallback() {
                        @Override public void onClick(MaterialDialog dialog,
                                DialogAction which) {
                            mView.getRootView().performClick();
                        }
                    })
                    .build()
                    .show();
            return true;
        }
        return false;
    }

    private void uploadEpods(List<String> filePaths, Long rejectionReason, final String tag) {
        // An empty or null list uploads nothing and starts no follow-up.
        if (filePaths == null || filePaths.size() == 0) {
            return;
        }



        // Files go up through detailRepo with a loading status dialog. On error only a toast
        // follows, and nothing is submitted.
        mRxManage.add(detailRepo.uploadFiles(filePaths).subscribe(new Subscriber<List<FileInfo>>() {
            @Override
            public void onStart() {
                mView.showStatusDialog(
                        StatusDialog.StatusType.LOADING, detailRepo.getString(R.string.epod_is_uploading), null);
            }

            @Override
            public void onCompleted() {
                mView.hideStatusDialog();
            }

            @Override
            public void onError(Throwable e) {
                e.printStackTrace();
                LogUtil.error2("CargoInfoPresenter", "Upload epod error.info: " + e.getMessage());
                mView.hideStatusDialog();
                mView.showToastMessage(detailRepo.getString(R.string.partial_upload_failed));
            }

            @Override
            public void onNext(List<FileInfo> fileInfos) {
                LogUtil.info2("CargoInfoPresenter", "Upload epod success.");

                // The tag picks the follow-up. Any other value, including null, builds handshake
                // data with the uploaded files and hands it to the QR page.
                if ("exAndPickup".equals(tag)) {
                    submitPickupWithEpod(rejectionReason, fileInfos);
                } else {
                    HsData data = buildHsData(buildReportRequest(rejectionReason, getSubOrderId()),
                            fileInfos); //hs 就是handshake 握手
                    sendHandshakeIfNeeded(data);
                }
            }
        }));
    }

    public void submitHandshakeReport() {

        if (!checkPrerequisites()) {
            return;
        }

        // Sends a bare handshake-type report with only the comment and location, whatever
        // quantities the cargo items hold.
        submitDiscrepancy(buildHandshakeReport(), getNextMilestoneName());
    }

    /** 跳转到可编辑的 sku 商品界面 */
    public void openEditableSku() {
        // Sends the codes of SkuItems already listed and the rejection permission, with request
        // code 10.
        host.startActivityForResult(
                new Intent(context, EditableSkuActivity.class).putExtra("EXTRA_EXISTED_CODE",
                        getSkuCodes())
                        .putExtra("EXTRA_CAN_REJECTION", canRejection()),
                10);
    }

    public void addSkuItem(SkuItem item) {
        // New SKU items go to the head, and one SpaceItem separator is added the first time an SKU
        // lands in front of a non-SKU item. [line1, line2] becomes [sku, space, line1, line2], and
        // a second add gives [sku2, sku, space, line1, line2].
        if (!cargoItems.isEmpty() && !(cargoItems.getFirst() instanceof SkuItem)) {
            cargoItems.addFirst(new SpaceItem());
        }
        cargoItems.addFirst(item);
        refreshCargoList();
    }
    public void updateSkuItem(SkuItem item, int position) {
        // position must be the cargoItems index, as passed to onCargoItemClick.
        cargoItems.set(position, item);
        refreshCargoList();
    }

    public void removeSkuItem(SkuItem item, int position) {
        cargoItems.remove(position);
        // A SpaceItem left at the head means no SKU remains, so the separator goes too: [sku,
        // space, line] with position 0 becomes [line].
        if (cargoItems.size() > 0 && (cargoItems.getFirst() instanceof SpaceItem)) {
            cargoItems.removeFirst();
        }
        refreshCargoList();
    }


    public void onHandshakeDone() {
        // Ends a handshake the same way a direct report ends, and also tells the rating view to
        // refresh.
        resetAfterSubmit();
        postMilestoneEvent();
        // 通知评分界面更新.
        EventBus.getDefault().post(new NotifyOrderDetailRatingEvent());
    }

    /**
     * 跳转到异常修改界面
     *
     * @param position 修改的position号
     * @param item     修改的item
     */
    @SuppressWarnings("unchecked")
    public void onCargoItemClick(int position, ICargoItem item, boolean editable) {
        // Kept for updateCurrentQuantities, which writes the editor's result back to this
        // position.
        editIndex = position;


        // The cast comes before the type checks, so every item passed here must be an
        // OrderLineDiscrepancyDetail.
        OrderLineDiscrepancyDetail discrepancyDetail = (OrderLineDiscrepancyDetail) item;
        if (item instanceof SkuItem) {
            // An SkuItem opens the read-only SKU page with request code 11. Its own code is left
            // out of the existing-code list.
            setSelectedPosition(position);
            host.startActivityForResult(new Intent(context, UneditableSkuActivity.class).putExtra(
                    "EXTRA_CAN_REJECTION", canRejection())
                            .putExtra("EXTRA_EXISTED_CODE",
                                    CargoInfoPresenter.this.getSkuCodesExcept(position))
                            .putExtra("EXTRA_SKU", (SkuItem) item),
                    11);
        } else if (pickupMode) { // 订单中有 sku 项时只允许修改拿货数量
            // In pickup mode, only items that allow a picked quantity open, and always in the
            // non-editable form.
            if (discrepancyDetail.getCanPicked()) {
                openItemEditor(discrepancyDetail, false);
            }
        } else {
            // 打开订单行的异常编辑
            if (item instanceof OrderLineExItem || item instanceof OrderExItem) {
                // editable comes from the caller; openItemEditor decides what it limits.
                openItemEditor(discrepancyDetail, editable);
            }
        }
    }

    /** 打开订单行的异常编辑 */
    public void openItemEditor(OrderLineDiscrepancyDetail discrepancyDetail, boolean editable) {
        // 拿货编辑界面不允许再修改异常，置订单行不可编辑，只允许修改拿货数量.
        if (!editable) {
            // 复制新的对象，不修改原对象的可编辑标记
            discrepancyDetail = discrepancyDetail.clone();
            // Only the clone loses the damage, shortage and rejection switches, so the listed item
            // keeps its own flags.
            discrepancyDetail.setCanDamage(false);
            discrepancyDetail.setCanShortage(false);
            discrepancyDetail.setCanRejection(false);
        } else {
            // The editable path changes the listed item itself, so its rejection flag follows the
            // order's current permission.
            discrepancyDetail.setCanRejection(canRejection());
        }

        // updateCurrentQuantities writes to the item at editIndex, not to the object shown here,
        // which is a clone in the non-editable case.
        mView.showDiscrepancy(discrepancyDetail);
    }


    public void undoSplitOrder() {
        // The view's setVisible toggles the busy state. On success the restored parent order is
        // saved locally, each sub-order's record is deleted by token id, and the main screen
        // starts.
        apiService.undoSplitOrder(orderDetail.id)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Subscriber<BaseResponse<RecallSplitResponse>>() {
                    @Override
                    public void onStart() {
                        super.onStart();
                        mView.setVisible(true);
                    }

                    @Override
                    public void onCompleted() {
                        mView.setVisible(false);
                    }

                    @Override
                    public void onError(Throwable e) {
                        mView.setVisible(false);
                        LogUtil.error2("recallSplitOrder", e.getMessage());

                        // The error becomes a status code, and that code's string resource is
                        // shown.
                        mView.showDialogRes(
                                ExceptionHandler.toStatusCode(e).getrId());
                    }

                    @Override
                    public void onNext(BaseResponse<RecallSplitResponse> response) {
                        // A failed call ends in onError, so only a success without data stops here.
                        if (response.data == null) {
                            mView.showDialogRes(R.string.error);
                            return;
                        }
                        // The restored parent order replaces the local copy before its children
                        // are removed.
                        ServiceLocator.getInstance()
                                .getDataAccessor()
                                .insertOrderDetail(response.data.getOrder());
                        for (String tokenId : response.data.getSubOrderTokenIds()) {
                            ServiceLocator.getInstance().getDataAccessor().deleteByKey(tokenId);
                        }
                        MainActivityLauncher.startMainActivity(context);
                    }
                });
    }

    public void loadSplitOrders() {
        // Only roles declared before Driver query sub-orders, and only for orders that have
        // split-quantity children.
        boolean canSplit =
                sessionManager.getCurrentTokenOwnerRole().ordinal() < TokenOwnerRole.Driver.ordinal();
        if (canSplit && orderDetail.hasSplitQuantityLeaf) {
            apiService.getSplitOrder(orderDetail.id)
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new Subscriber<BaseResponse<List<SubOrder>>>() {
                        @Override
                        public void onStart() {
                            super.onStart();
                        }

                        @Override
                        public void onCompleted() {

                        }

                        @Override
                        public void onError(Throwable e) {
                            // On failure the stack trace is printed and the actions set by
                            // renderDetail stay.
                            e.printStackTrace();
                        }

                        @Override
                        public void onNext(BaseResponse<List<SubOrder>> response) {
                            onSplitOrdersLoaded(response);
                        }

                        private void onSplitOrdersLoaded(BaseResponse<List<SubOrder>> response) {
                            // Sub-orders are stored only when the list is non-empty. The order is
                            // updated in every case, and the view only when a list was returned.
                            if (response != null && response.data != null && response.data.size() != 0) {
                                discrepancyStore.setSubOrders(response.data);
                            }
                            discrepancyStore.setOrderDetail(orderDetail);
                            if (response == null || response.data == null) {
                                return;
                            }
                            ((DetailContract.DetailView) mView).showSubOrders(response.data);

                            // Once the parent order is at MILESTONE_5 or later, the actions stay
                            // as renderDetail set them.
                            if (orderDetail.currentMilestone.ordinal() >= MilestoneNumber.MILESTONE_5.ordinal()) {
                                return;
                            }
                            updateSplitActions(response.data); //Set action enable. And center text.
                        }
                    });
        }
    }

    private void updateSplitActions(List<SubOrder> subOrders) {
        // The first sub-order at MILESTONE_5 or later switches the screen to exception actions,
        // with the same fallbacks renderDetail ends with. Later sub-orders are not checked, and
        // valueOf throws IllegalArgumentException for a name the enum lacks.
        for (SubOrder order : subOrders) {
            MilestoneNumber state = MilestoneNumber.valueOf(order.getCurrentMilestone());
            if (state.ordinal() >= MilestoneNumber.MILESTONE_5.ordinal()) {
                if (orderDetail.isAllowReportDiscrepancy()
                        && orderDetail.isCanReportException()) {

                    bindExceptionActions();
                } else if (orderDetail.isCanReportException()) {
                    mView.onResumeView();
                } else {

                    mView.hideLoading2();
                }

                break;
            }
        }
    }

    private void submitDiscrepancy(ReportDiscrepancyRequest request, final String milestone) {
        String orderId = orderDetail.id;
        // Sends request.exception to the discrepancy endpoint for the given milestone and API tag.
        final String apiTag = sessionManager.getRelationDetails().getApiTag();

        // Computed before the call because a success clears discrepancyStore, which would change
        // the type derived afterwards.
        final UploadPicRequest.Type type = getPicType2(false); // 是否有 异常情况才会用到 relationId  和 epod 信息

        // An exception picture type gets a new relation id on the exception. The same id is later
        // passed to uploadDiscrepancyPhotos, which ties the photos to this report.
        if (type.isException()) {
            request.exception.relationId = OrderUtils.makeUniqueKey(sessionManager.getDeviceToken());
            LogUtil.info2("CargoInfoPresenter", "报告异常：exRelationId: " + request.relationId);
        }

        mRxManage.add(detailRepo.reportDiscrepancy(orderId, milestone, apiTag, request.exception)
                .subscribe(new Subscriber<OrderDetailResponse>() {
                    @Override
                    public void onStart() {
                        super.onStart();
                        mView.showLoading(detailRepo.getString(R.string.reporting));
                    }

                    @Override
                    public void onCompleted() {
                        mView.hideLoading();
                    }

                    @Override
                    public void onError(Throwable e) {
                        mView.hideLoading();
                        // The resolver combines the error with the action label; an empty message
                        // shows nothing.
                        ErrorMessageResolver resolver = new ErrorMessageResolver(context);
                        resolver.setException((Exception) e);
                        resolver.setExtra(detailRepo.getString(R.string.report_discrepancy));
                        if (!StringUtils.isEmpty(resolver.getErrorMessage())) {
                            mView.showToastMessage(resolver.getErrorMessage());
                        }
                    }

                    @Override
                    public void onNext(OrderDetailResponse response) {
                        onReported(response);
                    }

                    private void onReported(OrderDetailResponse response) {
                        if (response == null) {
                            return;
                        }

                        // A response that reports failure is turned into a message from its code
                        // type. Nothing else changes, so the same input can be sent again.
                        if (!response.isSuccess()) {

                            StatusCodeMessage statusMessage =
                                    new StatusCodeMessage(context, response.getCodeType());
                            if (!StringUtils.isEmpty(statusMessage.getMessage())) {
                                mView.showToastMessage(statusMessage.getMessage());
                            }
                            return;
                        }

                        // After clearing, hasDiscrepancy and the related checks depend only on
                        // cargoItems and the view flags.
                        discrepancyStore.getDiscrepancies().clear();

                        loadSplitOrders();

                        mView.showToastMessage(detailRepo.getString(R.string.report_discrepancy_success));

                        // With photos, the reset happens only after they are queued; without
                        // photos it happens now.
                        if (photoPaths.size() > 0) {
                            uploadDiscrepancyPhotos(milestone, request.exception.relationId,
                                    type);
                        } else {
                            resetAfterSubmit();
                            postMilestoneEvent();
                        }
                    }
                }));
    }

    // 提交异常
    private void submitPickupWithEpod(Long reason, List<FileInfo> fileInfos) {
        // Builds the data like the QR path does, but posts it straight to submitHsData for the
        // next milestone. fileInfos is null unless EPOD photos were uploaded first.
        ReportDiscrepancyRequest request = buildReportRequest(reason, getSubOrderId());
        HsData hsData = buildHsData(request, fileInfos);
        // The first order entry is the only one buildHsData adds.
        hsData.getOrders().get(0).setOrderIdDecode(orderDetail.id); //设置解码.
        String orderId = orderDetail.id;
        String nextMilestone = getNextMilestoneName();

        String apiTag = sessionManager.getRelationDetails().getApiTag();
        // Computed before the call for the same reason as in submitDiscrepancy: a success clears
        // the held discrepancies.
        final UploadPicRequest.Type type = getPicType2(false);
        mRxManage.add(detailRepo.submitHsData(orderId, nextMilestone, apiTag, hsData)
                .subscribe(new Subscriber<BaseResponse>() {
                    @Override
                    public void onStart() {
                        super.onStart();
                        mView.showLoading(detailRepo.getString(R.string.reporting));
                    }

                    @Override
                    public void onCompleted() {
                        mView.hideLoading();
                    }

                    @Override
                    public void onError(Throwable e) {
                        mView.hideLoading();
                        ErrorMessageResolver resolver = new ErrorMessageResolver(context);
                        resolver.setException((Exception) e);
                        resolver.setExtra(detailRepo.getString(R.string.report_discrepancy));
                        if (!StringUtils.isEmpty(resolver.getErrorMessage())) {
                            mView.showToastMessage(resolver.getErrorMessage());
                        }
                    }

                    @Override
                    public void onNext(BaseResponse response) {
                        onSubmitted(response);
                    }

                    private void onSubmitted(BaseResponse response) {
                        if (response == null) {
                            return;
                        }

                        if (!response.isSuccess()) {

                            StatusCodeMessage statusMessage =
                                    new StatusCodeMessage(context, response.getCodeType());
                            if (!StringUtils.isEmpty(statusMessage.getMessage())) {
                                mView.showToastMessage(statusMessage.getMessage());
                            }
                            return;
                        }

                        discrepancyStore.getDiscrepancies().clear();

                        mView.showToastMessage(detailRepo.getString(R.string.report_discrepancy_success));

                        // The relation id is the one buildHsData generated for this submit. The
                        // milestone is recomputed but depends only on the order's role, so it
                        // matches the submitted one.
                        if (photoPaths.size() > 0) {
                            uploadDiscrepancyPhotos(getNextMilestoneName(), hsData.getRelationId(),
                                    type);
                        } else {
                            resetAfterSubmit();
                            postMilestoneEvent();
                        }
                    }
                }));
    }

    private UploadPicRequest.Type getPicType2(boolean isEpod) {
        DiscrepanceExType discrepancyType = getDiscrepancyType();
        // Starts from the picture type of the current discrepancy type.
        UploadPicRequest.Type type = discrepancyType.getPicType();

        boolean hasDiscrepancy = hasDiscrepancy();
        // Only for EPOD use, two cases switch to HS_EPOD: EPOD needed with a discrepancy, or EPOD
        // not needed with none. EPOD needed and no discrepancy keeps the base type.
        if (isEpod && orderDetail.isNeedEpod() && hasDiscrepancy) {
            type = UploadPicRequest.Type.HS_EPOD;
        }
        if (isEpod && (!orderDetail.isNeedEpod()) && !hasDiscrepancy) {
            type = UploadPicRequest.Type.HS_EPOD;
        }
        return type;
    }

    private DiscrepanceExType getDiscrepancyType() {
        // Damage or shortage combined with rejection gives C_D_R, either one alone gives C_D or R,
        // and none gives H. A non-empty discrepancyStore always counts as damage or shortage.
        if (hasDamageOrShortage() && hasRejection()) {
            return DiscrepanceExType.C_D_R;
        } else if (hasDamageOrShortage()) {
            return DiscrepanceExType.C_D;
        } else if (hasRejection()) {
            return DiscrepanceExType.R;
        } else {
            return DiscrepanceExType.H;
        }
    }

    private void uploadDiscrepancyPhotos(String nextMilestone, String relationId,
            final UploadPicRequest.Type picType) {
        // Queues the photos through UploadManager with the relation id, order, sub-order, picture
        // type and milestone. The Boolean result is not checked, and the message and reset follow
        // whatever it is.
        mRxManage.add(Observable.just(UploadManager.queueUpload(sessionManager.getRelationDetails(),
                relationId, orderDetail, getSubOrderId(), photoPaths, picType, nextMilestone))
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Subscriber<Boolean>() {
                    @Override
                    public void onStart() {
                        super.onStart();
                    }

                    @Override
                    public void onCompleted() {

                    }

                    @Override
                    public void onError(Throwable e) {

                    }

                    @Override
                    public void onNext(Boolean uploaded) {
                        onUploadDone(uploaded);
                    }

                    private void onUploadDone(Boolean result) {
                        String message = detailRepo.getString(R.string.detail_ex_uploading);
                        // Exception picture types get the exception-uploading text; every other
                        // type gets the EPOD text.
                        if (!picType.isException()) {
                            message = detailRepo.getString(R.string.detail_epod_uploading);
                        }
                        mView.showToastMessage(message);

                        resetAfterSubmit();
                        postMilestoneEvent();
                    }
                }));
    }

    private void resetAfterSubmit() {
        mView.refreshView();
        // Rebuilds from orderDetail, dropping entered quantities and SKU items.
        rebuildCargoItems();// 刷新 recyclerView 中货物项.

        photoPaths.clear();
        photoPaths.clear();
        mView.dismissDialog();
        mView.finishPage();
        // Needed because the refresh inside rebuildCargoItems ran while photoPaths still held the
        // old photos.
        refreshPhotoState();
    }

    public void onRejectReasonResult(Intent intent) {
        String action;
        // A null intent gives a null reason. A result without the extra gives -1, which both
        // request builders treat as no reason.
        Long reasonCode =
                intent != null ? intent.getLongExtra("EXTRA_REASON_IDS", -1L) : null;

        ReportDiscrepancyRequest request = buildReportRequest(reasonCode, getSubOrderId());
        action = getNextMilestoneName();
        submitDiscrepancy(request, action);
    }


    // 选中拒收原因后，该方法将提交
    public void onReasonResult(Intent intent, String action) {
        // Handles the reason picker started from validateSubmit, decoding the reason the same way
        // as onRejectReasonResult.
        Long reasonCode = null;
        if (intent != null) {
            reasonCode = intent.getLongExtra("EXTRA_REASON_IDS", -1L);
        }
        // Compulsory-EPOD handshakes upload the photos first and carry the reason into the step
        // after the upload.
        if (needsHandshake()) {
            submitWithEpod(reasonCode, action);
            return;
        }

        // action must not be null here, since equals is called on it. "exAndPickup" submits
        // directly; anything else goes to the QR page.
        if (action.equals("exAndPickup")) {
            submitPickupWithEpod(reasonCode, null);
        } else {
            ReportDiscrepancyRequest request = buildReportRequest(reasonCode, getSubOrderId());
            HsData data = buildHsData(request, null);
            sendHandshakeIfNeeded(data);
        }
    }



    private ReportDiscrepancyRequest buildHandshakeReport() {
        // Sets only the comment, the coordinates and type H, with no quantities, flags or reason.
        ReportDiscrepancyRequest request = new ReportDiscrepancyRequest();
        OrderDiscrepancy discrepancy = new OrderDiscrepancy();
        if (!StringUtils.isEmpty(mView.getComment())) {
            discrepancy.comments = mView.getComment(); // comments 为异常注释.
        }
        BDLocation location = this.getCurrentLocation();
        if (location != null) {
            discrepancy.latitude = location.getLatitude();
            discrepancy.longitude = location.getLongitude();
        }
        discrepancy.type = DiscrepanceExType.H.name();
        request.exception = discrepancy;
        return request;
    }

    private ReportDiscrepancyRequest buildReportRequest(Long reasonCode, String subOrderId) {
        // Picks one of three shapes: flag-only when needsDiscrepancyRequest holds, per-item
        // exceptions when any discrepancy exists, or an empty exception. The type, comment and
        // coordinates are always written on top.
        String type = getDiscrepancyType().getTypeName();
        ReportDiscrepancyRequest request;
        if (needsDiscrepancyRequest()) {
            request = buildHandshakeRequest(reasonCode, subOrderId);
        } else if (hasDiscrepancy()) {
            request = buildExceptionRequest(reasonCode, subOrderId);
        } else {
            request = new ReportDiscrepancyRequest();
            request.exception = new OrderDiscrepancy();
        }
        // None of the builders above sets pickup quantities, so this step adds them whenever some
        // picked count differs from its total.
        if (request.orderPickupQuantityDetail == null) {
            OrderPickupQuantityDetail pickupQuantityDetail = buildPickupQuantityDetail();
            if (pickupQuantityDetail != null) {
                request.orderPickupQuantityDetail = pickupQuantityDetail;
            }
        }

        request.exception.type = type;

        //comments
        if (!StringUtils.isEmpty(mView.getComment())) {
            request.exception.comments = mView.getComment(); //comments 为异常注释.
        }

        BDLocation location = getCurrentLocation();
        if (location != null) {
            request.exception.latitude = location.getLatitude();
            request.exception.longitude = location.getLongitude();
        }
        return request;
    }

    private OrderLineDiscrepancyDetail toDiscrepancyDetail(TypedItem item) {
        // Any item that is not an OrderLineDiscrepancyDetail gives null, and the loops skip it.
        if (item instanceof OrderLineDiscrepancyDetail) {
            return (OrderLineDiscrepancyDetail) item;
        }
        return null;
    }

    /**
     * 处理接口中 exception 数据的数据回填.
     */
    private ReportDiscrepancyRequest buildExceptionRequest(Long reasonCode, String subOrderId) {
        ReportDiscrepancyRequest request = new ReportDiscrepancyRequest();
        OrderDiscrepancy discrepancy = new OrderDiscrepancy();

        List<OrderLineDiscrepancyDetail> detailList = new ArrayList<>();
        // The exception takes the sub-order id passed in.
        discrepancy.subOrderId = subOrderId;
        for (int i = 0; i < cargoItems.size(); i++) {
            OrderLineDiscrepancyDetail detail = toDiscrepancyDetail(cargoItems.get(i));

            if (detail == null || !detail.isDiscrepancy()) { //忽略正常的数据.
                continue;
            }
            // SkuItems go into the request as they are.
            if (detail instanceof SkuItem) {
                detailList.add(detail);
            } else if (detail instanceof OrderLineExItem) {
                // Order-line items are reduced to their index and three quantities, so display
                // fields stay out of the request.
                OrderLineDiscrepancyDetail detail2 = new OrderLineDiscrepancyDetail();
                detail2.setOrderLineIndex(detail.getOrderLineIndex());
                detail2.setDamageQuantity(detail.getDamageQuantity());
                detail2.setShortageQuantity(detail.getShortageQuantity());
                detail2.setRejectQuantity(detail.getRejectQuantity());
                detailList.add(detail2);
            } else if (detail instanceof OrderExItem) {
                // The order-total item becomes the single order-level exception rather than an
                // entry in the line list.
                OrderExceptionDetail orderException = new OrderExceptionDetail();
                orderException.setDamageQuantity(detail.getDamageQuantity());
                orderException.setShortageQuantity(detail.getShortageQuantity());
                orderException.setRejectQuantity(detail.getRejectQuantity());
                discrepancy.orderException = orderException;
            }
        }
        // Discrepancies held from elsewhere are appended after the ones taken from this list.
        this.addStoredDiscrepancies(detailList);
        if (!detailList.isEmpty()) {
            discrepancy.orderLineExceptions = detailList;
        }

        // -1 is the value the reason handlers give when the result has no reason extra.
        if (reasonCode != null && reasonCode != -1) {
            discrepancy.orderRejectionReason = new RejectReason(reasonCode);
        }

        // The request-level id comes from the field while the exception uses the argument; callers
        // pass getSubOrderId(), so the two match.
        request.subOrderId = getSubOrderId();
        request.exception = discrepancy;
        return request;
    }

    private void addStoredDiscrepancies(List<OrderLineDiscrepancyDetail> detailList) {
        if (discrepancyStore.getDiscrepancies().isEmpty()) {
            return;
        }
        detailList.addAll(discrepancyStore.getDiscrepancies().values());
    }

    /**
     * Collects picked quantities that differ from each item's total, looking only at items that
     * count as discrepancies. An order-total entry wins over line entries, so only one of the two
     * fields is set, and the result is null when nothing changed. Among discrepancy items, a line
     * picked 8 of 10 gives an entry and one picked 5 of 5 gives none.
     */
    private OrderPickupQuantityDetail buildPickupQuantityDetail() {
        if (cargoItems.size() == 0) {
            return null;
        }
        OrderPickupQuantityDetail result = null;

        OrderPickupQuantityDetail.OrderCargoBean bean;
        OrderPickupQuantityDetail.OrderLineCargosBean olBean;
        List<OrderPickupQuantityDetail.OrderLineCargosBean> list = new ArrayList<>();
        for (int i = 0; i < cargoItems.size(); i++) {
            OrderLineDiscrepancyDetail detail = toDiscrepancyDetail(cargoItems.get(i));
            if (detail == null || !detail.isDiscrepancy()) {
                continue;
            }

            if (detail instanceof OrderLineExItem) {
                olBean = buildLineCargoBean(detail);
                if (olBean != null) list.add(buildLineCargoBean(detail));
            } else if (detail instanceof OrderExItem) {
                bean = buildCargoBean(detail);
                if (bean != null) result = new OrderPickupQuantityDetail(buildCargoBean(detail));
            }
        }

        if (result == null && list.size() > 0) { //保证orderLineCargos  和 orderCargo 同时只能有一个字段 非null
            result = new OrderPickupQuantityDetail(list);
        }
        return result;
    }

    private OrderPickupQuantityDetail.OrderCargoBean buildCargoBean(
            OrderLineDiscrepancyDetail item) {
        // Items that do not allow picking never contribute.
        if (!item.getCanPicked()) {
            return null;
        }

        OrderPickupQuantityDetail.OrderCargoBean bean =
                new OrderPickupQuantityDetail.OrderCargoBean();
        // -1 is the fallback given to getPickedQuantity. A negative value or one equal to the
        // total is dropped: with a total of 10, picked 10 gives null and picked 7 gives a bean
        // with quantity 7.
        bean.quantity = item.getPickedQuantity(-1);
        boolean show = bean.quantity >= 0 && bean.quantity != item.getTotalQuantity().intValue();
        return show ? bean : null;
    }

    private OrderPickupQuantityDetail.OrderLineCargosBean buildLineCargoBean(
            OrderLineDiscrepancyDetail item) {
        if (!item.getCanPicked()) {
            return null;
        }

        OrderPickupQuantityDetail.OrderLineCargosBean olBean =
                new OrderPickupQuantityDetail.OrderLineCargosBean();
        // Same rule as buildCargoBean, with the line index added to the entry.
        olBean.orderLineIndex = item.getOrderLineIndex();
        olBean.quantity = item.getPickedQuantity(-1);
        boolean show = olBean.quantity >= 0 && olBean.quantity != item.getTotalQuantity().intValue();
        return show ? olBean : null;
    }

    /**
     * 仅提交破损、短少、拒收标记
     */
    private ReportDiscrepancyRequest buildHandshakeRequest(Long reason, String subOrderId) {
        ReportDiscrepancyRequest request = new ReportDiscrepancyRequest();
        OrderDiscrepancy discrepancy = new OrderDiscrepancy();

        // The three view flags become order-level damaged, shortage and rejected marks; no
        // per-item quantities are sent.
        if (mView.isEditable()) {
            discrepancy.isDamaged = true;
        }
        if (mView.isLoading()) {
            discrepancy.isShortage = true;
        }
        if (mView.isCompleted()) {
            discrepancy.isRejected = true;
        }

        if (reason != null && reason != -1) {
            discrepancy.orderRejectionReason = new RejectReason(reason);
        }

        discrepancy.subOrderId = subOrderId;
        request.exception = discrepancy;
        return request;
    }

    /**
     * 运营界面异常点击跳转
     */
    public void postMilestoneEvent() {
        // The event carries only the order id.
        EventBus.getDefault().post(new GotoMilestoneEvent(orderDetail.id));
    }

    /**
     * 判断是否需要弹窗提示用户是否放弃
     */
    public boolean shouldConfirmDiscard() {
        // True when leaving would lose input: a comment, any photo, or any discrepancy, counting
        // held entries and view flags.
        if (!StringUtils.isEmpty(mView.getComment())) {
            return true;
        }
        if (photoPaths.size() > 0) {
            return true;
        }
        return hasDiscrepancy();
    }

    // 拍照完成之后获取照片列表
    public void onPhotosSelected(List<PictureItem> data) {
        // Adds only paths that are not already listed and still exist on disk, and hands just
        // those to the view. Picking [a, b] with a already held and b on disk adds b alone. Photo
        // state is refreshed even when nothing was picked.
        if (data == null || data.size() == 0) {
            refreshPhotoState();
            return;
        }
        List<String> result = new ArrayList<>();
        for (int i = 0; i < data.size(); i++) {
            String filePath = data.get(i).getPath();
            if (!photoPaths.contains(filePath)) {
                File file = new File(filePath);
                if (file.exists()) {
                    result.add(filePath);
                }
            }
        }
        if (result.size() > 0) {
            photoPaths.addAll(result);
            ((DetailContract.DetailView) mView).showPhotos(result);
        }
        refreshPhotoState();
    }

    // 操作照片之后回调刷新照片列表
    public void replacePhotos(List<PictureItem> data) {
        // Replaces rather than merges: it clears the list and closes any dialog, then re-adds
        // through onPhotosSelected, which again skips missing files.
        photoPaths.clear();
        mView.dismissDialog();
        onPhotosSelected(data);
    }

    // 查阅已有照片
    public void openGallery(int index) {

        ArrayList<PictureItem> filePaths = new ArrayList<>();
        PictureItem pictureItem;
        // Paths whose file no longer exists are left out of the gallery list.
        for (String path : photoPaths) {
            File file = new File(path);
            if (!file.exists()) {
                continue;
            }
            pictureItem = new PictureItem();
            pictureItem.setPath(path);
            pictureItem.setName(file.getName());
            pictureItem.setSelected(true);

            filePaths.add(pictureItem);
        }
        // The tag lets onGalleryEvent pick out events from this gallery.
        ImageItem.openGallery(context, filePaths, index, 1, "CargoInfoPresenter");
    }

    @Subscribe
    public void onGalleryEvent(GalleryEvent event) {
        // Events with another tag, and deletes with an index outside photoPaths, are ignored.
        if (!StringUtils.equals("CargoInfoPresenter", event.getTag())) {
            return;
        }
        if (event.getType() == GalleryEvent.Type.DELETE) {
            if (event.getIndex() >= 0 && event.getIndex() < photoPaths.size()) {
                // After the removal, the list is rebuilt through replacePhotos, which drops files
                // no longer on disk and shows the remaining photos again.
                photoPaths.remove(event.getIndex());
                List<PictureItem> pictureItems = new ArrayList<>();
                PictureItem pictureItem;
                for (int i = 0; i < photoPaths.size(); i++) {
                    pictureItem = new PictureItem();
                    pictureItem.setPath(photoPaths.get(i));
                    pictureItems.add(pictureItem);
                }
                this.replacePhotos(pictureItems);
            }
        }
    }

    private void refreshCargoList() {
        // Every list change goes through here so the photo, button and pickupMode state keeps up
        // with the items.
        mView.onRefreshDone();
        refreshPhotoState();
    }

    public void refreshPhotoState() {
        // Besides photo visibility, this marks the view as holding unsaved input when there is a
        // photo, a comment or a discrepancy.
        if (photoPaths.size() > 0) {
            mView.hideContent();
        } else {
            mView.showContent();
        }
        if (photoPaths.size() > 0 || !StringUtils.isEmpty(mView.getComment())
                || hasDiscrepancy()) {
            mView.setRefreshing(true);
        } else {
            mView.setRefreshing(false);
        }

        // The rest applies only to orders that allow detailed reporting and have no order lines,
        // so their list holds the order-total item and any SKU items.
        if (orderDetail == null) {
            return;
        }
        if (!orderDetail.isAllowReportDiscrepancyDetail()) {
            return;
        }
        if (orderDetail.orderlines != null && orderDetail.orderlines.size() > 0) {
            return;
        }

        if (orderDetail.isAllowReportHsDiscrepancy()
                || (orderDetail.isAllowReportDiscrepancy() && orderDetail.isCanReportException())
                || orderDetail.isAllowReportExAndPickup()) {

            // With SKU items listed, the button is disabled and order items can only have picks
            // edited; limited roles never get the SKU title.
            if (hasSkuItems()) {
                pickupMode = true;
                mView.setButtonEnabled(false);
                if (!RoleNameUtils.isLimitedRole(sessionManager.getCurrentTokenOwnerRole())) {
                    mView.showTitleRes(View.VISIBLE);
                }
            } else {
                pickupMode = false;
                // Without SKUs, a discrepant order-total item shows the SKU title only when its
                // change is pick-only; an untouched total shows it to all roles except limited
                // ones.
                if (hasExceptionItems()) {
                    mView.setButtonEnabled(true);
                    if (allPickedOnly()) {
                        mView.showTitleRes(View.VISIBLE);
                    } else {
                        mView.showTitleRes(View.GONE);
                    }
                } else {
                    mView.setButtonEnabled(true);
                    if (!RoleNameUtils.isLimitedRole(sessionManager.getCurrentTokenOwnerRole())) {
                        mView.showTitleRes(View.VISIBLE);
                    }
                }
            }
        }
    }

    private String getNextMilestoneName() {
        String nextMilestoneName;
        // HubShipper and Shipper report toward MILESTONE_4 and every other role toward
        // MILESTONE_5; only the order's role matters.
        if (orderDetail.role == TokenOwnerRole.HubShipper
                || orderDetail.role == TokenOwnerRole.Shipper) {
            nextMilestoneName = MilestoneNumber.MILESTONE_4.name();
        } else {
            nextMilestoneName = MilestoneNumber.MILESTONE_5.name();
        }
        return nextMilestoneName;
    }

    private boolean hasDiscrepancy() {
        // A held entry, any discrepant cargo item, or any of the three view flags counts. Items
        // that are not ICargoItem are skipped by the loop.
        if (!discrepancyStore.getDiscrepancies().isEmpty()) { // 事先添加过异常
            return true;
        }
        if (cargoItems.size() == 0) {
            return false;
        }
        boolean hasDiscrepancy = false;
        int i = 0;
        for (; i < cargoItems.size(); i++) {
            if (cargoItems.get(i) instanceof ICargoItem) {
                if (((ICargoItem) cargoItems.get(i)).isDiscrepancy()) {//货物系列是否有异常信息
                    hasDiscrepancy = true;
                    break;
                }
                continue;
            }
        }
        if (!hasDiscrepancy) {
            hasDiscrepancy = mView.isEditable()
                    || mView.isLoading()
                    || mView.isCompleted();
        }
        return hasDiscrepancy;
    }

    private boolean hasDamageOrShortage() {
        // Like hasDiscrepancy, but only damage or shortage above zero counts, and only the first
        // two view flags. isCompleted, which becomes isRejected in buildHandshakeRequest, is left
        // to hasRejection.
        if (!discrepancyStore.getDiscrepancies().isEmpty()) {
            return true;
        }
        if (cargoItems.size() == 0) {
            return false;
        }
        boolean hasException = false;
        int i = 0;
        for (; i < cargoItems.size(); i++) {
            OrderLineDiscrepancyDetail detail = toDiscrepancyDetail(cargoItems.get(i));
             if (detail != null) {
                if (detail.getDamageQuantity(0) > 0 || detail.getShortageQuantity(0) > 0) {
                    hasException = true;
                    break;
                }
                continue;
            }
        }
        if (!hasException) {
            hasException = mView.isEditable() || mView.isLoading();
        }
        return hasException;
    }

    private boolean needsDiscrepancyRequest() {
        // Chooses the flag-only request shape, never for orders that allow detailed reporting.
        // Otherwise it applies when a view flag is set or, on orders reporting picked quantities,
        // when some picked count differs.
        if (orderDetail.isAllowReportDiscrepancyDetail()) {
            return false;
        }

        return mView.isEditable()
                || mView.isLoading()
                || mView.isCompleted()
                || (orderDetail.isReportPickedQuantity(operational)
                && buildPickupQuantityDetail() != null);
    }

    private boolean hasRejection() {
        // When any entry is held, only the held entries are checked, and cargo items and the
        // isCompleted flag are ignored. A held damage entry together with a rejected list item
        // returns false.
        if (!discrepancyStore.getDiscrepancies().isEmpty()) {
            List<OrderLineDiscrepancyDetail> items = new ArrayList(discrepancyStore.getDiscrepancies().values());
            for (int i = 0; i < items.size(); i++) {
                if (items.get(i) instanceof ICargoItem) {
                    if (((ICargoItem) items.get(i)).isRejected()) {
                        return true;
                    }
                }
            }
        } else {
            if (cargoItems.size() == 0) {
                return false;
            }
            boolean hasRejection = false;
            int i = 0;
            for (; i < cargoItems.size(); i++) {
                if (cargoItems.get(i) instanceof ICargoItem) {
                    if (((ICargoItem) cargoItems.get(i)).isRejected()) {
                        hasRejection = true;
                        break;
                    }
                }
            }
            // Without held entries, a rejected item or the isCompleted flag counts.
            return hasRejection ? true : mView.isCompleted();
        }
        return false;
    }

    private boolean hasSkuItems() {
        if (cargoItems.size() == 0) {
            return false;
        }
        boolean hasSku = false;
        for (int i = 0; i < cargoItems.size(); i++) {
            OrderLineDiscrepancyDetail detail = toDiscrepancyDetail(cargoItems.get(i));
            if (detail == null) {
                continue;
            }
            if (detail instanceof SkuItem) {
                hasSku = true;
                break;
            }
        }
        return hasSku;
    }

    private boolean hasExceptionItems() {
        // Only the order-total OrderExItem is checked; line and SKU items never count.
        if (cargoItems.size() == 0) {
            return false;
        }
        boolean hasException = false;
        for (int i = 0; i < cargoItems.size(); i++) {
            OrderLineDiscrepancyDetail detail = toDiscrepancyDetail(cargoItems.get(i));
            if (detail == null) {
                continue;
            }
            if (detail instanceof OrderExItem) {
                if (detail.isDiscrepancy()) {
                    hasException = true;
                    break;
                }
            }
        }
        return hasException;
    }

    private boolean allPickedOnly() {
        // False as soon as a discrepant item holds more than a pick change. Otherwise the result
        // is true when fewer entries are non-discrepant details than the list holds. [total with a
        // pick-only change] gives 0 < 1, true, and [untouched total] gives 1 < 1, false. Items
        // that are not details add to the size but not to the count.
        int pickedOnly = 0;
        // 判断是否存在真正的异常项
        for (TypedItem item : cargoItems) {
            OrderLineDiscrepancyDetail detail = toDiscrepancyDetail(item);
            if (detail == null) {
                continue;
            }
            if (!detail.isDiscrepancy()) {
                pickedOnly++;
            } else {
                if (!detail.isOnlyPicked()) {
                    return false;
                }
            }
        }
        return pickedOnly < cargoItems.size();
    }

    public void openCamera() {
        Intent intent = new Intent(context, TakePhotoActivity.class);
        // max_count is the number of photos still allowed, -1 when there is no limit; request code
        // 1.
        intent.putExtra("max_count", remainingPhotoSlots());
        host.startActivityForResult(intent, 1);
    }

    public void openPictureList() {
        Intent intent = new Intent(context, PictureListActivity.class);
        // Same limit as openCamera; request code 2.
        intent.putExtra("max_count", remainingPhotoSlots());
        host.startActivityForResult(intent, 2);
    }

    public boolean canAddPhoto() {
        // Blocks with a toast naming the limit once photoPaths reaches maxPhotoCount.
        if (maxPhotoCount > 0 && photoPaths.size() >= maxPhotoCount) {
            mView.showToastMessage(detailRepo.getString(R.string.pic_limit, maxPhotoCount));
            return false;
        }
        return true;
    }

    public List<TypedItem> getCargoItems() {
        // Returns the live list, so any caller that changes it changes what is displayed.
        return cargoItems;
    }

    public void updateCurrentQuantities(int qPicked, int qDamaged, int qShort, int qRejected) {
        // editIndex starts at -1, so calling this before any item click fails with an
        // IndexOutOfBoundsException.
        OrderLineDiscrepancyDetail detail = (OrderLineDiscrepancyDetail) getCargoItems().get(editIndex);
        applyQuantities(detail, qPicked, qDamaged, qShort, qRejected);
        refreshCargoList();
    }

    public void applyQuantities(OrderLineDiscrepancyDetail detail, int qPicked, int qDamaged,
            int qShort, int qRejected) { // 需要时再创建对象，不需要时置空
        // 拿， -1时是非编辑状态，不需要提交
        if (qPicked >= 0 && qPicked != detail.getTotalQuantity()) {
            detail.setPickedQuantity(qPicked);
        } else {
            detail.setPickedQuantity(null);
        }
        if (qDamaged > 0) {
            detail.setDamageQuantity(qDamaged);
        } else {
            detail.setDamageQuantity(null);
        }
        if (qShort > 0) {
            detail.setShortageQuantity(qShort);
        } else {
            detail.setShortageQuantity(null);
        }
        if (qRejected > 0) {
            detail.setRejectQuantity(qRejected);
        } else {
            detail.setRejectQuantity(null);
        }
    }

    /** 剩余可选照片数, 不限数量时为 -1 */
    private int remainingPhotoSlots() {
        // A limit of 9 with 3 photos gives 6, and the result reaches 0 once the limit is met.
        if (maxPhotoCount > 0) {
            return maxPhotoCount - photoPaths.size();
        } else {
            return -1;
        }
    }


    public int getSelectedPosition() {
        return selectedPosition;
    }

    public void setSelectedPosition(int posion) {
        this.selectedPosition = posion;
    }

    private void sendHandshakeIfNeeded(HsData request) {
        // 可握手时，生成二维码
        if (orderDetail.isCanHandshake()) {
            startQrCodeActivity(request);
        }
    }





    public void startQrCodeActivity(HsData request) {
        if (orderDetail == null) {
            return;
        }
        // The QR page gets the order as JSON with request code 4, plus the handshake data,
        // milestone and relation id when data is given.
        String orderDetailJson = ServiceLocator.getInstance().getGson().toJson(orderDetail);
        Intent intent =
                new Intent(context, QRCodeActivity.class).putExtra("EXTRA_ORDER", orderDetailJson);
        if (request != null) {
            intent.putExtra("EXTRA_HANDSHAKE_REQUEST",
                    ServiceLocator.getInstance().getGson().toJson(request));
            // Photo paths and their picture type go along only when EPOD is not compulsory; in the
            // compulsory case they were uploaded earlier and are already in the data's files.
            if (!needsHandshake()) {
                intent.putExtra("EXTRA_FILE_PATH", new ArrayList(photoPaths));
                intent.putExtra("EXTRA_PIC_TYPE", getPicType2(true).name());
            }
            // The relation id set by the most recent buildHsData call.
            intent.putExtra("EXTRA_RELATION_ID", relationId);
            intent.putExtra("EXTRA_MILESTONE", orderDetail.getNextMilestone().name());
        }
        host.startActivityForResult(intent, 4);
    }

    /**
     * 提交握手实体类，来自 buildReportRequest
     */
    private HsData buildHsData(ReportDiscrepancyRequest request, List<FileInfo> fileInfos) {
        HsRequestData data = new HsRequestData();
        data.setTokenId(orderDetail.id);
        data.setComments(mView.getComment());
        data.setSubOrderId(getSubOrderId());

        //类型与外层重复，置空.
        request.type = null;
        if (request.exception != null) {
            request.exception.type = null;
        }
        // The exception object is passed on as it is, with its type already cleared above; the
        // type fields are also cleared on the caller's request.
        data.setExceptionDetail(request.exception);

        data.setOrderPickupQuantityDetail(request.orderPickupQuantityDetail);
        if (fileInfos != null) data.setFiles(fileInfos);

        HsData HSData = new HsData();
        // The coordinates come from the stored session values, not from getCurrentLocation.
        HSData.latitude = (sessionManager.getLocationLat());
        HSData.longitude = (sessionManager.getLocationLon());
        HSData.setRole(sessionManager.getRelationDetails().role);
        HSData.getOrders().add(data);
        HSData.getOrders().get(0).setTokenId(orderDetail.id);
        HSData.setSubOrderId(getSubOrderId());

        // Reset on every call, so each HsData gets its own key or none.
        relationId = null;
        UploadPicRequest.Type picType = getPicType2(
                false); // 是否有 异常情况才会用到 relationId  和 epod 信息
        if (picType.isException()) {
            relationId = OrderUtils.makeUniqueKey(sessionManager.getDeviceToken());
            LogUtil.info2("CargoInfoPresenter", "握手报告异常：exRelationId: " + relationId);
        }
        HSData.setRelationId(relationId);
        return HSData;
    }

    private ArrayList<String> getSkuCodes() {
        ArrayList<String> result = new ArrayList<>();
        for (int i = 0; i < cargoItems.size(); i++) {
            if (cargoItems.get(i) instanceof SkuItem) {
                result.add(((SkuItem) cargoItems.get(i)).getCargoCode());
            }
        }
        return result;
    }

    private ArrayList<String> getSkuCodesExcept(int position) {
        ArrayList<String> result = new ArrayList<>();
        for (int i = 0; i < cargoItems.size(); i++) {
            // position is a cargoItems index, and the SKU there is left out so its own code is not
            // in the list.
            if (i != position && (cargoItems.get(i) instanceof SkuItem)) {
                result.add(((SkuItem) cargoItems.get(i)).getCargoCode());
            }
        }
        return result;
    }

    private boolean canRejection() {
        return orderDetail.canRejection();
    }

    public OrderDetail getOrderDetail() {
        return orderDetail;
    }

    public Map<String, OrderLineDiscrepancyDetail> getDiscrepancyMap() {
        // Returns the holder's live map; changes to it affect hasDiscrepancy and the other checks
        // here.
        return discrepancyStore.getDiscrepancies();
    }

    public String getSubOrderId() {
        return subOrderId;
    }

    public void setSubOrderId(String subOrderId) {
        this.subOrderId = subOrderId;
    }

    public TokenOwnerRole getRole() {
        return sessionManager.getCurrentTokenOwnerRole();
    }

    public boolean isOperational() {
        return operational;
    }
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(UpdateCargolineEvent event) {
        // Runs on the main thread and does nothing when the snapshot is empty.
        CargoLinesHolder holder = CargoLinesHolder.getInstance();
        if (holder.getItems() == null || holder.getItems().size() <= 0){
            return;
        }
        List<TypedItem> allItems = getCargoItems();

        for (int i = 0; i < getCargoItems().size(); i++) {
            TypedItem item1 =allItems.get(i);
            // Each displayed order-line item is replaced by the snapshot item with the same
            // order-line id, so edits made on another page show here. Matching is by id, not by
            // position, and every snapshot item is cast to OrderLineDiscrepancyDetail.
            if (item1 != null && item1 instanceof OrderLineExItem){
                OrderLineExItem exItem = (OrderLineExItem) item1;
                for (TypedItem item2 : holder.getItems()) {
                    OrderLineDiscrepancyDetail itemDetail = (OrderLineDiscrepancyDetail) item2;
                    if (StringUtils.equals(exItem.getOrderLineId(), itemDetail.getOrderLineId())){
                        allItems.set(i, item2);
                    }
                }
            }
        }
        // Only the list is redrawn; unlike refreshCargoList, photo and button state are not
        // recomputed.
        mView.onRefreshDone();
    }

}
