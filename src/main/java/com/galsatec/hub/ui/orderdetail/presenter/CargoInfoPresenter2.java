/*
 * Drives the cargo-information section of the order detail screen. It takes the OrderDetail from
 * the hosting OrderDetails2Activity in startLogic and from each UpdateOrderDetailsEvent, pushes
 * its fields to mView in refreshView, and chooses the action controls from the order's state and
 * the role stored in session. Each user action first needs GPS and a usable location. It then
 * either opens another screen (drivers, ETC, trucks, scanner, remark, EPOD, QR handshake) or sends
 * a MILESTONE_4 or MILESTONE_5 update through MilestoneModel, reporting the outcome by toast and a
 * NotifyOrderDetailRatingEvent. model and session must be injected before startLogic runs.
 */
package com.galsatec.hub.ui.orderdetail.presenter;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.view.View;

import androidx.fragment.app.Fragment;

import com.baidu.location.BDLocation;
import com.galsatec.comm.bean.FileInfo;
import com.galsatec.comm.bean.MilestoneNumber;
import com.galsatec.comm.di.scope.ContextLife;
import com.galsatec.comm.scan.ScanManager;
import com.galsatec.comm.tools.MapUtil;
import com.galsatec.comm.utils.StringUtils;
import com.galsatec.comm.utils.ToastUtils;
import com.galsatec.comm.view.bottomsheet.XBottomSheetDialog;
import com.galsatec.comm.view.bottomsheet.XBottomSheetUtil;
import com.galsatec.hub.R;
import com.galsatec.hub.ServiceLocator;
import com.galsatec.hub.controller.OrderSelectionManager;
import com.galsatec.hub.data.error.ExceptionHandler;
import com.galsatec.hub.model.HsData;
import com.galsatec.hub.model.HsRequestData;
import com.galsatec.hub.model.OrderDetail;
import com.galsatec.hub.model.OrderRemark;
import com.galsatec.hub.model.OrderToken;
import com.galsatec.hub.model.StatusCodeType;
import com.galsatec.hub.model.TokenOwnerRole;
import com.galsatec.hub.model.event.GotoMilestoneEvent;
import com.galsatec.hub.model.event.NotifyOrderDetailRatingEvent;
import com.galsatec.hub.model.event.RefreshLocationEvent;
import com.galsatec.hub.model.event.UpdateOrderDetailsEvent;
import com.galsatec.hub.model.request.UpdateMilestoneRequest;
import com.galsatec.hub.model.response.UpdateMilestone;
import com.galsatec.hub.ui.DriversInfoActivity;
import com.galsatec.hub.ui.QRCodeActivity;
import com.galsatec.hub.ui.TruckListActivity;
import com.galsatec.hub.ui.etc.VisibleEtcActivity;
import com.galsatec.hub.ui.orderdetail.OrderDetails2Activity;
import com.galsatec.hub.ui.orderdetail.RemarkActivity;
import com.galsatec.hub.ui.orderdetail.contract.OrderInfoContract;
import com.galsatec.hub.ui.orderdetail.model.MilestoneModel;
import com.galsatec.hub.ui.scan.QuickHsScanActivity;
import com.galsatec.hub.ui.uploadpic.HsDeliveryEpodActivity;
import com.galsatec.hub.util.AppPreferences;
import com.galsatec.hub.util.DateFormats;
import com.galsatec.hub.util.DeviceCompat;
import com.galsatec.hub.util.LogUtil;
import com.galsatec.hub.util.role.RoleNameUtils;

import java.text.ParseException;
import java.util.ArrayList;
import java.util.List;

import javax.inject.Inject;

import rx.Subscriber;

/**
 * 订单详情中货物信息的 Presenter
 */
public class CargoInfoPresenter2 extends OrderInfoContract.OrderInfoPresenter {

    /**
     * Supplies localized strings and the updateMilestone call. It is set by field injection, so it
     * is null on an instance built with only the constructor.
     */
    @Inject
    MilestoneModel model;
    /**
     * Source of the current token owner role, owner company id, relation details, stored
     * coordinates and the fallback location.
     */
    @Inject
    AppPreferences session;

    /**
     * Stays false until an UpdateOrderDetailsEvent sets it. Until then every refreshView,
     * including the first one from startLogic, ends in onPauseView instead of showing action
     * buttons.
     */
    private boolean operational = false;

    /**
     * Used for intents, toasts, string lookups and the Chinese-locale checks. The constructor
     * qualifier asks for the Activity context.
     */
    private Context context;
    /**
     * Hosts the section and starts the screens whose results come back with request codes 4, 14
     * and 18. Its activity must be an OrderDetails2Activity.
     */
    private Fragment fragment;
    /**
     * Null until startLogic or an UpdateOrderDetailsEvent sets it. refreshView and showQrCode
     * return early on null, but the action methods dereference it directly.
     */
    private OrderDetail orderDetail;

    /**
     * Package-private, last value from a RefreshLocationEvent. An event without a location resets
     * it to null, which sends getLocation back to session.
     */
    BDLocation location;

    @Inject
    public CargoInfoPresenter2(@ContextLife("Activity") Context context, Fragment fragment) {
        this.context = context;
        this.fragment = fragment;
    }

    @Override
    public void init() {
    }

    @Override
    public void startLogic() {
        // The cast throws ClassCastException if the fragment sits in any other activity.
        // getActivity returns null once the fragment is detached.
        OrderDetails2Activity detailsActivity = (OrderDetails2Activity) fragment.getActivity();
        orderDetail = detailsActivity.getOrderDetail();

        refreshView();
    }

    @org.greenrobot.eventbus.Subscribe
    public void onEvent(UpdateOrderDetailsEvent event) {
        // Replaces the order and the operational flag together before redrawing, so the action bar
        // always reflects the newest event.
        this.orderDetail = event.orderDetail;
        operational = event.isOperational;
        refreshView();
    }

    /**
     * 更新位置信息
     */
    @org.greenrobot.eventbus.Subscribe
    public void onEvent(RefreshLocationEvent event) {
        // Assigned before the null check, so an event with no location clears the earlier one
        // instead of keeping it.
        this.location = event.getLocation();
        if (location == null) {
            LogUtil.info2("CargoInfoPresenter", "Listen RefreshLocationEvent location is null.");
            return;
        }
        LogUtil.verbose("onEvent", "Listen RefreshLocationEvent location: " + location.getLatitude() + "," + location.getLongitude());
    }

    /**
     * 优先返回通过 RefreshLocationEvent 收到的 location,
     * 没有则从 session 中获取, 都获取不到时返回 null.
     *
     * @return bdlocation or null
     */
    private BDLocation getLocation() {
        // Order of precedence: the event location, then session.getLocation(), then null. Callers
        // hand the result to MapUtil.checkLocAndToast.
        if (location != null) {
            return location;
        } else {
            BDLocation loc = session.getLocation();
            LogUtil.info2("CargoInfoPresenter", "loc is " + loc);
            if (loc != null) {
                return loc;
            } else {
                LogUtil.info2("CargoInfoPresenter", "get location is null.");
                return null;
            }
        }
    }

    private void refreshView() {
        // Without an order nothing is drawn, and the action bar is left as it was.
        if (orderDetail == null) {
            return;
        }
        //erp reference
        mView.showMessage2(orderDetail.erpNumber);
        //order number
        mView.showWarning(orderDetail.orderNumber);
        //Drivers
        ((OrderInfoContract.OrderInfoView) mView).showDrivers(orderDetail.drivers);
        //order info
        mView.showOrderDetail(orderDetail);

        //底部按钮栏各种状态
        mView.setButtonsVisible((orderDetail.isDelivered()
                                 || (TokenOwnerRole.HubConsignee.equals(session.getCurrentTokenOwnerRole()) && orderDetail.isHandover())),
                                 DeviceCompat.isChineseLocale(context));

        //shipper code
        String shipperCode = TextUtils.isEmpty(orderDetail.shipperName) ? "" : orderDetail.shipperName;
        // A null or empty shipperName is shown as an empty string.
        mView.showCode(shipperCode);

        //startingLabelNode
        if (orderDetail.pickupDetail != null) {
            // Builds "<pickup label> : <date> <from>-<to>", with both times passed through
            // formatTime. A time that fails to parse appears as the text "error".
            StringBuffer pickupAddrStringBuff = new StringBuffer()
                    .append(model.getString(R.string.order_sla_pickup)).append(" : ")
                    .append(orderDetail.pickupDetail.date).append(" ").append(
                            formatTime(orderDetail.pickupDetail.fromTime)).append("-")
                    .append(formatTime(orderDetail.pickupDetail.toTime));
            // The view gets the built label, then the pickup company name and address.
            mView.showAddress(pickupAddrStringBuff.toString(), orderDetail.pickupDetail.companyName,
                              orderDetail.pickupDetail.address);
        }

        //endingLabelNode
        if (orderDetail.deliveryDetail != null) {
            // Same layout as the pickup line, with the delivery label and times, shown through
            // showContact.
            StringBuffer deliveryAddrStringBuff = new StringBuffer()
                    .append(model.getString(R.string.order_sla_delivery)).append(" : ")
                    .append(orderDetail.deliveryDetail.date).append(" ").append(
                            formatTime(orderDetail.deliveryDetail.fromTime))
                    .append("-").append(formatTime(orderDetail.deliveryDetail.toTime));
            mView.showContact(deliveryAddrStringBuff.toString(),
                              orderDetail.deliveryDetail.companyName,
                              orderDetail.deliveryDetail.address);
        }
        //client reference number
        mView.showNote(orderDetail.clientReferenceNumber);
        //custom fields
        ((OrderInfoContract.OrderInfoView) mView).showCustomFields(orderDetail.customFields, DeviceCompat.isChineseLocale(context));

        // Action buttons are offered only when operational is true and the order is not both a
        // compulsory handshake and a split-quantity leaf. For example, compulsoryHandshake() true
        // with hasSplitQuantityLeaf true pauses the view even when operational.
        if (operational && (!orderDetail.compulsoryHandshake() || !orderDetail.hasSplitQuantityLeaf)) {
            updateActionButtons();
        } else {
            mView.onPauseView();
        }
    }

    /**
     * Checks the states in the order pick, delivery, dispatch, rating, and the first true check
     * wins. In the pick and delivery states a compulsory handshake is tested before
     * isCanHandshake, so an order that is both only reaches setOwnerRole or setTokenRole.
     */
    private void updateActionButtons() {
        mView.showErrorRes(View.VISIBLE);
        mView.showTitleRes(View.GONE);
        if (orderDetail.isCanPick()) {

            if (orderDetail.compulsoryHandshake()) {
                mView.setOwnerRole(session.getCurrentTokenOwnerRole());
            } else if (orderDetail.isCanHandshake()) {
                mView.showOwnerRole(session.getCurrentTokenOwnerRole());
                mView.setOwnerRole(session.getCurrentTokenOwnerRole());
            } else {
                // A pick state with no handshake option only shows the role.
                mView.showOwnerRole(session.getCurrentTokenOwnerRole());
            }

        } else if (orderDetail.isCanDelivery()) {

            if (orderDetail.compulsoryHandshake()) {
                mView.setTokenRole(session.getCurrentTokenOwnerRole());
            } else if (orderDetail.isCanHandshake()) {
                mView.setTokenRole(session.getCurrentTokenOwnerRole());
                mView.updateOwnerRole(session.getCurrentTokenOwnerRole());
            } else {
                // A delivery state with no handshake option only updates the role.
                mView.updateOwnerRole(session.getCurrentTokenOwnerRole());
            }

        } else if (orderDetail.isCanDispatch()) {   //车辆调度
            mView.showEmpty();
            mView.onResumeView();
        } else if (orderDetail.isCanRating()) {     //打分
            mView.hideLoading3();
        } else {
            // When no state matches, the VISIBLE call made at the start of the method is reversed.
            mView.showErrorRes(View.GONE);
        }
    }

    /**
     * 跳转到该订单状态中的下一个状态
     */
    public void gotoMilestone() {
        // Posts the milestone navigation event first, then a rating event with shouldShowDialog
        // false.
        postGotoMilestoneEvent();
        postRatingEvent(false);
    }

    public void openDriversInfo() {
        Intent intent = new Intent(context, DriversInfoActivity.class);
        // Copied into an ArrayList because putParcelableArrayListExtra takes one. addAll throws if
        // drivers is null.
        ArrayList drivers = new ArrayList<>();
        drivers.addAll(orderDetail.drivers);
        intent.putParcelableArrayListExtra("EXTRA_DRIVERS", drivers);
        context.startActivity(intent);
    }

    public void openEtcInfo() {
        Intent intent = new Intent(context, VisibleEtcActivity.class);
        // The receiver gets no EXTRA_ETC_TEMP at all when the order has no temperature detail.
        if (orderDetail.temperatureDetail != null) {
            intent.putExtra("EXTRA_ETC_TEMP", orderDetail.temperatureDetail);
        }
        context.startActivity(intent);
    }

    public void openTruckList() {
        //判断GPS是否打开
        if (!mView.openedGps()) {
            LogUtil.info2("CargoInfoPresenter", "提示打开GPS");
            return;
        }
        BDLocation location = getLocation();
        //位置检查不通过时进行提示，不进行跳转
        if (!MapUtil.checkLocAndToast(context, location)) {
            return;
        }
        // The truck list receives single-element lists holding this order's id and number at the
        // same position.
        List<String> orderIds = new ArrayList<String>();
        orderIds.add(orderDetail.id);
        List<String> orderNums = new ArrayList<String>();
        orderNums.add(orderDetail.orderNumber);
        context.startActivity(new Intent(context, TruckListActivity.class)
                .putStringArrayListExtra("EXTRA_ORDER_IDS", (ArrayList<String>) orderIds)
                .putStringArrayListExtra("EXTRA_ORDER_NUMBERS", (ArrayList<String>) orderNums)
        );
    }

    public void openScan() {
        //判断GPS是否打开
        if (!mView.openedGps()) {
            LogUtil.info2("CargoInfoPresenter", "提示打开GPS");
            return;
        }
        BDLocation location = getLocation();
        //位置检查不通过时进行提示，不进行跳转
        if (!MapUtil.checkLocAndToast(context, location)) {
            return;
        }
        List<String> orderIds = new ArrayList<String>();
        orderIds.add(orderDetail.id);
        //处于 MILESTONE_4 且为 HAND_OVER_IN 时扫描使用 MILESTONE_3
        boolean isHandover = MilestoneNumber.MILESTONE_4.equals(orderDetail.currentMilestone) && "HAND_OVER_IN".equals(orderDetail.handOverType);
        // A handover-in at MILESTONE_4 scans against MILESTONE_3, and any other order uses
        // getNextMilestone(). For example, currentMilestone MILESTONE_4 with handOverType
        // "HAND_OVER_IN" sends "MILESTONE_3" as EXTRA_MILESTONE.
        MilestoneNumber nextMilestoneTemp = isHandover ? MilestoneNumber.MILESTONE_3 : orderDetail.getNextMilestone();
        List<OrderDetail> ods = new ArrayList<>();
        ods.add(orderDetail);
        // Shares this order through the OrderSelectionManager singleton, in addition to the extras
        // on the scan intent.
        OrderSelectionManager.getInstance().setOrders(ods);
        com.google.zxing.integration.android.IntentIntegrator instance = ScanManager.getInstance(fragment.getActivity());
        instance.setCaptureActivity(QuickHsScanActivity.class);
        instance.addExtra("EXTRA_ORDER_IDS", (ArrayList<String>) orderIds);
        // name() is called on the chosen milestone, so getNextMilestone() must not return null on
        // the non-handover path.
        instance.addExtra("EXTRA_MILESTONE", nextMilestoneTemp.name());
        instance.addExtra("orderNum", orderDetail.orderNumber);
        // Marks this as a single-order scan rather than a batch.
        instance.addExtra("EXTRA_IS_BATCH", false);
        instance.initiateScan();

    }

    public void pickup2() {
        // Same GPS and location gate as the other actions. It is checked again in submitPickup.
        if (!mView.openedGps()) {
            LogUtil.info2("CargoInfoPresenter", "提示打开GPS");
            return;
        }
        BDLocation location = getLocation();
        //位置检查不通过时进行提示，不进行跳转
        if (!MapUtil.checkLocAndToast(context, location)) {
            LogUtil.info2("CargoInfoPresenter", "pickup(),location is null.");
            return;
        }
        TokenOwnerRole role = session.getCurrentTokenOwnerRole();
        //Shipper 在 MILESTONE_3 / MILESTONE_3_1 时先填写备注
        if (TokenOwnerRole.Shipper.equals(role)
            && (MilestoneNumber.MILESTONE_3.equals(orderDetail.currentMilestone) || MilestoneNumber.MILESTONE_3_1.equals(orderDetail.currentMilestone))) {

            // A Shipper at MILESTONE_3 or MILESTONE_3_1 first goes to RemarkActivity. Its result
            // returns to the fragment under request code 18.
            Intent intent = new Intent(context, RemarkActivity.class);
            intent.putExtra("EXTRA_SUBMIT_NAME", RoleNameUtils.getRoleName(session.getCurrentTokenOwnerRole(), context));
            fragment.startActivityForResult(intent, 18);

        } else {
            // Any other role or milestone submits at once with no images and no remark, so the
            // request carries no remark object.
            submitPickup(null, null);
        }

    }

    /**
     * 提交到3到4的订单状态
     */
    public void submitPickup(ArrayList<FileInfo> pickupImages, String remark) {
        // submitPickup is public and keeps its own GPS and location checks, so it does not depend
        // on pickup2 having run first.
        if (!mView.openedGps()) {
            LogUtil.info2("CargoInfoPresenter", "提示打开GPS");
            return;
        }
        BDLocation location = getLocation();
        //位置检查不通过时进行提示，不进行跳转
        if (!MapUtil.checkLocAndToast(context, location)) {
            LogUtil.info2("CargoInfoPresenter", "pickup(),location is null.");
            return;
        }
        //设置请求参数
        UpdateMilestoneRequest updateMilestoneRequest = new UpdateMilestoneRequest();
        updateMilestoneRequest.orders = new ArrayList<OrderToken>();
        updateMilestoneRequest.orders.add(new OrderToken(orderDetail.id));
        //设置经纬度
        updateMilestoneRequest.latitude = session.getLocationLat();
        // The coordinates come from session's stored latitude and longitude, not from the
        // BDLocation checked above.
        updateMilestoneRequest.longitude = session.getLocationLon();
        updateMilestoneRequest.ownerCompanyId = session.getCurrentOwnerCompanyId();

        // A remark is attached only when there is at least one image or non-empty remark text. For
        // example, null images with remark "" send none.
        if ((pickupImages != null && pickupImages.size() > 0) || !StringUtils.isEmpty(remark)) {
            updateMilestoneRequest.remark = new OrderRemark(orderDetail.orderNumber, pickupImages, remark);
        }

        // Requests MILESTONE_4 for this one order. The subscription is handed to mRxManage.
        mRxManage.add(model.updateMilestone(MilestoneNumber.MILESTONE_4, updateMilestoneRequest)
                           .subscribe(new Subscriber<UpdateMilestone>() {
                               @Override
                               public void onNext(UpdateMilestone updateMilestone) {
                                   handleMilestone(updateMilestone);
                               }

                               @Override
                               public void onStart() {
                                   mView.showLoading("");
                               }

                               @Override
                               public void onCompleted() {
                                   mView.hideLoading();
                               }

                               @Override
                               public void onError(Throwable t) {
                                   mView.hideLoading();
                                   // ExceptionHandler.toStatusCode maps the throwable to a status
                                   // whose string resource is shown as a toast.
                                   ToastUtils.show(context, context.getString(ExceptionHandler.toStatusCode(t).getrId()));
                               }

                               /**
                                * 处理送往3到4的
                                */
                               public void handleMilestone(UpdateMilestone updateMilestone) {
                                   // A null body counts as no result: nothing is shown and no
                                   // rating event is posted.
                                   if (updateMilestone == null) {
                                       return;
                                   }
                                   // Any nonzero successCount counts as success: a toast chosen by
                                   // RoleNameUtils.pickByRole from the current role against
                                   // HubShipper, then a rating event that asks for the dialog.
                                   if (updateMilestone.successCount != 0) {
                                       String message = RoleNameUtils.pickByRole(session.getCurrentTokenOwnerRole(),
                                                                TokenOwnerRole.HubShipper,
                                                                context.getString(R.string.hub_pickup_success),
                                                                context.getString(R.string.pickup_success));

                                       ToastUtils.show(context, message);
                                       postRatingEvent(true);
                                   } else if (updateMilestone.orderBatchOperationResults != null
                                              && !updateMilestone.orderBatchOperationResults.isEmpty()) {
                                       // With zero successes only the first batch result's
                                       // errorCode is shown. A null or empty result list shows
                                       // nothing.
                                       final StatusCodeType statusCodeType = StatusCodeType.parseStatusCode(updateMilestone.orderBatchOperationResults.get(0).errorCode);
                                       int rId = statusCodeType.getrId();
                                       mView.showToastMessage(model.getString(rId));
                                   }
                               }
                           })
        );
    }

    public void deliver() {
        //判断GPS是否打开
        if (!mView.openedGps()) {
            LogUtil.info2("CargoInfoPresenter", "提示打开GPS");
            return;
        }
        BDLocation location = getLocation();
        //位置检查不通过时进行提示，不进行跳转
        if (!MapUtil.checkLocAndToast(context, location)) {
            return;
        }

        // Delivery moves the order to MILESTONE_5 using the plain request from
        // buildUpdateMilestoneRequest, which never carries a remark.
        mRxManage.add(model.updateMilestone(MilestoneNumber.MILESTONE_5, buildUpdateMilestoneRequest())
                           .subscribe(new Subscriber<UpdateMilestone>() {
                               @Override
                               public void onNext(UpdateMilestone updateMilestone) {
                                   handleMilestone(updateMilestone);
                               }

                               @Override
                               public void onStart() {
                                   mView.showLoading("");
                               }

                               @Override
                               public void onCompleted() {
                                   mView.hideLoading();
                               }

                               @Override
                               public void onError(Throwable t) {
                                   mView.hideLoading();
                                   ToastUtils.show(context, context.getString(ExceptionHandler.toStatusCode(t).getrId()));
                               }

                               /**
                                * 处理送往5的
                                */
                               public void handleMilestone(UpdateMilestone updateMilestone) {
                                   if (updateMilestone == null) {
                                       return;
                                   }
                                   if (updateMilestone.successCount != 0) {
                                       // Same result handling as pickup, but the success text is
                                       // picked against HubConsignee from the delivery strings.
                                       String message = RoleNameUtils.pickByRole(session.getCurrentTokenOwnerRole(),
                                                                TokenOwnerRole.HubConsignee,
                                                                context.getString(R.string.hub_deliver_success),
                                                                context.getString(R.string.deliver_success));
                                       ToastUtils.show(context, message);
                                       postRatingEvent(true);
                                   } else if (updateMilestone.orderBatchOperationResults != null
                                              && !updateMilestone.orderBatchOperationResults.isEmpty()) {
                                       final StatusCodeType statusCodeType = StatusCodeType.parseStatusCode(updateMilestone.orderBatchOperationResults.get(0).errorCode);
                                       int rId = statusCodeType.getrId();
                                       mView.showToastMessage(model.getString(rId));
                                   }
                               }
                           }));
    }

    public void handOver() {
        //判断GPS是否打开
        if (!mView.openedGps()) {
            LogUtil.info2("CargoInfoPresenter", "提示打开GPS");
            return;
        }
        BDLocation location = getLocation();
        //位置检查不通过时进行提示，不进行跳转
        if (!MapUtil.checkLocAndToast(context, location)) {
            return;
        }

        //检查是否需要上传epod
        if (orderDetail.isMandatoryEpod()) { //需要上传
            // When EPOD is mandatory, the user is told and the photo picker opens. The handshake
            // data then travels with the EPOD screen, and showQrCode is not called on this path.
            mView.showToastMessage(model.getString(R.string.alert_upload_epod));
            choosePicture();
        } else {                            //不需要上传
            showQrCode(buildHsData());
        }
    }

    /**
     * 选择拍照
     */
    public void choosePicture() {
        XBottomSheetUtil.choosePictureBottomSheet(context, new XBottomSheetDialog.OnItemClickListener() {
            @Override
            public void onClick(com.google.android.material.bottomsheet.BottomSheetDialog dialog, int which) {
                dialog.dismiss();
                // Item 0 maps to type 0 and any other index to 1. For example, which 1 and which 2
                // both give 1.
                int type = which == 0 ? 0 : 1;
                Intent intent = new Intent(context, HsDeliveryEpodActivity.class);
                intent.putExtra("EXTRA_GET_TYPE", type);
                ArrayList<OrderDetail> orders = new ArrayList<>();
                orders.add(orderDetail);
                intent.putParcelableArrayListExtra("EXTRA_ORDERS", orders);
                //put hs request data
                HsData hsTokenRequest = buildHsData();
                if (hsTokenRequest != null) {
                    intent.putExtra("EXTRA_HANDSHAKE_REQUEST", ServiceLocator.getInstance().getGson().toJson(hsTokenRequest));
                }

                // Request code 14 routes the EPOD screen's result back to the fragment.
                fragment.startActivityForResult(intent, 14);
            }
        });

    }

    /**
     * 交接二维码
     */
    public void openHandshakeQrCode() {
        //判断GPS是否打开
        if (!mView.openedGps()) {
            LogUtil.info2("CargoInfoPresenter", "提示打开GPS");
            return;
        }
        BDLocation location = getLocation();
        //位置检查不通过时进行提示，不进行跳转
        if (!MapUtil.checkLocAndToast(context, location)) {
            return;
        }
        HsData data = buildHsData();

        showQrCode(data);
    }

    /**
     * qr交接
     */
    public void showQrCode(HsData data) {
        // Nothing opens without an order.
        if (orderDetail == null) {
            return;
        }
        // The whole order is serialized to JSON with the shared Gson instance from ServiceLocator.
        String orderJson = ServiceLocator.getInstance().getGson().toJson(orderDetail);
        Intent intent = new Intent(context, QRCodeActivity.class)
                .putExtra("EXTRA_ORDER", orderJson);
        //put hs request data
        if (data != null) {
            intent.putExtra("EXTRA_HANDSHAKE_REQUEST", ServiceLocator.getInstance().getGson().toJson(data));
            // EXTRA_MILESTONE is sent only with handshake data, and getNextMilestone() must not be
            // null here.
            intent.putExtra("EXTRA_MILESTONE", orderDetail.getNextMilestone().name());
        }
        // Request code 4 routes the QR screen's result back to the fragment.
        fragment.startActivityForResult(intent, 4);
    }

    /**
     * 给hs token请求的数据
     */
    private HsData buildHsData() {
        // One token entry keyed by the order id. The role comes from session.getRelationDetails()
        // and the coordinates from session.
        HsRequestData tokenIds = new HsRequestData();
        tokenIds.setTokenId(orderDetail.id);

        HsData hsData = new HsData();
        hsData.latitude = session.getLocationLat();
        hsData.longitude = session.getLocationLon();
        hsData.setRole(session.getRelationDetails().role);
        hsData.getOrders().add(tokenIds);
        // Sets the id again on the entry at index 0. That entry is tokenIds only if getOrders()
        // was empty before the add.
        hsData.getOrders().get(0).setTokenId(orderDetail.id);
        return hsData;
    }

    public void postRatingEvent(boolean shouldShowDialog) {
        // shouldShowDialog is true after a successful milestone update and false when sent from
        // gotoMilestone.
        org.greenrobot.eventbus.EventBus.getDefault().post(new NotifyOrderDetailRatingEvent(shouldShowDialog));
    }

    public void postGotoMilestoneEvent() {
        // The event carries only the order id.
        org.greenrobot.eventbus.EventBus.getDefault().post(new GotoMilestoneEvent(orderDetail.id));
    }

    private String formatTime(String date) {
        try {
            // Parses with hourMinuteSecondFormat and re-renders with hourMinuteFormat. On a
            // ParseException the trace is printed and the literal "error" is returned, which then
            // shows in the address line.
            return DateFormats.hourMinuteFormat.format(
                    DateFormats.hourMinuteSecondFormat.parse(date));
        } catch (ParseException e) {
            e.printStackTrace();
        }
        return "error";
    }

    /**
     * 构建 3-5 请求参数
     */
    public UpdateMilestoneRequest buildUpdateMilestoneRequest() {
        //设置请求参数
        UpdateMilestoneRequest updateMilestoneRequest = new UpdateMilestoneRequest();
        // Carries the same id, session coordinates and owner company as the request in
        // submitPickup, but never a remark. deliver uses it.
        updateMilestoneRequest.orders = new ArrayList<OrderToken>();
        updateMilestoneRequest.orders.add(new OrderToken(orderDetail.id));
        //设置经纬度
        updateMilestoneRequest.latitude = session.getLocationLat();
        updateMilestoneRequest.longitude = session.getLocationLon();
        updateMilestoneRequest.ownerCompanyId = session.getCurrentOwnerCompanyId();
        return updateMilestoneRequest;
    }
}
