/*
 * Drives the order detail screen. init reads the intent extras and the session's relation details
 * and shows three tabs. startLogic then gets the order in one of three ways: from a content URI
 * observation, from a parcelled OrderDetail, or by fetching it from the server by id. It also
 * starts location updates that are re-posted on EventBus. Each loaded detail is stored in
 * orderDetail and broadcast as an UpdateOrderDetailsEvent. EventBus events trigger reloads or the
 * rating flow, which fetches rating info and shows a rating dialog. orderDetail, orderId and the
 * two parallel tab lists are the state these paths share, and startLogic relies on the fields that
 * init fills.
 */
package com.galsatec.hub.ui.orderdetail.presenter;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Handler;
import android.os.Message;

import androidx.fragment.app.Fragment;

import com.baidu.location.BDLocation;
import com.galsatec.comm.bean.AutoOperation;
import com.galsatec.comm.bean.OrderRatingInfo;
import com.galsatec.comm.bean.event.HandshakeEvent;
import com.galsatec.comm.di.scope.ContextLife;
import com.galsatec.comm.tools.RxBaiduLocation;
import com.galsatec.comm.utils.CommonUtils;
import com.galsatec.comm.utils.StringUtils;
import com.galsatec.comm.utils.ToastUtils;
import com.galsatec.hub.R;
import com.galsatec.hub.ServiceLocator;
import com.galsatec.hub.model.IModified;
import com.galsatec.hub.model.OrderDetail;
import com.galsatec.hub.model.RelationDetails;
import com.galsatec.hub.model.StatusCodeType;
import com.galsatec.hub.model.event.GotoMilestoneEvent;
import com.galsatec.hub.model.event.NotifyOrderDetailRatingEvent;
import com.galsatec.hub.model.event.RatingViewEvent;
import com.galsatec.hub.model.event.RefreshLocationEvent;
import com.galsatec.hub.model.event.RefreshOrderEvent;
import com.galsatec.hub.model.event.UpdateOrderDetailsEvent;
import com.galsatec.hub.model.request.RecallRequest;
import com.galsatec.hub.model.response.BaseResponse;
import com.galsatec.hub.model.response.BatchRatingResponse;
import com.galsatec.hub.model.response.OrderDetailResponse;
import com.galsatec.hub.model.response.RecallResponse;
import com.galsatec.hub.task.ErrorMessageHelper;
import com.galsatec.hub.ui.orderdetail.contract.AutoOperationContract.AutoOperationPresenter;
import com.galsatec.hub.ui.orderdetail.model.OrderOperationModel;
import com.galsatec.hub.ui.orderdetail.fragment.CargoInfoFragment;
import com.galsatec.hub.ui.orderdetail.fragment.ChatFragment;
import com.galsatec.hub.ui.orderdetail.fragment.DetailsFragment;
import com.galsatec.hub.ui.orderdetail.fragment.TimeLineFragment;
import com.galsatec.hub.util.AppPreferences;
import com.galsatec.hub.util.BatchRatingController;
import com.galsatec.hub.util.IntentExtras;
import com.galsatec.hub.util.LogUtil;

import java.util.ArrayList;
import java.util.List;

import javax.inject.Inject;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import rx.Observer;
import rx.Subscriber;

public class OrderDetailPresenter extends AutoOperationPresenter {
    @Inject
    OrderOperationModel orderDetailService;
    @Inject
    AppPreferences userSession;
    @Inject
    RxBaiduLocation locationService;
    /**
     * The current order. It stays null until one of the sources in startLogic delivers it, and the
     * EventBus handlers below ignore events while it is null.
     */
    OrderDetail orderDetail;
    RelationDetails relationDetails;
    IntentExtras intentHelper;
    /**
     * Key used for server fetches, reload matching and rating info. It comes from the ORDER_ID
     * extra or is copied from a loaded detail's id.
     */
    String orderId;
    private BatchRatingController ratingRequest;
    private Context context;
    private Activity activity;
    private Uri orderUri;
    /**
     * Created with the presenter but appended to the tabs only by addChatTab, so this same
     * instance is what the contains check finds.
     */
    private ChatFragment chatFragment = ChatFragment.newInstance();
    /**
     * Titles and fragments form parallel lists: index i of one names index i of the other.
     * isCurrentTabModified indexes tabFragments with the view's current tab position.
     */
    private List<String> tabTitles;
    private List<Fragment> tabFragments = new ArrayList<>();
    private boolean operational;
    /**
     * One-shot request, taken from the EXTRA_IS_RATING extra, to open the rating flow once the
     * order can be rated. maybeRateOrder clears it.
     */
    private boolean ratingPending;
    private AutoOperation autoOperation;
    /**
     * Makes only the first non-null emission of the URI observation start a server fetch. Later
     * emissions only refresh the title, the broadcast and the recall button.
     */
    private boolean detailsLoaded = false;

    @Inject
    public OrderDetailPresenter(@ContextLife("Activity") Context context, Activity activity) {
        this.context = context;
        this.activity = activity;
        intentHelper = new IntentExtras(activity);
    }

    @Override
    public void init() {
        relationDetails = userSession.getRelationDetails();

        Intent intent = intentHelper.getIntent();
        orderUri = intent.getData();
        orderDetail = (OrderDetail) intentHelper.getParcelableExtra("order_detail");
        orderId = intentHelper.getStringExtra("ORDER_ID");
        ratingPending = intentHelper.getBooleanExtra("EXTRA_IS_RATING",
                false);
        // With no URI, no parcelled detail and a blank or missing ORDER_ID there is nothing to
        // show, so the view is asked to exit.
        if (orderUri == null && orderDetail == null &&
                StringUtils.isBlank(orderId)) {
            mView.onExit();
        }
        autoOperation = (AutoOperation) intentHelper
                .getSerializableExtra("EXTRA_AUTO_OPERATION");
        operational = intentHelper.getBooleanExtra("EXTRA_IS_OPERATIONAL",
                false);
        // The three base tabs are, in order, details, cargo and route. onEvent relies on index 2
        // being the route timeline tab when it calls selectTab(2).
        tabTitles = new ArrayList<>();
        tabTitles.add(orderDetailService.getString(R.string.sub_title_details));
        tabTitles.add(orderDetailService.getString(R.string.sub_title_cargo));
        tabTitles.add(orderDetailService.getString(R.string.sub_title_route));
        tabFragments.add(DetailsFragment.newInstance());
        tabFragments.add(CargoInfoFragment.newInstance());
        tabFragments.add(TimeLineFragment.newInstance());
        mView.showPhotos(tabTitles, tabFragments);
    }

    private void addChatTab() {
        String sub_title_chat = orderDetailService.getString(
                R.string.sub_title_chat);
        // Both lists are checked so that repeated successful loads never add a second chat tab and
        // the lists keep the same length.
        if (!tabTitles.contains(sub_title_chat) && !tabFragments.contains(
                chatFragment)) {
            tabTitles.add(sub_title_chat);
            tabFragments.add(chatFragment);
            mView.refreshTabs();
        }

    }

    @Override
    public void startLogic() {
        // Sources are tried in priority order: a URI wins over a parcelled detail, which wins over
        // a bare id.
        if (orderUri != null) {
            loadOrderFromUri();
        } else if (orderDetail != null) {
            // A parcelled detail is shown without a server fetch. Its id becomes orderId, and
            // recall is hidden on this path.
            orderId = orderDetail.id;
            mView.showTitle(buildTitle(orderDetail));
            mView.showRecall(false);
            maybeRateOrder();
        } else if (StringUtils.isNotBlank(orderId)) {
            loadOrder(false);
        }

        // Location updates are added to mRxManage with the other subscriptions. Each fix is
        // re-posted as a RefreshLocationEvent after the base observer has handled it.
        mRxManage.add(locationService.getLocation().subscribe
                (new RxBaiduLocation.LocationObserver() {
            @Override public void onNext(BDLocation location) {
                super.onNext(location);
                EventBus.getDefault().post(new RefreshLocationEvent(location));
            }
        }));
    }

    /**
     * Observes the locally stored order behind orderUri, so onNext can run again each time that
     * data changes.
     */
    public void loadOrderFromUri() {
        mRxManage.add(ServiceLocator.getInstance().getDataAccessor()
                .observeOrderDetail(orderUri).subscribe(new Observer<OrderDetail>
                () {
            @Override public void onCompleted() {

            }

            @Override public void onError(Throwable e) {
                LogUtil.error("RejectReasonPresenter", "", e);
            }

            @Override public void onNext(OrderDetail orderDetail) {
                onDetail(orderDetail);
            }

            public void onDetail(OrderDetail orderDetail) {
                // A null emission means the observed order is no longer present, so the screen
                // closes.
                if (orderDetail == null) {
                    mView.onExit();
                } else {
                    OrderDetailPresenter.this.orderDetail = orderDetail;
                    mView.showTitle(buildTitle(orderDetail));
                    EventBus.getDefault().post(new UpdateOrderDetailsEvent
                            (orderDetail, isOperational()));
                    mView.showRecall(orderDetail.isCanRecall());
                    orderId = orderDetail.id;
                    // Without this flag every local change would start another server fetch.
                    if (!detailsLoaded) {
                        detailsLoaded = true;
                        loadOrder(false);
                    }

                }
            }
        }));
    }

    /**
     * Same handling as loadOrderFromUri, but keyed by orderId and without the follow-up server
     * fetch. receiveOrderDetailRatingOrderEvent calls this, and each call adds one more
     * subscription to mRxManage.
     */
    public void refreshOrderDetail() {
        mRxManage.add(ServiceLocator.getInstance().getDataAccessor()
                .observeOrderDetailByKey(orderId).subscribe(new Observer<OrderDetail>
                () {
            @Override public void onCompleted() {

            }

            @Override public void onError(Throwable e) {
                LogUtil.error("RejectReasonPresenter", "", e);
            }

            @Override public void onNext(OrderDetail orderDetail) {
                onDetail(orderDetail);
            }

            public void onDetail(OrderDetail orderDetail) {
                if (orderDetail == null) {
                    mView.onExit();
                } else {
                    OrderDetailPresenter.this.orderDetail = orderDetail;
                    mView.showTitle(buildTitle(orderDetail));
                    EventBus.getDefault().post(new UpdateOrderDetailsEvent
                            (orderDetail, isOperational()));
                    mView.showRecall(orderDetail.isCanRecall());
                }
            }
        }));
    }

    /**
     * Fetches the order from the server. background true suppresses the loading dialog and the
     * error toast, as used by event-triggered reloads. Success and failure handling is otherwise
     * the same.
     */
    public void loadOrder(final boolean background) {
        mRxManage.add(orderDetailService.fetchOrderDetail(orderId)
                .subscribe(new Subscriber<OrderDetailResponse>() {
            @Override public void onStart() {
                super.onStart();
                if (!background) {
                    mView.showLoading(orderDetailService
                            .getString(R.string.detail_loading));
                }
            }

            @Override public void onCompleted() {

            }

            @Override public void onError(Throwable e) {
                if (!background) {
                    mView.hideLoading();
                    ToastUtils.show(context, ErrorMessageHelper.getErrorMessage(
                            context, (Exception) e,
                            R.string.order_details_titile));
                }
            }

            @Override public void onNext(OrderDetailResponse orderDetailResponse) {
                onResponse(orderDetailResponse);
            }


            public void onResponse(OrderDetailResponse response) {
                // hideLoading runs for both success and failure responses, including background
                // loads where showLoading was never called.
                mView.hideLoading();
                if (response.isSuccess()) {
                    orderDetail = response.data;
                    UpdateOrderDetailsEvent
                            updateOrderDetailsEvent = new UpdateOrderDetailsEvent
                            (orderDetail, isOperational());
                    // Marked as coming from the server so subscribers can tell a fresh fetch from
                    // a local emission.
                    updateOrderDetailsEvent.setFromServer(true);
                    EventBus.getDefault().post(updateOrderDetailsEvent);
                    // The view updates run 500 ms after the broadcast. runOnUiThread keeps them on
                    // the main thread whatever looper the handler is bound to.
                    handler.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            activity.runOnUiThread(new Runnable() {

                                @Override
                                public void run() {
                                    mView.showTitle(buildTitle(orderDetail));
                                    // Chat is added only when a driver is online and the order is
                                    // neither a split-quantity leaf nor assigned to several
                                    // trucks. With three base tabs, a size below 4 means chat is
                                    // not present yet. For example, a second successful load sees
                                    // 4 tabs and skips this.
                                    if (orderDetail.isDriverOnline && (
                                            tabTitles.size() < 4)
                                            && !orderDetail.isSplitQuantityLeaf &&
                                            !orderDetail.isMultipleTrucksAssigned) {
                                        addChatTab();
                                    }
                                    mView.handleAutoOperation(autoOperation);
                                    mView.showRecall(orderDetail != null && orderDetail.isCanRecall());
                                    // Runs after orderDetail has been replaced with server data,
                                    // so the rating check reads the fresh isCanRating.
                                    maybeRateOrder();
                                }

                            });
                        }
                    }, 500);

                } else {
                    // E_200011 and E_200013 are treated as the order being gone: the toast depends
                    // on the isDelete and isRecalled flags in response.data, and the screen then
                    // closes. Any other failure code only shows its message and leaves the screen
                    // open.
                    if (response.getCodeType() == StatusCodeType
                            .E_200011 || response.getCodeType() ==
                            StatusCodeType.E_200013) {
                        if (response.data.isDelete) {
                            ToastUtils.show(context, orderDetailService
                                    .getString(R.string
                                            .msg_order_deleted));
                        } else if (response.data.isRecalled) {
                            ToastUtils.show(context, orderDetailService
                                    .getString(R.string
                                            .msg_order_recalled));
                        } else {
                            ToastUtils.show(context, orderDetailService
                                    .getString(response
                                            .getCodeMsgRid()));
                        }
                        mView.onExit();
                    } else {
                        ToastUtils.show(context, orderDetailService.getString(
                                response
                                        .getCodeMsgRid()));
                    }
                }
            }
        }));
    }

    private void maybeRateOrder() {
        // ratingPending is cleared before the flow starts, so later reloads that call this method
        // do not open it again. orderDetail must be non-null here.
        if (ratingPending && getOrderDetail().isCanRating()) {
            ratingPending = false;
            // The handler is called directly with a new event rather than posted on EventBus, so
            // it runs on the current thread.
            receiveOrderDetailRatingOrderEvent(new
                    NotifyOrderDetailRatingEvent());
        }
    }

    public String buildTitle(OrderDetail orderDetail) {
        // The session's isShowErpNum flag is handed to CommonUtils.getTitle together with both the
        // ERP number and the order number.
        return CommonUtils.getTitle(userSession.isShowErpNum(),
                orderDetail.erpNumber, orderDetail
                        .orderNumber);
    }

    public AutoOperation getAutoOperation() {
        return autoOperation;
    }

    /**
     * Requires orderDetail to be loaded, since the request carries orderDetail.id. On success the
     * view's onRecalled runs after the toast. A failure shows either the E_200050 message or a
     * generic failure message, each with a 2000 duration argument.
     */
    public void recallOrder() {
        RecallRequest recallRequest = new RecallRequest();
        recallRequest.setOrderTokenId(orderDetail.id);
        mRxManage.add(orderDetailService
                .recallOrder(recallRequest).subscribe(new Subscriber
                        <RecallResponse>() {
                    @Override public void onStart() {
                        super.onStart();
                        mView.showLoading(orderDetailService
                                .getString(R.string.detail_loading));
                    }

                    @Override public void onCompleted() {

                    }

                    @Override public void onError(Throwable e) {
                        mView.hideLoading();
                        ToastUtils.show(context, ErrorMessageHelper
                                .getErrorMessage(context,
                                        (Exception) e,
                                        R.string.recall));
                    }

                    @Override public void onNext(
                            RecallResponse recallResponse) {
                        onResponse(recallResponse);
                    }

                    public void onResponse(
                            RecallResponse recallResponse) {
                        mView.hideLoading();

                        if (!recallResponse.isSuccess()) {
                            // The status is parsed here from the raw code, whereas loadOrder uses
                            // getCodeType.
                            StatusCodeType statusCode = StatusCodeType
                                    .parseStatusCode(recallResponse.getCode());
                            if (statusCode == StatusCodeType
                                    .E_200050) {
                                ToastUtils.show(context, orderDetailService
                                        .getString(StatusCodeType
                                                .E_200050
                                                .getrId()), 2000);
                            } else {
                                ToastUtils.show(context, orderDetailService
                                        .getString(R.string
                                                .outbound_recall_failed), 2000);
                            }

                        } else {
                            ToastUtils.show(context, orderDetailService
                                    .getString(R.string
                                            .outbound_recall_success), 2000);
                            mView.onRecalled();
                        }
                    }
                }));
    }

    public OrderDetail getOrderDetail() {
        return orderDetail;
    }

    public boolean isCurrentTabModified() {
        Fragment fragment = tabFragments.get(mView.getCurrentTab());
        // Only fragments that implement IModified can report changes; any other tab counts as
        // unmodified.
        return fragment instanceof IModified && ((IModified)
                fragment).isModified();
    }

    /**
     * Has no threadMode, so EventBus delivers it on the posting thread, unlike the MAIN
     * subscribers below.
     */
    @Subscribe
    public void onEvent(GotoMilestoneEvent
                                gotoMilestoneEvent) {
        if (orderDetail == null) {
            return;
        }
        // For the current order it reloads without the loading dialog and switches to tab 2, the
        // route timeline.
        if (gotoMilestoneEvent.getOrderId().equals(orderId)) {
            loadOrder(true);
            mView.selectTab(2);
        }
    }


    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onRefreshEvent(RefreshOrderEvent refreshOrderEvent) {
        if (orderDetail == null) {
            return;
        }
        // Events for other orders are ignored. The event itself decides whether the reload shows
        // the loading dialog.
        if (refreshOrderEvent.getOrderId().equals(orderId)) {
            loadOrder(refreshOrderEvent.isBackground());
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onRefreshEvent(
            HandshakeEvent handshakeEvent) {
        if (orderDetail == null) {
            return;
        }
        // Reloads quietly only when the handshake asks for an order refresh and names this order.
        if (handshakeEvent.isRefreshOrder() && handshakeEvent
                .getOrderId().equals(orderId)) {
            loadOrder(true);
        }
    }

    public boolean canRateOrder() {
        // Rating needs a single truck, no earlier rating and at least one driver. orderDetail must
        // be non-null.
        if (orderDetail.isMultipleTrucksAssigned) {
            return false;// multiple trucks assigned
        }
        if (orderDetail.isRated) {
            return false;// already rated
        }
        return orderDetail.drivers != null &&
                !orderDetail.drivers.isEmpty();
    }

    /**
     * -----------------------------------------rating part---------------
     */


    @Subscribe(threadMode = ThreadMode.MAIN)
    public void receiveOrderDetailRatingOrderEvent(
            NotifyOrderDetailRatingEvent e) {
        // Starts observing the stored order by orderId before the eligibility check. canRateOrder
        // reads the in-memory orderDetail as it is at this moment.
        refreshOrderDetail();
        final boolean exitAfterRating = e.isExitAfterRating();
        // When rating is impossible the flow ends here, and the screen closes only if the event
        // asked to exit after rating.
        if (!canRateOrder()) {
            if (exitAfterRating) {
                mView.onExit();
            }
            return;
        }
        mRxManage.add(orderDetailService.fetchRatingInfo(orderId)
                .subscribe(new Subscriber<OrderRatingInfo>() {
                    @Override public void onStart() {
                        super.onStart();

                    }

                    @Override public void onCompleted() {

                    }

                    // Errors while fetching rating info end the flow silently, without closing the
                    // screen even when exitAfterRating is set.
                    @Override public void onError(Throwable e) {

                    }

                    @Override public void onNext(OrderRatingInfo orderRatingInfo) {
                        onInfo(orderRatingInfo);
                    }

                    public void onInfo(OrderRatingInfo info) {
                        // Rating info without a driver id, name or truck plate is not shown, and
                        // the flow ends as in the cannot-rate case.
                        if (StringUtils.isEmpty(info.id)
                                || StringUtils.isEmpty(info.name)
                                || StringUtils.isEmpty(
                                info.truckPlate)) {
                            if (exitAfterRating) {
                                mView.onExit();
                            }
                            return;
                        }
                        RatingViewEvent event = new RatingViewEvent(info);
                        submitRating(event, exitAfterRating);
                    }
                }));

    }

    public void submitRating(RatingViewEvent event, final boolean exitAfterRating) {
        // Disposing the previous controller first keeps at most one rating dialog and submission
        // alive.
        if (ratingRequest != null) {
            ratingRequest.dispose();
        }
        ratingRequest = new BatchRatingController(context);
        ratingRequest.showRatingDialog(event, new Subscriber<BaseResponse<BatchRatingResponse>>() {
            @Override
            public void onStart() {
                super.onStart();
                mView.showLoading(orderDetailService
                        .getString(R.string.detail_loading));
            }

            @Override
            public void onCompleted() {

            }

            @Override
            public void onError(Throwable e) {
                mView.hideLoading();
                ToastUtils.show(context, ErrorMessageHelper
                        .getErrorMessage(context,
                                (Exception) e,
                                R.string.order_rating));
            }

            @Override
            public void onNext(BaseResponse<BatchRatingResponse> batchRatingResponseBaseResponse) {
                onResponse(batchRatingResponseBaseResponse);
            }

            public void onResponse(BaseResponse<BatchRatingResponse> response) {
                mView.hideLoading();
                // A successful response with an empty or missing successIdList counts as a rating
                // failure. On real success isRated is set in memory and broadcast, so canRateOrder
                // refuses a second rating.
                if (!response.isSuccess()) {
                    ToastUtils.show(context, orderDetailService
                            .getString(response
                                    .getCodeMsgRid()));
                } else if (response.data.successIdList != null && response
                        .data.successIdList.size() > 0) {
                    orderDetail.isRated = true;
                    EventBus.getDefault().post(new UpdateOrderDetailsEvent
                            (orderDetail, isOperational()));
                    ToastUtils.show(context, orderDetailService.getString
                            (R.string.rating_success));
                    if (exitAfterRating) {
                        mView.onExit();
                    }
                } else {
                    ToastUtils.show(context, orderDetailService.getString
                            (R.string.rating_failure));
                }
            }
        },
                new DialogInterface.OnCancelListener() {
                    @Override
                    public void onCancel(DialogInterface dialog) {
                        // Cancelling the dialog closes the screen only when exitAfterRating is
                        // set, matching the other early exits.
                        if (exitAfterRating) {
                            mView.onExit();
                        }
                    }
                });
    }

    public boolean isOperational() {
        return operational;
    }


    @Override
    public void onDestroy() {
        super.onDestroy();
        // The rating controller is not tracked by mRxManage, so it is disposed here after the base
        // cleanup.
        if (ratingRequest != null) {
            ratingRequest.dispose();
        }
    }

    /**
     * Handler with an empty handleMessage, used only for the delayed post in loadOrder. It is
     * bound to the looper of the thread that creates the presenter.
     */
    protected final Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
        }
    };
}
