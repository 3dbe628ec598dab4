/*
 * Supplies the order information presenter with localized strings and milestone updates. getString
 * resolves resource ids through the injected Resources, with or without format arguments.
 * updateMilestone forwards to HubRepository, runs the request on the IO scheduler and delivers its
 * result on the Android main thread, so subscribers can update views directly.
 */
package com.galsatec.hub.ui.orderdetail.model;

import android.content.res.Resources;

import com.galsatec.comm.bean.MilestoneNumber;
import com.galsatec.hub.data.repository.HubRepository;
import com.galsatec.hub.model.request.UpdateMilestoneRequest;
import com.galsatec.hub.model.response.UpdateMilestone;
import com.galsatec.hub.ui.orderdetail.contract.OrderInfoContract;

import javax.inject.Inject;

import rx.Observable;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

/**
 * Description: <Model>
 * <br>
 */
public class MilestoneModel implements OrderInfoContract.OrderInfoModel {
    private Resources resources;
    HubRepository repository;

    @Inject
    public MilestoneModel(Resources resources, HubRepository repository) {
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


    public Observable<UpdateMilestone> updateMilestone(MilestoneNumber milestone, UpdateMilestoneRequest request) {
        return repository.updateMilestone(milestone, request)
                .subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread());
    }
}
