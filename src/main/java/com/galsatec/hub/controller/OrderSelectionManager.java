/*
 * Holds the orders chosen for check-in and fetches driver data for the current relation. The
 * single instance is created eagerly and injects its dependencies during class initialisation, so
 * the app component must exist before getInstance is first called. fetchDriverInfo sends one API
 * lookup to the caller's subscriber, and fetchDriverInfoWithOrders also waits for a consignee
 * order sync. checkSelection filters the held orders by handshake need and reports the outcome
 * through a callback.
 */
package com.galsatec.hub.controller;

import com.galsatec.hub.data.remote.ApiService;
import com.galsatec.hub.data.repository.HubRepository;
import com.galsatec.hub.model.OrderDetail;
import com.galsatec.hub.model.RelationDetails;
import com.galsatec.hub.model.response.DriverInfoResponse;
import com.galsatec.hub.model.response.ResponseOrderList;
import com.galsatec.hub.util.AppPreferences;

import java.util.ArrayList;
import java.util.List;

import javax.inject.Inject;

import rx.Observable;
import rx.Subscriber;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Func2;
import rx.schedulers.Schedulers;

public class OrderSelectionManager {

    private static final OrderSelectionManager INSTANCE = new OrderSelectionManager();

    public static OrderSelectionManager getInstance() {
        return INSTANCE;
    }

    @Inject ApiService apiService;
    @Inject AppPreferences settingStore;
    @Inject HubDao hubDao;
    @Inject HubRepository orderRepository;

    private List<OrderDetail> orders = new ArrayList<>();

    public OrderSelectionManager() {
        com.galsatec.hub.di.AppComponent.AppComponentBuilder.instance.inject(this);
    }

    public void injectDependencies() {
        com.galsatec.hub.di.AppComponent.AppComponentBuilder.instance.inject(this);
    }

    /**
     * Keeps the given list itself; checkSelection may later replace it with a filtered list.
     */
    public void setOrders(List<OrderDetail> orders) {
        this.orders = orders;
    }

    public List<OrderDetail> getOrders() {
        return orders;
    }

    public void fetchDriverInfo(String keyword, Subscriber<DriverInfoResponse> subscriber) {
        // The relation's role must be non-null because its name is sent. The request runs on a new
        // thread, and the subscriber hears back on the main thread.
        RelationDetails relationDetails = com.galsatec.hub.ServiceLocator.getInstance().getRelationDetails();
        final Observable<DriverInfoResponse> apiRequest =
            apiService.getDriverInfo(relationDetails.getApiTag(), relationDetails.role.name(), keyword,
                                     relationDetails.getId(), relationDetails.ownerCompanyId);
        apiRequest
            .subscribeOn(Schedulers.newThread())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(subscriber);
    }


    public void fetchDriverInfoWithOrders(String keyword, Subscriber<DriverInfoResponse> subscriber) {
        RelationDetails relationDetails = com.galsatec.hub.ServiceLocator.getInstance().getRelationDetails();
        final Observable<DriverInfoResponse> apiRequest =
            apiService.getDriverInfo(relationDetails.getApiTag(), relationDetails.role.name(), keyword,
                                     relationDetails.getId(), relationDetails.ownerCompanyId);
        // zipWith pairs the sync's first item with the API response and forwards only the
        // response. The subscriber gets nothing until the sync emits, and gets onError if either
        // source fails.
        orderRepository.getHelper().syncConsigneeAllocated(settingStore.getOrderDisplayPeriod())
            .zipWith(apiRequest, new Func2<ResponseOrderList, DriverInfoResponse, DriverInfoResponse>() {
                @Override
                public DriverInfoResponse call(ResponseOrderList responseOrderList, DriverInfoResponse response) {
                    return toDriverInfoResponse(responseOrderList, response);
                }

                public DriverInfoResponse toDriverInfoResponse(ResponseOrderList responseOrderList, DriverInfoResponse response) {
                    return response;
                }
            })
            .subscribeOn(Schedulers.newThread())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(subscriber);
    }

    public void checkSelection(SelectionCallback callback) {
        final List<OrderDetail> selected = new ArrayList<>();
        // Each branch calls the callback without a null check, so it must be non-null.
        if (orders == null || orders.isEmpty()) {
            callback.onEmpty();
        } else if (orders.size() == 1) {
            OrderDetail order = orders.get(0);
            if (needsHandshake(order)) {
                callback.onDone();
            } else {
                callback.onResult(false);
            }
        } else if (orders.size() > 1) {
            int count = 0;
            // Example: three orders where one needs a handshake leave two in orders, count becomes
            // 1, and onResult(true) fires. If all three need one, orders becomes empty and onDone
            // fires.
            for (OrderDetail order : orders) {
                if (!needsHandshake(order)) {
                    selected.add(order);
                } else {
                    count++;
                }
            }
            orders = selected;
            if (selected.isEmpty()) {
                callback.onDone();
            } else {
                final boolean ahead = (count > 0);
                callback.onResult(ahead);
            }
        }
    }

    private boolean needsHandshake(OrderDetail order) {
        // If either detail is missing, the order counts as needing no handshake. Otherwise the
        // flag on either side is enough.
        if (order.pickupDetail != null && order.deliveryDetail != null) {
            return order.pickupDetail.requestHandshake || order.deliveryDetail.requestHandshake;
        } else {
            return false;
        }
    }

    public interface SelectionCallback {
        void onEmpty();
        void onResult(boolean ahead);
        void onDone();
    }
}
