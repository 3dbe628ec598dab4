package com.galsatec.hub.ui.orderlist.model;

import android.content.res.Resources;

import com.galsatec.hub.data.repository.HubRepository;
import com.galsatec.hub.model.OrderDetail;
import com.galsatec.hub.model.request.ConfirmHandoverRequest;
import com.galsatec.hub.ui.orderlist.contract.HandOverContract;

import javax.inject.Inject;

import rx.Observable;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

/**
 * Confirms a hand-over with the server; results arrive on the main thread.
 */
public class HandOverModel implements HandOverContract.Model {
    private Resources resources;
    private HubRepository repository;

    @Inject
    public HandOverModel(Resources resources, HubRepository repository) {
        this.resources = resources;
        this.repository = repository;
    }

    @Override
    public String getString(int resId) {
        return resources.getString(resId);
    }

    @Override
    public String getString(int resId, Object... formatArgs) {
        // formatArgs fill the string resource's format specifiers, in order.
        return resources.getString(resId, formatArgs);
    }

    /**
     * Emits the order as the hub now holds it; a refused hand-over arrives as an error.
     */
    public Observable<OrderDetail> confirmHandOver(String orderId, String hubId, Long hubCompanyId) {
        // The request runs on the io scheduler and delivers on the main thread, so subscribers may
        // update views directly.
        return repository.confirmHandOver(new ConfirmHandoverRequest(orderId, hubId, hubCompanyId))
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread());
    }
}
