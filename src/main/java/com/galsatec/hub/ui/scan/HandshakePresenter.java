/*
 * Implements the handshake contract using injected preferences, an API service and an order store.
 * A caller builds a request from order numbers, submits it, and stores the returned handshake id
 * with saveHandshakeId; checkHandshake then polls with that stored id. Both network calls run on a
 * new thread and deliver results to the subscriber on the Android main thread. buildQrData reads
 * the id from the response it is given. handleSuccess writes the confirmation time onto each
 * successful order token, then opens the main activity.
 */
package com.galsatec.hub.ui.scan;

import android.app.Activity;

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
import com.galsatec.hub.util.MainActivityLauncher;

import java.util.List;

import javax.inject.Inject;

import rx.Subscriber;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

public class HandshakePresenter implements HandshakeContract {
    @Inject
    AppPreferences session;
    @Inject
    ApiService apiService;
    @Inject
    HubDao orderRepository;
    /**
     * Holds the runtime simple class name, so a subclass logs under its own name.
     */
    public String tag = getClass().getSimpleName();
    /**
     * Only saveHandshakeId sets this and only checkHandshake reads it, so it stays null until a
     * submit response has been saved; the check must come after the save.
     */
    private String handshakeId;

    public HandshakePresenter() {
        // Fills the three @Inject fields from the shared app component at construction, so they
        // are set before any contract method runs.
        AppComponent.AppComponentBuilder.instance.inject(this);
    }


    @Override
    public void submitHandshake(HsDataRequest hsDataRequest, Subscriber<BaseResponse<HsDataResponse>> subscriber) {
        // The request object itself is not sent. Only its milestone id and HsData go out, together
        // with the api tag from the current relation details.
        apiService.createBatchHandshake(session.getRelationDetails().getApiTag(), hsDataRequest.getMilestoneId(), hsDataRequest.getHsData())
                .subscribeOn(Schedulers.newThread())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(subscriber);
    }

    @Override
    public void checkHandshake(Subscriber<BaseResponse<HsDataResponse>> subscriber) {
        apiService.checkBatchHandshake(session.getRelationDetails().getApiTag(), handshakeId).subscribeOn(Schedulers.newThread())
                .observeOn(AndroidSchedulers.mainThread()).subscribe(subscriber);
    }

    @Override
    public void onSubmitResult(BaseResponse<HsDataResponse> response) {

    }

    @Override
    public HsDataRequest buildRequest(List<String> orderNumbers, String milestoneId) {
        HsDataRequest hsDataRequest = new HsDataRequest();
        HsData hsData = new HsData();
        hsData.latitude = session.getLocationLat();
        hsData.longitude = session.getLocationLon();
        hsData.setRole(session.getRelationDetails().role);
        hsDataRequest.setMilestoneId(milestoneId);
        hsDataRequest.setHsData(hsData);
        hsDataRequest.setUser(session.getRelationDetails());
        // Adds one HsRequestData per order number to the list HsData already holds. An empty list
        // gives a request with no orders, and duplicate numbers are kept as separate entries.
        for (String orderNumber : orderNumbers) {
            HsRequestData hsRequestData = new HsRequestData();
            hsRequestData.setTokenId(orderNumber);
            hsData.getOrders().add(hsRequestData);
        }
        return hsDataRequest;
    }

    @Override
    public void saveHandshakeId(BaseResponse<HsDataResponse> response) {
        // Throws if response.data is null. Each call replaces the id that was stored before it.
        handshakeId = response.data.handshakeId;
    }


    @Override
    public String buildQrData(HsDataResponse hsDataResponse) {
        StringBuffer buffer = new StringBuffer("hs://");
        buffer.append(hsDataResponse.handshakeId);
        buffer.append("/");
        buffer.append("dispatch");
        LogUtil.verbose(tag, "QR DATA: " + buffer.toString());

        return buffer.toString();
    }

    @Override
    public void handleSuccess(Activity activity, HsDataResponse realResult) {
        // Orders are updated and the toast is shown only when at least one token succeeded. The
        // main activity is opened in every case.
        if (realResult.successOrderTokens != null && !realResult.successOrderTokens.isEmpty()) {
            for (String tokenId : realResult.successOrderTokens) {
                orderRepository.updateDate(tokenId, realResult.confirmedAt);
            }
            ToastUtils.show(activity, activity.getString(R.string.handshake_succ));
        }
        MainActivityLauncher.startMainActivity(activity);
    }
}
