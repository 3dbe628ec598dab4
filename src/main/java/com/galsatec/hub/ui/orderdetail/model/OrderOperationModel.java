/*
 * Serves the automatic operation presenter with localized strings and three HubRepository calls:
 * loading an order's detail, recalling an order and loading driver rating information. Each call
 * is subscribed on the IO scheduler and observed on the Android main thread. Network work
 * therefore stays off the UI thread, and results can update views directly.
 */
package com.galsatec.hub.ui.orderdetail.model;

import android.content.res.Resources;

import com.galsatec.comm.bean.OrderRatingInfo;
import com.galsatec.hub.data.repository.HubRepository;
import com.galsatec.hub.model.request.RecallRequest;
import com.galsatec.hub.model.response.OrderDetailResponse;
import com.galsatec.hub.model.response.RecallResponse;
import com.galsatec.hub.ui.orderdetail.contract.AutoOperationContract;

import javax.inject.Inject;

import rx.Observable;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

/**
 * Description: <Model>
 * <br>
 */
public class OrderOperationModel implements AutoOperationContract.AutoOperationModel {
    private Resources resources;
    /**
     * Package-private and assigned only in the constructor; all three fetch methods depend on it.
     */
    HubRepository repository;

    @Inject
    public OrderOperationModel(Resources resources, HubRepository repository) {
        this.resources = resources;
        this.repository = repository;
    }

    @Override
    public String getString(int messageRes) {
        return resources.getString(messageRes);
    }

    @Override
    public String getString(int messageId, Object... args) {
        return resources.getString(messageId, args);
    }


    public Observable<OrderDetailResponse> fetchOrderDetail(String orderNumber) {
        return repository.getOrderDetail(orderNumber)
                .subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread());
    }

    /**
     * The RecallRequest goes to the repository unchanged, so building it is the caller's job.
     */
    public Observable<RecallResponse> recallOrder(RecallRequest request) {
        return repository.recallOrder(request)
                .subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread());
    }

    public Observable<OrderRatingInfo> fetchRatingInfo(String orderNumber) {
        return repository.getRatingDriverInfo(orderNumber)
                .subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread());
    }
}
