/*
 * Drives the timeline tab of the order details screen. It keeps the current OrderDetail, which it
 * takes from the host OrderDetails2Activity in startLogic and replaces whenever an
 * UpdateOrderDetailsEvent arrives. Each change reruns setupView, which sets the SLA text and the
 * ePOD menu, filters the timeline and redraws the map overlay. Truck tracks are fetched only for
 * server-sourced events: hub tracks for LOCATION relations, map points from the model otherwise.
 * Both paths cache their result in the inherited trackPointLists. The rest of the class opens
 * detail, map and ePOD upload screens, and feeds the base presenter hooks from the order's fields.
 */
package com.galsatec.hub.ui.orderdetail.presenter;

import android.content.Intent;
import android.util.Log;
import android.view.View;

import androidx.annotation.Nullable;

import com.baidu.location.BDLocation;
import com.google.android.material.bottomsheet.BottomSheetDialog;
import com.galsatec.comm.bean.AppType;
import com.galsatec.comm.bean.AutoOperation;
import com.galsatec.comm.bean.ExceptionDetails;
import com.galsatec.comm.bean.ExceptionType;
import com.galsatec.comm.bean.HistoryDiscrepancyInfo;
import com.galsatec.comm.bean.HubMapPointList;
import com.galsatec.comm.bean.ILocationDetails;
import com.galsatec.comm.bean.MapPointList;
import com.galsatec.comm.bean.MilestoneDetails;
import com.galsatec.comm.bean.MilestoneNumber;
import com.galsatec.comm.bean.OrderDiscrepancy;
import com.galsatec.comm.bean.OrderLineDetails;
import com.galsatec.comm.bean.TimelineAction;
import com.galsatec.comm.bean.TrackPoint;
import com.galsatec.comm.bean.TrackPointList;
import com.galsatec.comm.bean.timeline.DiscrepancyNode;
import com.galsatec.comm.bean.timeline.EventNode;
import com.galsatec.comm.bean.timeline.INodeItem;
import com.galsatec.comm.bean.timeline.NoCargoDetail;
import com.galsatec.comm.tools.MapUtil;
import com.galsatec.comm.ui.orderdetail.presenter.BaseTimeLinePresenter;
import com.galsatec.comm.utils.StringUtils;
import com.galsatec.comm.view.bottomsheet.XBottomSheetDialog;
import com.galsatec.comm.view.bottomsheet.XBottomSheetUtil;
import com.galsatec.hub.R;
import com.galsatec.hub.ServiceLocator;
import com.galsatec.hub.api.HubApi;
import com.galsatec.hub.data.repository.HubRepository;
import com.galsatec.hub.model.OrderDetail;
import com.galsatec.hub.model.RelationDetails;
import com.galsatec.hub.model.RelationType;
import com.galsatec.hub.model.TokenOwnerRole;
import com.galsatec.hub.model.event.GotoMilestoneEvent;
import com.galsatec.hub.model.event.UpdateOrderDetailsEvent;
import com.galsatec.hub.model.response.BaseResponse;
import com.galsatec.hub.ui.discrepancy.DiscrepancyDetailsActivity;
import com.galsatec.hub.ui.etc.VisibleEtcActivity;
import com.galsatec.hub.ui.orderdetail.MapActivity;
import com.galsatec.hub.ui.orderdetail.OrderDetails2Activity;
import com.galsatec.hub.ui.orderdetail.contract.TimeLineContract;
import com.galsatec.hub.ui.orderdetail.model.TimeLineModel;
import com.galsatec.hub.ui.uploadpic.UploadEpodActivity;
import com.galsatec.hub.util.AppPreferences;
import com.galsatec.hub.util.DateFormats;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

import java.text.ParseException;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import javax.inject.Inject;

import rx.Observable;
import rx.Subscriber;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

public class TimeLinePresenter extends TimeLineContract.TimeLinePresenter<TimeLineContract.TimeLineView> {

    /**
     * Provides localized strings, the map point request and the milestone delay request.
     */
    @Inject
    TimeLineModel orderDetailModel;
    /**
     * This is null until startLogic or an event sets it; setupView and the protected getters check
     * for null.
     */
    OrderDetail orderDetail;
    /**
     * Source of hub tracks, used only when the relation type is LOCATION.
     */
    @Inject
    HubRepository mapPointRepo;
    @Inject
    AppPreferences appSession;
    /**
     * Read once in init; loadTrackPoints reads its api tag, user id and type, so init must run
     * before any server update event.
     */
    RelationDetails relation;
    @Inject
    public TimeLinePresenter() {
        super();
    }

    @Override
    public void init() {
        super.init();
        relation = appSession.getRelationDetails();
    }

    @Override
    public void startLogic() {
        super.startLogic();
        // The fragment must be attached to an OrderDetails2Activity, or this cast throws.
        orderDetail = ((OrderDetails2Activity) mFragment.getActivity()).getOrderDetail();
        setupView();
    }

    /**
     * Replaces the order and operational flag, then redraws. Tracks reload only for server events,
     * and even then loadTrackPoints reuses a non-empty cache instead of fetching again.
     */
    @Subscribe
    public void onEvent(UpdateOrderDetailsEvent event) {
        this.orderDetail = event.orderDetail;
        isOperational = event.isOperational;
        setupView();
        if (event.isFromServer()) {
            loadTrackPoints();
        }
    }

    @Nullable
    private BDLocation resolveLocation() {
        if (null != location) {
            return location;
        }
        BDLocation location = appSession.getLocation();
        if (null != location) {
            return location;
        }
        return null;
    }

    @Override
    public void setupView() {
        if (null == orderDetail) {
            return;
        }
        setupSlaView();
        if (orderDetail.isOptionEpod()) {
            mView.setupPopEpodMenuView(true, orderDetailModel.getString(R.string.menu_upload_epod));
        } else {
            mView.setupMenuViewVisibility(false);
        }
        filterTimeLine();
        displayMapOverlay();
    }

    /**
     * Builds a pickup line and a delivery line, each as label, date and a from-to time range.
     * Before MILESTONE_4 both lines are shown, joined by a newline. Before MILESTONE_5 only the
     * delivery line is shown, unless the user is a HubConsignee and the order has a handOverType.
     * In any other case the view is hidden; for example, a consignee with a handover type at
     * MILESTONE_4 sees no SLA text. A missing pickup detail leaves an empty first line.
     */
    private void setupSlaView() {
        StringBuffer sb = new StringBuffer();
        if (orderDetail.pickupDetail != null) {
            sb.append(orderDetailModel.getString(R.string.detail_sla_pickup)).append(" ").append(orderDetail.pickupDetail.date).append(" ").append(formatDate(orderDetail.pickupDetail.fromTime)).append("-").append(formatDate(orderDetail.pickupDetail.toTime));
        }
        StringBuffer sb1 = new StringBuffer();
        if (orderDetail.deliveryDetail != null) {
            sb1.append(orderDetailModel.getString(R.string.detail_sla_deliver)).append(" ").append(orderDetail.deliveryDetail.date).append(" ").append(formatDate(orderDetail.deliveryDetail.fromTime)).append("-").append(formatDate(orderDetail.deliveryDetail.toTime));
        }
        mView.setSlaViewVisibility(View.VISIBLE);
        if (orderDetail.currentMilestone.ordinal() < MilestoneNumber.MILESTONE_4.ordinal()) {
            mView.setSlaViewText(sb.toString() + "\n" + sb1.toString());
        } else if (orderDetail.currentMilestone.ordinal() < MilestoneNumber.MILESTONE_5.ordinal() && !(TokenOwnerRole.HubConsignee.equals(appSession.getCurrentTokenOwnerRole()) && orderDetail.handOverType != null)) {
            mView.setSlaViewText(sb1.toString());
        } else {
            mView.setSlaViewVisibility(View.GONE);
        }
    }

    /**
     * Re-formats a time parsed with hourMinuteSecondFormat using hourMinuteFormat. On
     * ParseException it returns the literal "error", which then appears in the SLA text.
     */
    private String formatDate(String date) {
        String time = "error";
        try {
            Date d = DateFormats.hourMinuteSecondFormat.parse(date);
            time = DateFormats.hourMinuteFormat.format(d);
        } catch (ParseException e) {
            e.printStackTrace();
        }
        return time;
    }

    private void loadTrackPoints() {
        // A non-empty cache from an earlier load is redrawn without a network call.
        if (!trackPointLists.isEmpty()) {
            displayMapOverlay();
            return;
        }
        final String orderId = orderDetail.id;
        final String tag = relation.getApiTag();
        final String userId = relation.userId;
        final String token = appSession.getDeviceToken();
        RelationType relationType = relation.type;
        // Compares enum ordinals, so only the LOCATION constant takes the hub track path.
        if (relationType.ordinal() == RelationType.LOCATION.ordinal()) {
            // The request runs on a new thread and is delivered on the main thread, so the view
            // calls in the handler are made on the UI thread.
            mRxManage.add(this.mapPointRepo.getHubTracks(orderId).subscribeOn(Schedulers.newThread()).observeOn(AndroidSchedulers.mainThread()).subscribe(new Subscriber() {
                @Override
                public void onNext(Object object) {
                    handleHubMapPoints((HubMapPointList) object);
                }

                @Override
                public void onCompleted() {

                }

                @Override
                public void onError(Throwable e) {
                    Log.e("TimeLinePresenter", "getMapPointsObservable error, info: " + e.getMessage());
                }

                public void handleHubMapPoints(HubMapPointList hubMapPointList) {
                    // Merges every hub point into one TrackPointList, in order, with one Track per
                    // point holding its date, lg and lt. The list is named after the first
                    // driver's truck plate. An empty or missing point list leaves the cache and
                    // map unchanged.
                    if (null != hubMapPointList.trackPoints && hubMapPointList.trackPoints.size() > 0) {
                        trackPointLists.clear();
                        TrackPointList trackPointList = new TrackPointList();
                        trackPointList.track = new ArrayList<TrackPointList.Track>();
                        for (TrackPoint trackPoint : hubMapPointList.trackPoints) {
                            if (orderDetail.drivers.get(0) != null && orderDetail.drivers.get(0) != null) {
                                trackPointList.name = orderDetail.drivers.get(0).truckPlate;
                            }
                            trackPointList.track.add(new TrackPointList.Track(trackPoint.date, trackPoint.lg, trackPoint.lt));
                        }
                        trackPointLists.add(trackPointList);
                        if (trackPointLists.size() > 0) {
                            // The single list can itself be removed if its truck field is set,
                            // which is why the size is checked again before selecting a truck.
                            removeTruckTracks();
                            if (trackPointLists.size() > 0) {
                                if (orderDetail.drivers.get(0) != null) {
                                    BaseTimeLinePresenter.setCurrentTruckName(trackPointLists.get(0).name);
                                }
                                mView.setupSelectedTrucks();
                            }
                        }
                        displayMapOverlay();
                    }
                }
            }));
        } else {
            // Non-LOCATION relations request map points with the user id, device token, api tag
            // and order id. No schedulers are applied here, so threading follows the observable
            // the model returns.
            mRxManage.add(this.orderDetailModel.fetchMapPoints(userId, token, tag, orderId).subscribe(new Subscriber() {
                @Override
                public void onNext(Object object) {
                    handleResponse((BaseResponse<MapPointList>) object);
                }

                @Override
                public void onCompleted() {

                }

                @Override
                public void onError(Throwable e) {
                    Log.e("TimeLinePresenter", "getMapPointsObservable error, info: " + e.getMessage());
                }

                public void handleResponse(BaseResponse<MapPointList> response) {
                    Log.i("TimeLinePresenter", "getMapPointsObservable success.");
                    // Null or unsuccessful responses are only logged, and the cached tracks and
                    // the map stay as they were.
                    if (response == null) {
                        Log.e("TimeLinePresenter", "getMapPointsObservable error, response is null.");
                        return;
                    }
                    if (!response.isSuccess()) {
                        // 直接获取当前的code
                        Log.e("TimeLinePresenter", "getMapPointsObservable error, response code is " + response.getCode());
                        return;
                    }
                    if (null != response.data) {
                        // Flattens the nested lists in order; for example, [[a, b], [c]] becomes
                        // [a, b, c], and a becomes the selected truck if it survives
                        // removeTruckTracks.
                        List<List<TrackPointList>> trackPoints = response.data.trackPoints;
                        if (null != trackPoints && trackPoints.size() > 0) {
                            trackPointLists.clear();
                            for (List<TrackPointList> subList : trackPoints) {
                                trackPointLists.addAll(subList);
                            }
                            if (trackPointLists.size() > 0) {
                                removeTruckTracks();
                                if (trackPointLists.size() > 0) {
                                    BaseTimeLinePresenter.setCurrentTruckName(trackPointLists.get(0).name);
                                    mView.setupSelectedTrucks();
                                }
                            }
                            displayMapOverlay();
                        }
                    }
                }
            }));
        }
    }

    /**
     * Drops every track list whose truck field is non-empty. Matches are collected first and
     * removed afterwards, so the list is not changed while it is being iterated.
     */
    private void removeTruckTracks() {
        List<TrackPointList> removeItems = new ArrayList<>();
        for (TrackPointList trackPointList : trackPointLists) {
            if (StringUtils.isNotEmpty(trackPointList.truck)) {
                // 去除trucks的点
                Log.i("TimeLinePresenter", "need remove trackPointList. truck is " + trackPointList.truck);
                removeItems.add(trackPointList);
            }
        }
        if (removeItems.size() > 0) {
            trackPointLists.removeAll(removeItems);
        }
    }

    @Override
    public void filterTimeLine() {
        super.filterTimeLine();
        selectCurrentTimelineItem();
    }

    @Override
    public void viewTimeLineDetails(int position) {
        INodeItem item = timeline.get(position);
        if (item instanceof DiscrepancyNode) {
            OrderDiscrepancy discrepancy = ((DiscrepancyNode) item).getDiscrepancy();
            fillOrderLineForDiscrepancy(discrepancy.orderLineExceptions);
            Intent intent = new Intent(mContext, DiscrepancyDetailsActivity.class);
            intent.putExtra("EXTRA_CARGO_DISCREPANCY", discrepancy);
            mContext.startActivity(intent);
            // 打开cargo discrepancy page
        } else if (item instanceof EventNode) {
            // 如果是exception, 判断type.
            ExceptionDetails exc = ((EventNode) item).getException();
            if (exc.isException() && (exc.type == ExceptionType.T)) {
                Intent intent = new Intent(mContext, VisibleEtcActivity.class);
                if (null != orderDetail.temperatureDetail) {
                    intent.putExtra("EXTRA_ETC_TEMP", orderDetail.temperatureDetail);
                }
                mContext.startActivity(intent);
            }
        }
    }

    @Override
    public void viewTimeLineDetails(HistoryDiscrepancyInfo item) {
        OrderDiscrepancy discrepancy = new OrderDiscrepancy();
        fillOrderLineForDiscrepancy(item.orderLineExceptionHistoryInfos);
        discrepancy.orderLineExceptions = item.orderLineExceptionHistoryInfos;
        discrepancy.type = item.type;
        Intent intent = new Intent(mContext, DiscrepancyDetailsActivity.class);
        intent.putExtra("EXTRA_CARGO_DISCREPANCY", discrepancy);
        mContext.startActivity(intent);
    }

    @Override
    public void gotoFullMap() {
        Intent intent = new Intent(mContext, MapActivity.class);
        intent.putParcelableArrayListExtra("EXTRA_MARKER_INFO", mMakerInfos);
        intent.putExtra("EXTRA_PRE_PICKUP_ROUTE", isShowPrePickupRoute());
        intent.putExtra("EXTRA_DELIVERED", isInTransit());
        Date pickupDate = getPickupDate();
        if (pickupDate != null) {
            intent.putExtra("EXTRA_PICKUP_TIME", pickupDate.getTime());
        }
        mContext.startActivity(intent);
    }

    @Override
    public AppType getAppName() {
        return AppType.MOBILE;
    }

    @Override
    public String getHost() {
        RelationDetails relationDetails = ServiceLocator.getInstance().getRelationDetails();
        if (relationDetails == null || StringUtils.isEmpty(relationDetails.getApiTag())) {
            return "";
        }
        return new StringBuilder(HubApi.wsUrl).append("/" + relationDetails.getApiTag()).append("/v1").toString();
    }

    @Override
    public Date getPickupDate() {
        Date pickupTime = null;
        List<MilestoneDetails> milestones = orderDetail.milestones;
        for (MilestoneDetails mil : milestones) {
            if (mil.id == MilestoneNumber.MILESTONE_4 || mil.id == MilestoneNumber.MILESTONE_4_1) {
                pickupTime = mil.actual;
                break;
            }
        }
        return pickupTime;
    }

    @Override
    public boolean isShowPrePickupRoute() {
        return appSession.isPrePickupRoute();
    }

    @Override
    public boolean isInTransit() {
        return orderDetail != null && !orderDetail.isDelivered();
    }


    @Override
    protected List<OrderLineDetails> getOrderLines() {
        return orderDetail == null ? null : orderDetail.orderlines;
    }

    @Override
    protected NoCargoDetail getNoCargoDetail() {
        return orderDetail == null ? null : orderDetail.noCargoDetail;
    }

    @Override
    protected ILocationDetails getToLocationDetails() {
        return orderDetail == null ? null : orderDetail.deliveryDetail;
    }

    @Override
    protected ILocationDetails getFromLocationDetails() {
        return orderDetail == null ? null : orderDetail.pickupDetail;
    }

    @Override
    protected List<MilestoneDetails> getMilestones() {
        if (orderDetail == null || orderDetail.milestones == null || orderDetail.milestones.isEmpty()) {
            return null;
        }
        for (int i = 0; i < orderDetail.milestones.size(); i++) {
            MilestoneDetails op = orderDetail.milestones.get(i);
            if (op.id.ordinal() == MilestoneNumber.MILESTONE_6.ordinal()) {
                op.epodStatus = orderDetail.epodStatus;
                break;
            }
        }
        return orderDetail.milestones;
    }

    @Override
    protected List<OrderDiscrepancy> getDiscrepancies() {
        if (orderDetail == null || orderDetail.discrepancies == null || orderDetail.discrepancies.size() <= 0) {
            return null;
        }
        return orderDetail.discrepancies;
    }

    /**
     * Acts only when the host's pending auto operation is a TimelineAction. It looks up the
     * timeline position of its exception id on a new thread and applies the selection on the main
     * thread; a null position leaves the selection unchanged.
     */
    private void selectCurrentTimelineItem() {
        AutoOperation operation = ((OrderDetails2Activity) mFragment.getActivity()).getAutoOperation();
        if (operation instanceof TimelineAction) {
            Observable.create(new Observable.OnSubscribe() {
                @Override
                public void call(Object o) {
                    subscribeToPosition((Subscriber) o);
                }

                public void subscribeToPosition(Subscriber<? super Integer> subscriber) {
                    String exceptionId = ((TimelineAction) operation).getExceptionId();
                    subscriber.onNext(getPositionBy(exceptionId));
                }
            }).subscribeOn(Schedulers.newThread()).observeOn(AndroidSchedulers.mainThread()).subscribe(new Subscriber() {
                @Override
                public void onNext(Object o) {
                    selectPosition((Integer) o);
                }

                @Override
                public void onCompleted() {

                }

                @Override
                public void onError(Throwable e) {
                    e.printStackTrace();
                }

                public void selectPosition(Integer position) {
                    if (null != position) {
                        mView.setSelection(position);
                    }
                }
            });
        }
    }

    @Override
    public void uploadEpod() {
        if (null == orderDetail) {
            return;
        }
        final BDLocation location = resolveLocation();
        if (!MapUtil.checkLocAndToast(mContext, location)) {
            return;
        }
        XBottomSheetUtil.choosePictureBottomSheet(mContext, new XBottomSheetDialog.OnItemClickListener() {
            @Override
            public void onClick(BottomSheetDialog dialog, int position) {
                dialog.dismiss();
                if (position == 0) {
                    startUploadEpod(0);
                } else if (position == 1) {
                    startUploadEpod(1);
                }
            }
        });
    }

    /**
     * Sends a single-order list and starts the activity from the fragment with request code 4, so
     * the result returns to the fragment.
     */
    public void startUploadEpod(int type) {
        Intent intent = new Intent(mContext, UploadEpodActivity.class);
        intent.putExtra("EXTRA_GET_TYPE", type);
        ArrayList<OrderDetail> orderDetails = new ArrayList<>();
        orderDetails.add(orderDetail);
        intent.putExtra("EXTRA_GET_TYPE", type);
        intent.putParcelableArrayListExtra("EXTRA_ORDERS", orderDetails);
        mFragment.startActivityForResult(intent, 4);
    }

    /**
     * onNext only logs the start of the delay. When the delay completes, a GotoMilestoneEvent
     * carrying the order id is posted so the order details are refreshed. Errors are ignored, so
     * no event is posted on failure.
     */
    public void postponeMilestone(final int delay) {
        mRxManage.add(orderDetailModel.delay(delay).subscribe(new Subscriber() {

            @Override
            public void onNext(Object object) {
                logStart((Boolean)object);
            }

            @Override
            public void onCompleted() {
                Log.i("TimeLinePresenter", "延迟结束,刷新订单详情");
                EventBus.getDefault().post(new GotoMilestoneEvent(orderDetail.id));
            }

            @Override
            public void onError(Throwable e) {

            }

            public void logStart(Boolean result) {
                Log.i("TimeLinePresenter", "开始延迟" + delay + ",刷新订单详情");
            }
        }));
    }

}
