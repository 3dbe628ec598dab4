/*
 * Provides the navigation screen's presenter with localized strings and the reject reason list.
 * fetchRejectReasons asks ObservableApi for the reasons for a hub, user and token. Each
 * subscription runs the request on a newly created thread, and the BaseResponse wrapping the list
 * is delivered on the Android main thread.
 */
package com.galsatec.hub.ui.orderdetail.model;

import android.content.res.Resources;

import com.galsatec.comm.bean.RejectReason;
import com.galsatec.hub.data.repository.ObservableApi;
import com.galsatec.hub.model.response.BaseResponse;
import com.galsatec.hub.ui.orderdetail.contract.NavigationContract;

import java.util.List;

import javax.inject.Inject;

import rx.Observable;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

/**
 * Description: <Model>
 * <br>
 */

public class RejectReasonModel implements NavigationContract.NavigationModel {
    private Resources resources;

    @Inject
    public RejectReasonModel(Resources resources) {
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
     * The argument order here is hubId, userId, token, unlike OrderDetailModel's userId, hubId,
     * token; keep it when calling.
     */
    public Observable<BaseResponse<List<RejectReason>>> fetchRejectReasons(String hubId, String userId, String token) {
        return ObservableApi.getRejectReasons(hubId, userId, token)
                .subscribeOn(Schedulers.newThread())
                .observeOn(AndroidSchedulers.mainThread());
    }

}
