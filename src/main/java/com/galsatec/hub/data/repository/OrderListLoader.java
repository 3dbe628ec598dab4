/*
 * Requests pages of orders for the current role from ApiService, writes each returned order into
 * the order content provider, and keeps per-list timestamps in AppPreferences that bound the next
 * request. The incremental list loads build a milestone and lastUpdatedSince filter, go through
 * queryOrders into fetchOrders, save the newest lastUpdatedTime only when the display period did
 * not change meanwhile, and then notify OrderTable.CONTENT_URI. The paging loads request
 * descending pages and save the last order's delivery, pickup or update time as the next page's
 * upper bound, setting it back to 0 once the server reports no more pages. Recall loads delete
 * each recalled order locally and move a separate since time forward. The public load and sync
 * wrappers subscribe to the inner chain while holding a lock on a class object and forward each
 * event unchanged.
 */
package com.galsatec.hub.data.repository;

import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Context;
import android.net.Uri;

import com.galsatec.comm.bean.MilestoneNumber;
import com.galsatec.comm.utils.CommonUtils;
import com.galsatec.comm.utils.DateFormatUtil;
import com.galsatec.comm.utils.StringUtils;
import com.galsatec.hub.ServiceLocator;
import com.galsatec.hub.controller.HubDao;
import com.galsatec.hub.data.remote.ApiService;
import com.galsatec.hub.db.OrderTable;
import com.galsatec.hub.util.AppPreferences;
import com.galsatec.hub.util.LogUtil;
import com.galsatec.hub.model.AuthorizationChange;
import com.galsatec.hub.model.OrderDetail;
import com.galsatec.hub.model.RecallOrder;
import com.galsatec.hub.model.RelationDetails;
import com.galsatec.hub.model.TokenOwnerRole;
import com.galsatec.hub.model.orders.HandoverSearchType;
import com.galsatec.hub.model.response.BaseResponse;
import com.galsatec.hub.model.response.RecallOrderResponse;
import com.galsatec.hub.model.response.ResponseOrderList;
import com.galsatec.hub.ui.fragments.consignee.ConsigneeAllocatedFragment;
import com.galsatec.hub.ui.fragments.hubConsignee.HubConsigneeAllocatedFragment;
import com.galsatec.hub.ui.fragments.hubConsignee.HubConsigneePickedFragment;
import com.galsatec.hub.ui.fragments.hubShipper.HubShipperAllocated2Fragment;
import com.galsatec.hub.ui.fragments.hubShipper.HubShipperDispatched2Fragment;
import com.galsatec.hub.ui.fragments.shipper.ShipperAllocatedFragment;

import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import rx.Observable;
import rx.Subscriber;
import rx.functions.Func1;
import rx.schedulers.Schedulers;

/**
 * 用来加载订单列表的加载器。
 */
public class OrderListLoader {
    /**
     * Used to check whether an order already has a relation row for the role, and cleared entirely
     * when the authorization check reports a change.
     */
    private HubDao orderDao;

    /**
     * Holds the display period and every saved since and upper-bound time this loader reads before
     * a request and writes after a response.
     */
    private AppPreferences settings;

    /**
     * Its content resolver receives every order insert and the change notifications sent after
     * each page.
     */
    private Context context;

    private ApiService apiService;

    /**
     * Raised only by loadConsigneeAllocated, once for each page whose lastUpdateDate is saved
     * while the display period was still unchanged.
     */
    int loadCount = 0;

    /**
     * All four collaborators are taken from the repository once, at construction time.
     */
    public OrderListLoader(HubRepository hubRepository) {
        context = hubRepository.getContext();
        settings = hubRepository.getSettings();
        orderDao = hubRepository.getCache();
        apiService = hubRepository.getApiService();
    }

    /**
     * A null date gives null, so callers that concatenate the result into a filter string get the
     * text null rather than an exception.
     */
    private String formatDate(Date date) {
        if (date != null) {
            return DateFormatUtil.formatDateMS(new Date(date.getTime()));
        } else {
            return null;
        }
    }

    /**
     * 获取最新的order last_updated_time，当做下一次请求的since参数依据
     */
    private Date latestLastUpdated(List<OrderDetail> dataList) {
        // Walks the list from its end and returns the first non-null lastUpdatedTime it finds; for
        // example times [t1, t2, null] give t2. In an ascending page this is the newest order, in
        // a descending page the oldest; a null or empty list, or a list with no times at all,
        // gives null.
        if (dataList != null && dataList.size() > 0) {
            for (int i = dataList.size() - 1; i >= 0; i--) {
                Date lastUpdatedTime = dataList.get(i).lastUpdatedTime;
                if (lastUpdatedTime != null)
                    return lastUpdatedTime;
            }
        }

        return null;
    }

    /**
     * 获取最新的order pickupDate，当做下一次请求的since参数依据
     * 发货人才会获取最新的pickupDate作为下一次请求的since参数
     */
    private Date latestPickupDate(List<OrderDetail> dataList) {
        // Same backward scan as latestLastUpdated, applied to actualPickupDate; saveLastUpdate
        // uses it for the Shipper and HubShipper roles.
        if (dataList != null && dataList.size() > 0) {
            for (int i = dataList.size() - 1; i >= 0; i--) {
                Date actualPickupDate = dataList.get(i).actualPickupDate;
                if (actualPickupDate != null)
                    return actualPickupDate;
            }
        }

        return null;
    }

    /**
     * 获取最新的order deliveryDate，当做下一次请求的since参数依据
     * 收货人才会获取最新的deliveryDate作为下一次请求的since参数
     */
    private Date latestDeliveryDate(List<OrderDetail> dataList) {
        // Same backward scan as latestLastUpdated, applied to actualDeliveryDate; saveLastUpdate
        // uses it for the Consignee and HubConsignee roles.
        if (dataList != null && dataList.size() > 0) {
            for (int i = dataList.size() - 1; i >= 0; i--) {
                Date actualDeliveryDate = dataList.get(i).actualDeliveryDate;
                if (actualDeliveryDate != null)
                    return actualDeliveryDate;
            }
        }

        return null;
    }

    /**
     * 验证一页数据的第一条和最后一条的确认时间是否一样。
     * <p/>
     * 只有当返回的条数为50时才判断：收货人比较deliveryDate，发货人比较pickupDate。
     */
    private boolean hasSameBoundaryDates(List<OrderDetail> dataList, String role) {
        // The list must be non-null. The count is taken after fetchOrders has dropped deleted
        // orders, so a full server page that lost any order to the filter gives false here.
        int count = dataList.size();

        // 当pageSize是50的时候，才去做出筛选。
        if (count == 50) {
            // 50 matches the pageSize sent by every order-list request in this class; any shorter
            // page returns false at once.
            OrderDetail firstOrder = dataList.get(0);
            OrderDetail lastOrder = dataList.get(count - 1);

            // Consignee roles compare delivery dates and shipper roles compare pickup dates; any
            // other role falls through to false, and a null first date also gives false.
            if (TokenOwnerRole.Consignee.name().equals(role)
                    || TokenOwnerRole.HubConsignee.name().equals(role)) {
                return firstOrder.actualDeliveryDate != null && firstOrder.actualDeliveryDate.equals(lastOrder.actualDeliveryDate);
            } else if (TokenOwnerRole.Shipper.name().equals(role) || TokenOwnerRole.HubShipper.name().equals(role)) {
                return firstOrder.actualPickupDate != null && firstOrder.actualPickupDate.equals(lastOrder.actualPickupDate);
            }
        }
        return false;
    }

    /**
     * 按给定的参数加载订单，只删除已删除的订单，使用当前的显示周期。
     */
    public Observable<ResponseOrderList> loadOrders(RelationDetails details, Map<String, String> params) {
        // Read when the call is made, so fetchOrders can compare it with the setting at the time
        // the response arrives.
        int displayPeriod = settings.getOrderDisplayPeriod();

        // The base filter removes recalled, cancelled and deleted orders but never counts an order
        // as new, so newOrderCount is not raised by this path.
        return fetchOrders(details, params, new DeletedOrderFilter(), displayPeriod);
    }

    /**
     * 请求订单列表并写入数据库。
     * <p>
     * 显示周期改变时返回空列表；filter判定为已删除的订单从数据库删除，
     * 其余订单写入数据库并返回。
     */
    public Observable<ResponseOrderList> fetchOrders(final RelationDetails details,
                                                     Map<String, String> params,
                                                     final OrderFilter filter,
                                                     final int displayPeriod) {
        // The whole chain, including the database inserts and deletes in process, is subscribed on
        // a new thread.
        return apiService.getOrders(details.getApiTag(), params)
                .flatMap(new Func1<ResponseOrderList, Observable<ResponseOrderList>>() {
                    public Observable<ResponseOrderList> call(ResponseOrderList responseOrderList) {
                        return process(responseOrderList);
                    }

                    public Observable<ResponseOrderList> process(ResponseOrderList responseOrderList) {
                        List<OrderDetail> filteredOrders = new ArrayList<>();

                        // If the user changed the display period after this request was built, the
                        // response comes back with empty data and nothing is written, deleted or
                        // timestamped.
                        if (displayPeriod != settings.getOrderDisplayPeriod()) {
                            // display period has changed, don't bother the subsequent records.
                            responseOrderList.data = filteredOrders;
                            return Observable.just(responseOrderList);
                        }

                        // The server data is cast to a list of OrderDetail without a check.
                        final List<OrderDetail> orderDetails = (List<OrderDetail>) responseOrderList.data;

                        // 获取最新的LastUpdated时间，当做下一次请求的since参数。
                        if (orderDetails != null && orderDetails.size() > 0) {
                            // Taken from the raw server list before filtering, so an order removed
                            // below can still set the next since time.
                            responseOrderList.lastUpdateDate = latestLastUpdated(orderDetails);
                        }

                        // Null data from the server counts as an empty page.
                        int dataSize = orderDetails == null ? 0 : orderDetails.size();

                        // The map is replaced on each pass by the one OrderTable.toContentValues
                        // returns; only that new map is inserted.
                        ContentValues cv = new ContentValues();

                        for (int i = 0; i < dataSize; i++) {
                            OrderDetail orderDetail = orderDetails.get(i);

                            // A deleted order is removed from the database and skipped, so it is
                            // neither counted, inserted nor returned; with a null filter nothing
                            // is deleted or counted and every order is inserted.
                            if (filter != null && filter.isDeleted(orderDetail)) {
                                LogUtil.verbose("RxOrderListApiLoader", "订单已删除：" + orderDetail.orderNumber);
                                deleteOrder(orderDetail.id);
                                continue;
                            }

                            // The relation check runs before this order's insert below, so
                            // newOrderCount counts included orders that had no relation row for
                            // this role and relation id when the page arrived.
                            if (filter != null && filter.shouldInclude(orderDetail)) {
                                if (!orderDao.hasRoleRelation(orderDetail.id, details.role, details.getId())) {
                                    responseOrderList.newOrderCount++;
                                } else {
                                    LogUtil.verbose("RxOrderListApiLoader", "已经存在，不是新订单：" + orderDetail.orderNumber);
                                }
                            }

                            // 订单是否分配给了多个司机
                            orderDetail.isMultipleTrucksAssigned = orderDetail.drivers != null && orderDetail.drivers.size() > 1;
                            // Ties the stored row to the relation the request was made for.
                            orderDetail.relationId = details.getId();

                            cv.clear();
                            cv = OrderTable.toContentValues(orderDetail);
                            // For a HubConsignee order with a handover type but no actual delivery
                            // time, the creation date fills both delivery_actual columns;
                            // creationDate must then be non-null, since date.getTime() would throw
                            // a NullPointerException.
                            if (cv.getAsLong("delivery_actual_digit") == null && orderDetail.role == TokenOwnerRole.HubConsignee && !StringUtils.isEmpty(orderDetail.handOverType)) {
                                Date date = orderDetail.creationDate;
                                cv.put("delivery_actual", CommonUtils.dateFormatYMDShort(date));
                                cv.put("delivery_actual_digit", date.getTime());
                            }
                            // Each written row gets is_noti set to 0.
                            cv.put("is_noti", 0);

                            // The row id parsed from the returned Uri is kept on the order so
                            // callers can find the stored row.
                            Uri row = context.getContentResolver().insert(OrderTable.CONTENT_URI, cv);
                            orderDetail.rowId = ContentUris.parseId(row);

                            // Only orders that were written to the database reach the returned
                            // data.
                            filteredOrders.add(orderDetail);
                        }

                        // 返回写入数据库的订单
                        responseOrderList.data = filteredOrders;
                        return Observable.just(responseOrderList);
                    }
                })
                .subscribeOn(Schedulers.newThread());
    }

    /**
     * 在fetchOrders方法的基础上进一步封装，按状态过滤条件升序请求当前角色的Orders
     * <br/>
     *
     * @param statusFilter 状态过滤，一般用于只获取某一个状态的Orders
     * @param searchType   过滤搜索类型,一般获取HUB类型的Orders才需要进行这类型过滤,可以为null。
     * @param filter       再具体的数据过滤
     * @see {@link #fetchOrders(RelationDetails, java.util.Map, OrderFilter, int)}
     */
    private Observable<ResponseOrderList> queryOrders(String statusFilter,
                                                      HandoverSearchType searchType,
                                                      OrderFilter filter,
                                                      int displayPeriod) {

        // Builds the ascending incremental request: pageSize 50 and order asc, so
        // latestLastUpdated in fetchOrders picks the newest order of the page as the next since
        // time.
        Map<String, String> params = new HashMap<>();

        // The relation and role come from ServiceLocator and the saved current mode, not from the
        // caller.
        RelationDetails relDetail = ServiceLocator.getInstance().getRelationDetails();
        String role = settings.getCurrentMode();
        params.put("roleId", relDetail.getId());
        params.put("role", role);
        params.put("pageSize", "50");
        params.put("order", "asc");
        params.put("roleCompanyId", String.valueOf(relDetail.ownerCompanyId));

        //过滤HUB中加载更多的类型
        if (searchType != null)
            params.put("handOverSearchType", searchType.name());

        //状态更新的类型
        params.put("filter", statusFilter);

        // The filter argument decides which orders count as new; deleted orders are removed
        // whichever subclass of DeletedOrderFilter is passed.
        return fetchOrders(relDetail, params, filter, displayPeriod);
    }

    /**
     * 显示周期与请求时的不一致时，重置显示周期并返回false；一致时返回true。
     */
    private boolean resetIfStale(int lastDisplayPeriod) {
        // Compares the period a request started with against the current one. On a mismatch it
        // calls resetOrderDisplayPeriod with the current value and returns false, so the caller
        // leaves its saved since time untouched for that page.
        int displayPeriod = settings.getOrderDisplayPeriod();
        if (lastDisplayPeriod != displayPeriod) {
            settings.resetOrderDisplayPeriod(displayPeriod);
            return false;
        }
        return true;
    }

    /**
     * 主业务层请求收货人所有Allocated的订单时，调用到这个方法才会请求API
     * 在以ConsigneeAllocatedFragment类为锁的synchronized块里订阅。
     */
    public Observable<ResponseOrderList> syncConsigneeAllocated(final int displayPeriod) {
        // Each subscription runs call, which subscribes to loadConsigneeAllocated while holding
        // the lock and passes onNext, onError and onCompleted through; the lock covers only the
        // subscribe call, since the inner work is scheduled on new threads by subscribeOn.
        return Observable.create(new Observable.OnSubscribe<ResponseOrderList>() {
            @Override
            public void call(final Subscriber<? super ResponseOrderList> subscriber) {
                synchronized (ConsigneeAllocatedFragment.class) {
                    loadConsigneeAllocated(displayPeriod).subscribe(new Subscriber<ResponseOrderList>() {
                        @Override
                        public void onCompleted() {
                            subscriber.onCompleted();
                        }

                        @Override
                        public void onError(Throwable e) {
                            subscriber.onError(e);
                        }

                        @Override
                        public void onNext(ResponseOrderList responseOrderList) {
                            subscriber.onNext(responseOrderList);
                        }
                    });
                }
            }
        });
    }

    /**
     * 请求Authorization是否有改变，若有改变，就重置收货人的刷新时间并清除缓存的订单。
     */
    private Observable<BaseResponse> checkAuthorizationChanged() {
        // A stored authorization time of 0 means none has been saved yet, so the check asks for
        // changes since epoch 0; otherwise it asks from the saved time.
        int authChangedWithinDays = settings.getOrderDisplayPeriod();
        Date since = new Date();
        long lastUpdateTime = settings.getAuthorizationLastUpdateTime();
        if (lastUpdateTime == 0) {
            lastUpdateTime = since.getTime();
            since = new Date(0); // since 的默认值设为 new Date(0)
        } else {
            since = new Date(lastUpdateTime);
        }

        String sinceStr = formatDate(since);

        // Subscribed on a new thread; the response is passed on unchanged after any reset below.
        return apiService.existsAuthorizationChanged(sinceStr)
                .flatMap(new Func1<BaseResponse<AuthorizationChange>, Observable<BaseResponse>>() {
                    @Override
                    public Observable<BaseResponse> call(BaseResponse<AuthorizationChange> response) {
                        return process(response);
                    }

                    public Observable<BaseResponse> process(BaseResponse<AuthorizationChange> response) {
                        // Expects response.data to be non-null. On a change the consignee since
                        // time moves back by the display period, for example 7 days gives now
                        // minus 7 × 86,400,000 = 604,800,000 ms; the 1000L keeps the product in
                        // long arithmetic.
                        if (response.data.isChanged()) {
                            int authChangedWithinDays = settings.getOrderDisplayPeriod();
                            long startDate = new Date().getTime();
                            startDate = startDate - (authChangedWithinDays * 1000L * 3600 * 24);
                            settings.setLastConsigneeRefreshOrderTime(startDate);
                            // The server's time becomes the next authorization since time, and all
                            // cached orders are deleted so the following consignee query rebuilds
                            // the whole window.
                            settings.setAuthorizationLastUpdateTime(response.data.getLastUpdatedTime().getTime());
                            orderDao.deleteAll();
                        }
                        return Observable.just(response);
                    }
                })
                .subscribeOn(Schedulers.newThread());
    }

    /**
     * 加载收货人首页第一页的数据。会先判断authorization状态，而后执行加载。
     */
    public Observable<ResponseOrderList> loadConsigneeAllocated(final int displayPeriod) {
        LogUtil.info2("RxOrderListApiLoader", "Thread: " + Thread.currentThread().getName() + " 请求收货人所有Allocated的订单");

        // The authorization check must complete first, because it may rewrite the consignee since
        // time that the flatMap body reads next.
        return checkAuthorizationChanged().flatMap(new Func1<BaseResponse, Observable<ResponseOrderList>>() {
            @Override
            public Observable<ResponseOrderList> call(BaseResponse baseResponse) {
                return process(baseResponse);
            }

            public Observable<ResponseOrderList> process(BaseResponse baseResponse) {
                // Read inside the flatMap, after the check, so a reset made by
                // checkAuthorizationChanged is already in effect; a stored 0 gives a since of
                // epoch 0.
                long sinceTimeMillis = settings.getLastConsigneeRefreshOrderTime();
                Date since = new Date(sinceTimeMillis);
                String filter = "milestoneSince:MILESTONE_1,milestoneTo:MILESTONE_6_1,lastUpdatedSince:" + formatDate(since);

                // Milestones 1 through 6_1 are requested, but only orders at MILESTONE_3 or later
                // count as new.
                return queryOrders(filter, null, new DeletedOrderFilter() {
                    @Override
                    public boolean shouldInclude(OrderDetail orderDetail) {
                        if (orderDetail.currentMilestone.ordinal() >= MilestoneNumber.MILESTONE_3.ordinal()) {
                            return true;
                        }
                        return false;
                    }
                }, displayPeriod).flatMap(new Func1<ResponseOrderList, Observable<ResponseOrderList>>() {
                    @Override
                    public Observable<ResponseOrderList> call(ResponseOrderList responseOrderList) {
                        return process(responseOrderList);
                    }

                    public Observable<ResponseOrderList> process(ResponseOrderList responseOrderList) {
                        // Checked before saving, so a page fetched under an old display period
                        // does not move the consignee since time.
                        boolean isFresh = resetIfStale(displayPeriod);
                        // 没有取到lastUpdateDate时，不改变sp里边的值。
                        if (responseOrderList.lastUpdateDate != null && isFresh) {
                            settings.setLastConsigneeRefreshOrderTime(responseOrderList.lastUpdateDate.getTime());
                            loadCount++;
                        }
                        // Sent even when nothing was saved or the page was empty, so observers of
                        // the order table query it again.
                        context.getContentResolver().notifyChange(OrderTable.CONTENT_URI, null);
                        return Observable.just(responseOrderList);
                    }
                });
            }
        });
    }

    /**
     * 主业务层请求发货人所有Allocated的订单时，调用到这个方法才会请求API
     * 在以ShipperAllocatedFragment类为锁的synchronized块里订阅。
     */
    public Observable<ResponseOrderList> loadShipperAllocated(final int displayPeriod) {
        // Same lock-and-forward wrapper as syncConsigneeAllocated, locked on
        // ShipperAllocatedFragment.class; no authorization check runs on this path.
        return Observable.create(new Observable.OnSubscribe<ResponseOrderList>() {
            @Override
            public void call(final Subscriber<? super ResponseOrderList> subscriber) {
                synchronized (ShipperAllocatedFragment.class) {
                    fetchShipperAllocated(displayPeriod).subscribe(new Subscriber<ResponseOrderList>() {
                        @Override
                        public void onCompleted() {
                            subscriber.onCompleted();
                        }

                        @Override
                        public void onError(Throwable e) {
                            subscriber.onError(e);
                        }

                        @Override
                        public void onNext(ResponseOrderList responseOrderList) {
                            subscriber.onNext(responseOrderList);
                        }
                    });
                }
            }
        });
    }

    private Observable<ResponseOrderList> fetchShipperAllocated(int displayPeriod) {
        LogUtil.info2("RxOrderListApiLoader", "Thread: " + Thread.currentThread().getName() + " 请求发货人所有Allocated的订单");

        // Shipper list since time; a stored 0 starts from epoch 0, and Milestone2OnwardFilter
        // counts orders from MILESTONE_2_1 on as new.
        long sinceTimeMillis = settings.getLastShipperRefreshOrderTime();
        Date since = new Date(sinceTimeMillis);
        String filter = "milestoneSince:MILESTONE_1,milestoneTo:MILESTONE_6_1,lastUpdatedSince:" + formatDate(since);

        return queryOrders(filter, null, new Milestone2OnwardFilter(this), displayPeriod)
                .flatMap(new Func1<ResponseOrderList, Observable<ResponseOrderList>>() {
                    @Override
                    public Observable<ResponseOrderList> call(ResponseOrderList responseOrderList) {
                        return process(responseOrderList);
                    }

                    public Observable<ResponseOrderList> process(ResponseOrderList responseOrderList) {
                        // Same save rule as the consignee list, written into the shipper since
                        // time; loadCount is not changed here.
                        boolean isFresh = resetIfStale(displayPeriod);
                        // 没有取到lastUpdateDate时，不改变sp里边的值。
                        if (responseOrderList.lastUpdateDate != null && isFresh) {
                            settings.setLastShipperRefreshOrderTime(responseOrderList.lastUpdateDate.getTime());
                        }
                        context.getContentResolver().notifyChange(OrderTable.CONTENT_URI, null);
                        return Observable.just(responseOrderList);
                    }
                });
    }

    /**
     * 主业务层请求中转站收货人所有Allocated的订单时，调用到这个方法才会请求API
     * 在以HubConsigneeAllocatedFragment类为锁的synchronized块里订阅。
     */
    public Observable<ResponseOrderList> loadHubConsigneeAllocated(final HandoverSearchType searchType,
                                                                   final int displayPeriod) {
        // Same lock-and-forward wrapper, locked on HubConsigneeAllocatedFragment.class; searchType
        // goes through to the handOverSearchType parameter.
        return Observable.create(new Observable.OnSubscribe<ResponseOrderList>() {
            @Override
            public void call(final Subscriber<? super ResponseOrderList> subscriber) {
                synchronized (HubConsigneeAllocatedFragment.class) {
                    fetchHubConsigneeAllocated(searchType, displayPeriod).subscribe(new Subscriber<ResponseOrderList>() {
                        @Override
                        public void onCompleted() {
                            subscriber.onCompleted();
                        }

                        @Override
                        public void onError(Throwable e) {
                            subscriber.onError(e);
                        }

                        @Override
                        public void onNext(ResponseOrderList responseOrderList) {
                            subscriber.onNext(responseOrderList);
                        }
                    });
                }
            }
        });
    }

    private Observable<ResponseOrderList> fetchHubConsigneeAllocated(final HandoverSearchType searchType,
                                                                     final int displayPeriod) {
        LogUtil.info2("RxOrderListApiLoader", "Thread: " + Thread.currentThread().getName() + " 请求中转站收货人所有Allocated的订单");

        // Hub consignee allocated list: milestones 1 to 5, with orders from MILESTONE_4 on counted
        // as new.
        long sinceTimeMillis = settings.getLastHcaRefreshOrderTime();
        Date since = new Date(sinceTimeMillis);
        String filter = "milestoneSince:MILESTONE_1,milestoneTo:MILESTONE_5,lastUpdatedSince:" + formatDate(since);

        return queryOrders(filter, searchType, new Milestone4OnwardFilter(this), displayPeriod)
                .flatMap(new Func1<ResponseOrderList, Observable<ResponseOrderList>>() {
                    @Override
                    public Observable<ResponseOrderList> call(ResponseOrderList responseOrderList) {
                        return process(responseOrderList);
                    }

                    public Observable<ResponseOrderList> process(ResponseOrderList responseOrderList) {
                        // Saves into the Hca time only on a fresh page with a lastUpdateDate;
                        // currentRoleSinceDate reads this same value for HubConsignee.
                        boolean isFresh = resetIfStale(displayPeriod);

                        // 没有取到lastUpdateDate时，不改变sp里边的值。
                        if (responseOrderList.lastUpdateDate != null && isFresh) {
                            settings.setLastHcaRefreshOrderTime(responseOrderList.lastUpdateDate.getTime());
                        }
                        context.getContentResolver().notifyChange(OrderTable.CONTENT_URI, null);
                        return Observable.just(responseOrderList);
                    }
                });
    }

    /**
     * 主业务层请求中转站收货人所有Picked的订单时，调用到这个方法才会请求API
     * 在以HubConsigneePickedFragment类为锁的synchronized块里订阅。
     */
    public Observable<ResponseOrderList> loadHubConsigneePicked(final HandoverSearchType searchType,
                                                                final int displayPeriod) {
        // Same lock-and-forward wrapper, locked on HubConsigneePickedFragment.class.
        return Observable.create(new Observable.OnSubscribe<ResponseOrderList>() {
            @Override
            public void call(final Subscriber<? super ResponseOrderList> subscriber) {
                synchronized (HubConsigneePickedFragment.class) {
                    fetchHubConsigneePicked(searchType, displayPeriod).subscribe(new Subscriber<ResponseOrderList>() {
                        @Override
                        public void onCompleted() {
                            subscriber.onCompleted();
                        }

                        @Override
                        public void onError(Throwable e) {
                            subscriber.onError(e);
                        }

                        @Override
                        public void onNext(ResponseOrderList responseOrderList) {
                            subscriber.onNext(responseOrderList);
                        }
                    });
                }
            }
        });

    }

    private Observable<ResponseOrderList> fetchHubConsigneePicked(final HandoverSearchType searchType,
                                                                  final int displayPeriod) {
        LogUtil.info2("RxOrderListApiLoader", "Thread: " + Thread.currentThread().getName() + " 请求中转站收货人所有Picked的订单");

        // Starts at MILESTONE_1_1 rather than MILESTONE_1, and Milestone4To5Filter counts only
        // orders at MILESTONE_4 up to, but not including, MILESTONE_5 as new.
        long sinceTimeMillis = settings.getLastHcpRefreshOrderTime();
        Date since = new Date(sinceTimeMillis);
        String filter = "milestoneSince:MILESTONE_1_1,milestoneTo:MILESTONE_5,lastUpdatedSince:" + formatDate(since);

        return queryOrders(filter, searchType, new Milestone4To5Filter(this), displayPeriod)
                .flatMap(new Func1<ResponseOrderList, Observable<ResponseOrderList>>() {
                    @Override
                    public Observable<ResponseOrderList> call(ResponseOrderList responseOrderList) {
                        return process(responseOrderList);
                    }

                    public Observable<ResponseOrderList> process(ResponseOrderList responseOrderList) {
                        // Saves into the Hcp time under the same fresh-page rule as the other
                        // lists.
                        boolean isFresh = resetIfStale(displayPeriod);
                        // 没有取到lastUpdateDate时，不改变sp里边的值。
                        if (responseOrderList.lastUpdateDate != null && isFresh) {
                            settings.setLastHcpRefreshOrderTime(responseOrderList.lastUpdateDate.getTime());
                        }
                        context.getContentResolver().notifyChange(OrderTable.CONTENT_URI, null);
                        return Observable.just(responseOrderList);
                    }
                });
    }

    /**
     * 主业务层请求中转站发货人所有Allocated的订单时，调用到这个方法才会请求API
     * 在以HubShipperAllocated2Fragment类为锁的synchronized块里订阅。
     */
    public Observable<ResponseOrderList> loadHubShipperAllocated(final HandoverSearchType searchType,
                                                                 final int displayPeriod) {
        // Same lock-and-forward wrapper, locked on HubShipperAllocated2Fragment.class.
        return Observable.create(new Observable.OnSubscribe<ResponseOrderList>() {
            @Override
            public void call(final Subscriber<? super ResponseOrderList> subscriber) {
                synchronized (HubShipperAllocated2Fragment.class) {
                    fetchHubShipperAllocated(searchType, displayPeriod).subscribe(new Subscriber<ResponseOrderList>() {
                        @Override
                        public void onCompleted() {
                            subscriber.onCompleted();
                        }

                        @Override
                        public void onError(Throwable e) {
                            subscriber.onError(e);
                        }

                        @Override
                        public void onNext(ResponseOrderList responseOrderList) {
                            subscriber.onNext(responseOrderList);
                        }
                    });
                }
            }
        });
    }

    private Observable<ResponseOrderList> fetchHubShipperAllocated(final HandoverSearchType searchType,
                                                                   final int displayPeriod) {
        LogUtil.info2("RxOrderListApiLoader", "Thread: " + Thread.currentThread().getName() + " 请求中转站发货人所有Allocated的订单");

        // Hub shipper allocated list; Milestone2To3Filter counts orders from MILESTONE_2 up to,
        // but not including, MILESTONE_3 as new.
        long sinceTimeMillis = settings.getLastHsaRefreshOrderTime();
        Date since = new Date(sinceTimeMillis);
        String filter = "milestoneSince:MILESTONE_1,milestoneTo:MILESTONE_6_1,lastUpdatedSince:" + formatDate(since);
        return queryOrders(filter, searchType, new Milestone2To3Filter(this), displayPeriod)
                .flatMap(new Func1<ResponseOrderList, Observable<ResponseOrderList>>() {
                    @Override
                    public Observable<ResponseOrderList> call(ResponseOrderList responseOrderList) {
                        return process(responseOrderList);
                    }

                    public Observable<ResponseOrderList> process(ResponseOrderList responseOrderList) {
                        // The Hsa time saved here is also what currentRoleSinceDate returns for
                        // HubShipper.
                        boolean isFresh = resetIfStale(displayPeriod);
                        // 没有取到lastUpdateDate时，不改变sp里边的值。
                        if (responseOrderList.lastUpdateDate != null && isFresh) {
                            settings.setLastHsaRefreshOrderTime(responseOrderList.lastUpdateDate.getTime());
                        }
                        context.getContentResolver().notifyChange(OrderTable.CONTENT_URI, null);
                        return Observable.just(responseOrderList);
                    }
                });
    }

    /**
     * 主业务层请求中转站发货人所有Dispatched的订单时，调用到这个方法才会请求API
     * <p/>
     * 在以HubShipperDispatched2Fragment类为锁的synchronized块里订阅。
     */
    public Observable<ResponseOrderList> loadHubShipperDispatched(final HandoverSearchType searchType,
                                                                  final int displayPeriod) {
        // Same lock-and-forward wrapper, locked on HubShipperDispatched2Fragment.class.
        return Observable.create(new Observable.OnSubscribe<ResponseOrderList>() {
            @Override
            public void call(final Subscriber<? super ResponseOrderList> subscriber) {
                synchronized (HubShipperDispatched2Fragment.class) {
                    fetchHubShipperDispatched(searchType, displayPeriod).subscribe(new Subscriber<ResponseOrderList>() {
                        @Override
                        public void onCompleted() {
                            subscriber.onCompleted();
                        }

                        @Override
                        public void onError(Throwable e) {
                            subscriber.onError(e);
                        }

                        @Override
                        public void onNext(ResponseOrderList responseOrderList) {
                            subscriber.onNext(responseOrderList);
                        }
                    });
                }
            }
        });
    }

    private Observable<ResponseOrderList> fetchHubShipperDispatched(final HandoverSearchType searchType,
                                                                    final int displayPeriod) {
        LogUtil.info2("RxOrderListApiLoader", "Thread: " + Thread.currentThread().getName() + " 请求中转站发货人所有Dispatched的订单");

        // Hub shipper dispatched list with its own Hsd time; Milestone3To4Filter counts orders
        // from MILESTONE_3 up to, but not including, MILESTONE_4 as new.
        long sinceTimeMillis = settings.getLastHsdRefreshOrderTime();
        Date since = new Date(sinceTimeMillis);
        String filter = "milestoneSince:MILESTONE_1,milestoneTo:MILESTONE_6_1,lastUpdatedSince:" + formatDate(since);
        return queryOrders(filter, searchType, new Milestone3To4Filter(this), displayPeriod)
                .flatMap(new Func1<ResponseOrderList, Observable<ResponseOrderList>>() {
                    @Override
                    public Observable<ResponseOrderList> call(ResponseOrderList responseOrderList) {
                        return process(responseOrderList);
                    }

                    public Observable<ResponseOrderList> process(ResponseOrderList responseOrderList) {
                        // Saves into the Hsd time under the same fresh-page rule.
                        boolean isFresh = resetIfStale(displayPeriod);
                        // 没有取到lastUpdateDate时，不改变sp里边的值。
                        if (responseOrderList.lastUpdateDate != null && isFresh) {
                            settings.setLastHsdRefreshOrderTime(responseOrderList.lastUpdateDate.getTime());
                        }
                        context.getContentResolver().notifyChange(OrderTable.CONTENT_URI, null);
                        return Observable.just(responseOrderList);
                    }
                });
    }

    /**
     * 请求Search的结果，根据搜索关键字，返回搜索到的Orders
     */
    public Observable<ResponseOrderList> loadSearchResults(String keyword, HandoverSearchType searchType) {
        // containCustomField:true is added in both branches; a non-empty keyword goes in front of
        // it, for example abc gives abc,containCustomField:true.
        String searchFilter;
        if (StringUtils.isNotEmpty(keyword)) {
            searchFilter = keyword + ",containCustomField:true";
        } else {
            searchFilter = "containCustomField:true";
        }
        // A load-more page ends at the last-updated time saved with the page before; 0 (a
        // refresh, or no more pages) starts from the first page.
        long lastSearchTime = settings.getLastUpdateSearchTime();
        if (lastSearchTime != 0) {
            searchFilter = searchFilter + ",lastUpdatedTo:" + formatDate(new Date(lastSearchTime));
        }
        LogUtil.info2("RxOrderListApiLoader", "searchFilter: " + searchFilter);
        Map<String, String> params = new HashMap<>();

        RelationDetails details = ServiceLocator.getInstance().getRelationDetails();
        String role = settings.getCurrentMode();
        params.put("roleId", details.getId());
        params.put("role", role);
        params.put("pageSize", "50");
        // Descending order, so latestLastUpdated below returns the oldest order of the page, which
        // becomes the upper bound for the next page.
        params.put("order", "desc");

        if (searchType != null)
            params.put("handOverSearchType", searchType.name());

        params.put("filter", searchFilter);
        params.put("roleCompanyId", String.valueOf(details.ownerCompanyId));

        // Uses the base DeletedOrderFilter: deleted orders are removed from the database and
        // nothing is counted as new.
        return loadOrders(details, params).flatMap(new Func1<ResponseOrderList, Observable<ResponseOrderList>>() {
            @Override
            public Observable<ResponseOrderList> call(ResponseOrderList responseOrderList) {
                return process(responseOrderList);
            }

            public Observable<ResponseOrderList> process(ResponseOrderList responseOrderList) {
                // Stored so the caller can tell whether a load-more request makes sense.
                settings.setHasMoreOrders(responseOrderList.hasMore);

                // With more pages the saved time moves to this page's oldest update; if no order
                // has a time the previous value stays. Without more pages it drops to 0, so the
                // next call starts from the first page.
                if (responseOrderList.hasMore) {
                    // 获取最新的LastUpdated时间，当做下一次请求的参数。
                    Date lastUpdated = latestLastUpdated((List) responseOrderList.data);
                    if (lastUpdated != null) {
                        settings.setLastUpdateSearchTime(lastUpdated.getTime());
                    }
                } else {
                    // 没有更多数据时置空
                    settings.setLastUpdateSearchTime(0);
                }

                context.getContentResolver().notifyChange(OrderTable.CONTENT_URI, null);

                return Observable.just(responseOrderList);
            }
        });
    }

    /**
     * 加载带有所在界面过滤参数的订单，lastUpdatedTo取当前角色的刷新时间。
     */
    public Observable<ResponseOrderList> loadOrdersWithFilter(String statusFilter, HandoverSearchType searchType) {
        // The upper bound is the time the current role's own list last saved; for Consignee this
        // gives statusFilter followed by lastUpdatedTo:<consignee since
        // time>,containCustomField:true.
        return loadOrdersPage(statusFilter, searchType, "lastUpdatedTo:" + currentRoleSinceDate() + ",containCustomField:true");
    }

    /**
     * @param searchType      只是用在HUB，用于区别Normal search, auto assign, auto complete.
     * @param paginationQuery 附加在关键字之后的过滤条件。
     */
    public Observable<ResponseOrderList> loadOrdersPage(String keywords, HandoverSearchType searchType, String paginationQuery) {
        // An empty keyword string leaves only the pagination query; otherwise the keywords come
        // first, joined to it by a comma.
        String filter = StringUtils.isNotEmpty(keywords) ? keywords + "," + paginationQuery : paginationQuery;

        Map<String, String> params = new HashMap<>();

        RelationDetails details = ServiceLocator.getInstance().getRelationDetails();
        String role = settings.getCurrentMode();
        params.put("roleId", details.getId());
        params.put("role", role);
        params.put("pageSize", "50");

        // Consignee roles sort by delivery and shipper roles by pickup; any other role sends no
        // sort parameter.
        if (TokenOwnerRole.Consignee.name().equals(role)
                || TokenOwnerRole.HubConsignee.name().equals(role)) {
            params.put("sort", "deliveried");
        } else if (TokenOwnerRole.Shipper.name().equals(role)
                || TokenOwnerRole.HubShipper.name().equals(role)) {
            params.put("sort", "picked");
        }

        params.put("order", "desc");

        if (searchType != null)
            params.put("handOverSearchType", searchType.name());

        params.put("filter", filter);
        params.put("roleCompanyId", String.valueOf(details.ownerCompanyId));

        return loadOrders(details, params).flatMap(new Func1<ResponseOrderList, Observable<ResponseOrderList>>() {
            @Override
            public Observable<ResponseOrderList> call(ResponseOrderList responseOrderList) {
                return process(responseOrderList);
            }

            public Observable<ResponseOrderList> process(ResponseOrderList responseOrderList) {
                // Saved before the boundary handling so it reflects this page even if later steps
                // throw.
                settings.setHasMoreOrders(responseOrderList.hasMore);

                if (responseOrderList.hasMore) {
                    // 保存最新的确认时间，当做下一次请求的参数。
                    saveLastUpdate(role, responseOrderList);

                    // 当第一条和最后一条的确认时间一致时，改用lastUpdatedTo过滤
                    if (hasSameBoundaryDates((List) responseOrderList.data, role)) {
                        // Formatted as every other date term; a null result becomes the text "null".
                        String dateStr = formatDate(latestLastUpdated((List) responseOrderList.data));
                        responseOrderList.filter = "lastUpdatedTo:" + dateStr;
                    }
                } else {
                    // 没有更多数据时置空
                    resetLastUpdate(role);
                }

                // Sent for every page, including one with no more data.
                context.getContentResolver().notifyChange(OrderTable.CONTENT_URI, null);

                return Observable.just(responseOrderList);
            }
        });
    }

    /**
     * Each role reads the refresh time its own list saves: HubConsignee the Hca time, HubShipper
     * the Hsa time. A role outside the four known roles gives epoch 0. A null role throws in the
     * switch.
     */
    private String currentRoleSinceDate() {
        TokenOwnerRole role = settings.getCurrentTokenOwnerRole();

        long sinceTimeMillis = 0;
        switch (role) {
            case Consignee:
                sinceTimeMillis = settings.getLastConsigneeRefreshOrderTime();
                break;
            case Shipper:
                sinceTimeMillis = settings.getLastShipperRefreshOrderTime();
                break;
            case HubConsignee:
                sinceTimeMillis = settings.getLastHcaRefreshOrderTime();
                break;
            case HubShipper:
                sinceTimeMillis = settings.getLastHsaRefreshOrderTime();
                break;
        }
        Date since = new Date(sinceTimeMillis);
        return formatDate(since);
    }

    /**
     * 加载已经确认了的收货人的Orders，deliveredTo取保存的确认时间。
     */
    public Observable<ResponseOrderList> loadConsigneeDelivered(String filter) {
        LogUtil.info2("RxOrderListApiLoader", "Thread: " + Thread.currentThread().getName() + " get consignee delivered orders.");
        // The deliveredTo bound is the Consignee date saved by loadOrdersPage; an extra filter
        // such as x gives milestoneSince:MILESTONE_5,deliveredTo:<date>,x.
        String statusFilter = "milestoneSince:MILESTONE_5,deliveredTo:" + formatDate(new Date(settings.getActualDeliveryDate()));
        if (StringUtils.isNotEmpty(filter)) {
            statusFilter = statusFilter + "," + filter;
        }
        LogUtil.info2("RxOrderListApiLoader", "ConsigneeFilter: " + statusFilter);

        // No search type is sent, so handOverSearchType is left out of the request.
        return loadOrdersWithFilter(statusFilter, null);
    }

    /**
     * 加载发货人首页的Picked Orders，pickedTo取保存的提货时间。
     */
    public Observable<ResponseOrderList> loadShipperPicked(String filter) {
        LogUtil.info2("RxOrderListApiLoader", "Thread: " + Thread.currentThread().getName() + " get shipper picked orders.");
        // Reads the Shipper pickup date that loadOrdersPage saves when the role is Shipper; orders
        // start at MILESTONE_4.
        String statusFilter = "milestoneSince:MILESTONE_4,pickedTo:" + formatDate(new Date(settings.getActualPickupDate()));
        if (StringUtils.isNotEmpty(filter)) {
            statusFilter = statusFilter + "," + filter;
        }
        LogUtil.info2("RxOrderListApiLoader", "ShipperFilter: " + statusFilter);

        return loadOrdersWithFilter(statusFilter, null);
    }

    /**
     * 加载中转站发货人的Picked Orders，pickedTo取保存的提货时间。
     */
    public Observable<ResponseOrderList> loadHubShipperPicked(HandoverSearchType searchType, String filter) {
        LogUtil.info2("RxOrderListApiLoader", "Thread: " + Thread.currentThread().getName() + " get hub shipper picked orders.");

        // Uses the hub pickup date that saveLastUpdate writes for HubShipper, kept apart from the
        // Shipper date.
        String statusFilter = "milestoneSince:MILESTONE_4,pickedTo:" + formatDate(new Date(settings.getHubActualPickupDate()));
        if (StringUtils.isNotEmpty(filter)) {
            statusFilter = statusFilter + "," + filter;
        }
        LogUtil.info2("RxOrderListApiLoader", "HubShipperFilter: " + statusFilter);

        return loadOrdersWithFilter(statusFilter, searchType);
    }

    /**
     * 加载中转站收货人的已经确认了的Orders。
     * 首次加载时deliveredTo取当前时间，否则取保存的确认时间。
     *
     * @param searchType 只是用在HUB，用于区别Normal search, auto assign, auto complete.
     */
    public Observable<ResponseOrderList> loadHubConsigneeDelivered(HandoverSearchType searchType, String filter, boolean isFirstQuery) {
        LogUtil.info2("RxOrderListApiLoader", "Thread: " + Thread.currentThread().getName() + " get hub consignee delivered orders.");

        // On the first query the bound is the current time, ignoring the saved hub delivery date;
        // later pages use the date saved by saveLastUpdate for HubConsignee.
        String statusFilter = "milestoneSince:MILESTONE_5,deliveredTo:"
                + formatDate(isFirstQuery ? new Date() : new Date(settings.getHubActualDeliveryDate()));


        if (StringUtils.isNotEmpty(filter)) {
            statusFilter = statusFilter + "," + filter;
        }
        LogUtil.info2("RxOrderListApiLoader", "HubConsigneeFilter: " + statusFilter);

        return loadOrdersWithFilter(statusFilter, searchType);
    }

    /**
     * 请求被召回的订单，并从数据库删除这些订单
     */
    private Observable<RecallOrderResponse> fetchRecalledOrders(Map<String, String> params) {

        // Unlike fetchOrders, no subscribeOn is applied here; the public recall wrappers are what
        // callers subscribe to.
        return apiService.getHubRecalledOrder(params)
                .flatMap(new Func1<RecallOrderResponse, Observable<RecallOrderResponse>>() {
                    @Override
                    public Observable<RecallOrderResponse> call(RecallOrderResponse response) {
                        return process(response);
                    }

                    public Observable<RecallOrderResponse> process(RecallOrderResponse response) {
                        // The server data is cast to a list of RecallOrder without a check.
                        List<RecallOrder> dataList = (List<RecallOrder>) response.data;

                        if (dataList != null && dataList.size() > 0) {
                            int dataSize = dataList.size();
                            for (int i = 0; i < dataSize; i++) {
                                RecallOrder data = dataList.get(i);

                                // Each recalled id is removed from the local store, and
                                // lastUpdateDate is overwritten on each pass, so it ends as the
                                // last item's expirationDate, which may itself be null.
                                deleteOrder(data.id);
                                LogUtil.verbose("RxOrderListApiLoader", "订单已删除：" + data.id);

                                // 最终取最后一个订单的同步时间
                                response.lastUpdateDate = data.expirationDate;
                            }

                            // For example totalCount 320 with pageSize 300 gives true, 300 gives
                            // false; a null or empty list leaves both lastUpdateDate and
                            // hasNextPage unset.
                            response.hasNextPage = response.totalCount > response.pageSize;
                        }

                        return Observable.just(response);
                    }
                });
    }

    /**
     * 请求中转站发货人所有被召回的订单
     */
    private Observable<RecallOrderResponse> fetchShipperRecalled() {

        LogUtil.info2("RxOrderListApiLoader", "请求中转站发货人所有被召回的订单");

        Map<String, String> params = new HashMap<>();
        RelationDetails details = ServiceLocator.getInstance().getRelationDetails();

        String role = settings.getCurrentMode();
        params.put("roleId", details.getId());
        params.put("role", role);
        // Recall pages ask for 300 items, unlike the 50 used by the order lists.
        params.put("pageSize", String.valueOf(300));
        params.put("roleCompanyId", String.valueOf(details.ownerCompanyId));
        // A stored 0 requests recalls since epoch 0.
        params.put("since", formatDate(new Date(settings.getLastHsRecalledOrderTime())));

        return fetchRecalledOrders(params)
                .flatMap(new Func1<RecallOrderResponse, Observable<RecallOrderResponse>>() {

                    @Override
                    public Observable<RecallOrderResponse> call(RecallOrderResponse response) {
                        return process(response);
                    }

                    public Observable<RecallOrderResponse> process(RecallOrderResponse response) {
                        // An empty page leaves lastUpdateDate null, so the saved since time stays
                        // where it was.
                        if (response.lastUpdateDate != null) {
                            settings.setLastHsRecalledOrderTime(response.lastUpdateDate.getTime());
                        }
                        return Observable.just(response);
                    }
                });
    }

    /**
     * 主业务层请求中转站发货人所有被召回的订单
     */
    public Observable<RecallOrderResponse> loadShipperRecalled() {
        // Locks OrderListLoader.class, the same lock loadConsigneeRecalled takes, while
        // subscribing and forwarding events.
        return Observable.create(new Observable.OnSubscribe<RecallOrderResponse>() {
            @Override
            public void call(final Subscriber<? super RecallOrderResponse> subscriber) {
                synchronized (OrderListLoader.class) {
                    fetchShipperRecalled().subscribe(new Subscriber<RecallOrderResponse>() {
                        @Override
                        public void onCompleted() {
                            subscriber.onCompleted();
                        }

                        @Override
                        public void onError(Throwable e) {
                            subscriber.onError(e);
                        }

                        @Override
                        public void onNext(RecallOrderResponse response) {
                            subscriber.onNext(response);
                        }
                    });
                }
            }
        });
    }

    /**
     * 请求中转站收货人所有被召回的订单
     */
    private Observable<RecallOrderResponse> fetchConsigneeRecalled() {
        LogUtil.info2("RxOrderListApiLoader", "请求中转站收货人所有被召回的订单");

        Map<String, String> params = new HashMap<>();

        RelationDetails details = ServiceLocator.getInstance().getRelationDetails();

        String role = settings.getCurrentMode();
        params.put("roleId", details.getId());
        params.put("role", role);
        params.put("pageSize", String.valueOf(300));
        params.put("roleCompanyId", String.valueOf(details.ownerCompanyId));
        // Hub consignee recalls use their own since time, separate from the hub shipper one.
        params.put("since", formatDate(new Date(settings.getLastHcRecalledOrderTime())));

        return fetchRecalledOrders(params)
                .flatMap(new Func1<RecallOrderResponse, Observable<RecallOrderResponse>>() {

                    @Override
                    public Observable<RecallOrderResponse> call(RecallOrderResponse response) {
                        return process(response);
                    }

                    public Observable<RecallOrderResponse> process(RecallOrderResponse response) {
                        // Saved only when the page set a date, as for the shipper recalls.
                        if (response.lastUpdateDate != null) {
                            settings.setLastHcRecalledOrderTime(response.lastUpdateDate.getTime());
                        }

                        return Observable.just(response);
                    }
                });
    }

    /**
     * 主业务层请求中转站收货人所有被召回的订单
     */
    public Observable<RecallOrderResponse> loadConsigneeRecalled() {
        // Same lock on OrderListLoader.class as loadShipperRecalled.
        return Observable.create(new Observable.OnSubscribe<RecallOrderResponse>() {
            @Override
            public void call(final Subscriber<? super RecallOrderResponse> subscriber) {
                synchronized (OrderListLoader.class) {
                    fetchConsigneeRecalled().subscribe(new Subscriber<RecallOrderResponse>() {
                        @Override
                        public void onCompleted() {
                            subscriber.onCompleted();
                        }

                        @Override
                        public void onError(Throwable e) {
                            subscriber.onError(e);
                        }

                        @Override
                        public void onNext(RecallOrderResponse response) {
                            subscriber.onNext(response);
                        }
                    });
                }
            }
        });
    }

    /**
     * Deletes through the data accessor from ServiceLocator rather than through the orderDao
     * field.
     */
    private void deleteOrder(String orderId) {
        ServiceLocator.getInstance().getDataAccessor().deleteByKey(orderId);
    }

    /**
     * Saves the last non-null date of the page into the slot that matches the role string; if no
     * order has that date, or the role is none of the four, nothing changes.
     */
    private void saveLastUpdate(String role, ResponseOrderList responseOrderList) {
        if (TokenOwnerRole.Consignee.name().equals(role)) {
            Date deliveryDate = latestDeliveryDate((List) responseOrderList.data);
            if (deliveryDate != null) {
                settings.setActualDeliveryDate(deliveryDate.getTime());
            }
        } else if (TokenOwnerRole.HubConsignee.name().equals(role)) {
            Date deliveryDate = latestDeliveryDate((List) responseOrderList.data);
            if (deliveryDate != null) {
                settings.setHubActualDeliveryDate(deliveryDate.getTime());
            }
        } else if (TokenOwnerRole.Shipper.name().equals(role)) {
            Date pickupDate = latestPickupDate((List) responseOrderList.data);
            if (pickupDate != null) {
                settings.setActualPickupDate(pickupDate.getTime());
            }
        } else if (TokenOwnerRole.HubShipper.name().equals(role)) {
            Date pickupDate = latestPickupDate((List) responseOrderList.data);
            if (pickupDate != null) {
                settings.setHubActualPickupDate(pickupDate.getTime());
            }
        }
    }

    /**
     * Clears the same per-role slot saveLastUpdate writes.
     */
    private void resetLastUpdate(String role) {
        if (TokenOwnerRole.Consignee.name().equals(role)) {
            settings.setActualDeliveryDate(0);
        } else if (TokenOwnerRole.HubConsignee.name().equals(role)) {
            settings.setHubActualDeliveryDate(0);
        } else if (TokenOwnerRole.Shipper.name().equals(role)) {
            settings.setActualPickupDate(0);
        } else if (TokenOwnerRole.HubShipper.name().equals(role)) {
            settings.setHubActualPickupDate(0);
        }
    }

    /**
     * 对返回的订单做判定：
     * 1. isDeleted的订单，就去数据库删除
     * 2. shouldInclude的订单，不在数据库中时计为新订单
     */
     interface OrderFilter {
        /**
         * Consulted only for orders that isDeleted rejected; true makes fetchOrders count the
         * order as new when no relation row exists yet.
         */
        boolean shouldInclude(OrderDetail orderDetail);
        /**
         * Checked first by fetchOrders; true deletes the order locally and skips it entirely.
         */
        boolean isDeleted(OrderDetail orderDetail);
    }

     /**
      * An inner class of OrderListLoader, which is why the milestone filters build it with
      * loader.super().
      */
     class DeletedOrderFilter implements OrderFilter {
        @Override
        public boolean isDeleted(OrderDetail orderDetail) {
            // Any one of the recalled, cancelled or deleted flags is enough.
            return orderDetail.isRecalled || orderDetail.isCancelled || orderDetail.isDelete;
        }

        @Override
        public boolean shouldInclude(OrderDetail orderDetail) {
            // Subclasses override this to choose which orders count as new; the base returns
            // false, so it counts none.
            return false;
        }
    }
}
