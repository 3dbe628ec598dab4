/*
 * Backs the order detail presenter with localized strings, two network calls and file uploads.
 * Resources arrives through the constructor, while the FileUploader field is set afterwards by
 * member injection and is null until that step has run. reportDiscrepancy and submitHsData return
 * ObservableApi's observables unchanged. uploadFiles runs on the IO scheduler and delivers on the
 * main thread.
 */
package com.galsatec.hub.ui.orderdetail.model;

import android.content.res.Resources;

import com.galsatec.comm.bean.FileInfo;
import com.galsatec.comm.bean.OrderDiscrepancy;
import com.galsatec.hub.data.repository.FileUploader;
import com.galsatec.hub.data.repository.ObservableApi;
import com.galsatec.hub.model.HsData;
import com.galsatec.hub.model.response.BaseResponse;
import com.galsatec.hub.model.response.OrderDetailResponse;
import com.galsatec.hub.ui.orderdetail.contract.DetailContract;

import java.util.List;

import javax.inject.Inject;

import rx.Observable;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

/**
 * Description: <订单详情页Model>
 * <br>
 */

public class OrderDetailModel implements DetailContract.DetailModel {

    private Resources resources;

    /**
     * Package-private so that OrderDetailModelMembersInjector, in the same package, can assign it
     * after construction.
     */
    @Inject
    FileUploader repository;

    @Inject
    public OrderDetailModel(Resources resources) {
        this.resources = resources;
    }


    @Override
    public String getString(int messageRes) {
        return resources.getString(messageRes);
    }

    @Override
    public String getString(int messageId, Object... args) {
        return resources.getString(messageId, args);
    }

    /**
     * The discrepancy is passed to ObservableApi.getOrderDetail, and the resulting
     * OrderDetailResponse observable is returned as it is.
     */
    public Observable<OrderDetailResponse> reportDiscrepancy(String userId, String hubId, String token, OrderDiscrepancy discrepancy) {
        return ObservableApi.getOrderDetail(userId, hubId, token, discrepancy);
    }


    public Observable<BaseResponse> submitHsData(String userId, String hubId, String token, HsData data) {
        return ObservableApi.submitHsData(userId, hubId, token, data);
    }


    public Observable<List<FileInfo>> uploadFiles(List<String> files) {
        return repository.uploadFiles(files).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread());
    }
}
