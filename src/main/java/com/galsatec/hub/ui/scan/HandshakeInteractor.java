/*
 * Implements the batch handshake model against the remote API: it builds the submission request
 * from session data and order ids, sends it, remembers the handshake id from a successful
 * response, and polls that id's status. Network calls run on a new thread and deliver results on
 * the Android main thread, which is why the checker's subscribers can touch views and timers. Once
 * confirmed order tokens arrive, handleSuccess clears local records for them and finishes the
 * activity with the successful and failed ids.
 */
package com.galsatec.hub.ui.scan;

import android.app.Activity;
import android.content.Intent;

import com.galsatec.comm.utils.ToastUtils;
import com.galsatec.hub.R;
import com.galsatec.hub.controller.HubDao;
import com.galsatec.hub.data.remote.ApiService;
import com.galsatec.hub.di.AppComponent;
import com.galsatec.hub.model.HsData;
import com.galsatec.hub.model.HsRequestData;
import com.galsatec.hub.model.request.HsDataRequest;
import com.galsatec.hub.model.response.BaseResponse;
import com.galsatec.hub.model.response.HsDataResponse;
import com.galsatec.hub.util.AppPreferences;
import com.galsatec.hub.util.LogUtil;

import java.util.ArrayList;
import java.util.List;

import javax.inject.Inject;

import rx.Subscriber;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

/**
 * 批量交货
 *
 */
public class HandshakeInteractor implements HandshakeContract {
    private String logTag = getClass().getSimpleName();
    @Inject AppPreferences session;
    @Inject ApiService apiService;
    @Inject HubDao tokenRepository;
    /**
     * Set only by saveHandshakeId; checkHandshake sends whatever is stored, so status checks mean
     * something only after a submission has succeeded.
     */
    private String handshakeId;

    public HandshakeInteractor() {
        // The fields are filled from the app-wide component during construction rather than by the
        // caller.
        AppComponent.AppComponentBuilder.instance.inject(this);
    }

    @Override
    public void submitHandshake(HsDataRequest request, Subscriber<BaseResponse<HsDataResponse>> stringSubscriber) {

        apiService
                .createBatchHandshake(session.getRelationDetails().getApiTag(), request.getMilestoneId(),
                        request.getHsData())
                .subscribeOn(Schedulers.newThread())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(stringSubscriber);
    }

    @Override
    public void checkHandshake(Subscriber<BaseResponse<HsDataResponse>> subscriber) {
        apiService.checkBatchHandshake(session.getRelationDetails().getApiTag(), handshakeId)
                .subscribeOn(Schedulers.newThread())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(subscriber);
    }

    @Override
    public HsDataRequest buildRequest(List<String> orderIds, String milestoneNumber) {
        HsDataRequest request = new HsDataRequest();
        HsData data = new HsData();
        data.latitude = session.getLocationLat();
        data.longitude = session.getLocationLon();
        data.setRole(session.getCurrentTokenOwnerRole());
        request.setMilestoneId(milestoneNumber);

        for (int i = 0; i < orderIds.size(); i++) {
            HsRequestData requestData = new HsRequestData();
            requestData.setTokenId(orderIds.get(i));
            data.getOrders().add(requestData);
        }
        request.setHsData(data);
        request.setUser(session.getRelationDetails());
        return request;
    }


    @Override
    public void saveHandshakeId(BaseResponse<HsDataResponse> response) {
        HsDataResponse data = response.data;
        handshakeId = data.handshakeId;
    }

    @Override
    public String buildQrData(HsDataResponse response) {
        StringBuffer sb = new StringBuffer("hs://");
        sb.append(response.handshakeId);
        sb.append("/").append("dispatch");
        LogUtil.verbose(logTag, "QR DATA: " + sb.toString());
        return sb.toString();
    }

    @Override
    public void handleSuccess(Activity activity, HsDataResponse data) {

        if (data.successOrderTokens == null || data.successOrderTokens.isEmpty()) {
        } else {
            // For each confirmed token, local records are removed through deleteBefore using the
            // server's confirmation time.
            for (String orderId : data.successOrderTokens) {
                tokenRepository.deleteBefore(orderId, data.confirmedAt);
            }
            ToastUtils.show(activity, activity.getString(R.string.handshake_succ));
        }
        Intent returnIntent = new Intent();
        // Skipped when successOrderTokens is null, since the check above does not return.
        if (data.successOrderTokens != null && data.successOrderTokens.size() > 0) {
            ArrayList<String> succIds = new ArrayList<>();
            succIds.addAll(data.successOrderTokens);
            returnIntent.putExtra("EXTRA_ORDER_IDS", succIds);
        }
        if (data.failedOrderTokens != null) {
            ArrayList<String> failedOrderIds = new ArrayList<>();
            failedOrderIds.addAll(data.failedOrderTokens);
            // The failed ids are stored as a list under EXTRA_FAIL_ORDER_COUNT; the caller
            // receives RESULT_OK even when some orders failed.
            returnIntent.putExtra("EXTRA_FAIL_ORDER_COUNT", failedOrderIds);
        }
        activity.setResult(Activity.RESULT_OK, returnIntent);
        activity.finish();
    }

    @Override
    public void onSubmitResult(BaseResponse<HsDataResponse> response) {
    }
}
