/*
 * Declares what a handshake screen needs: sending a batch handshake and polling its status through
 * RxJava subscribers, building the request from order numbers, keeping the returned id, turning a
 * response into QR text, and finishing once the handshake succeeds.
 */
package com.galsatec.hub.ui.scan;

import android.app.Activity;

import com.galsatec.hub.model.request.HsDataRequest;
import com.galsatec.hub.model.response.BaseResponse;
import com.galsatec.hub.model.response.HsDataResponse;

import java.util.List;

import rx.Subscriber;

public interface HandshakeContract {
    void submitHandshake(HsDataRequest hsDataRequest, Subscriber<BaseResponse<HsDataResponse>> subscriber);

    void checkHandshake(Subscriber<BaseResponse<HsDataResponse>> subscriber);

    HsDataRequest buildRequest(List<String> orderNumbers, String milestoneId);

    void onSubmitResult(BaseResponse<HsDataResponse> response);

    void saveHandshakeId(BaseResponse<HsDataResponse> response);

    String buildQrData(HsDataResponse hsDataResponse);

    void handleSuccess(Activity activity, HsDataResponse realResult);
}
