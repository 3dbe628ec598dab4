/*
 * Asks the hub API to issue an activation code for a phone number read from a Bundle, and returns
 * the response or exception in a LoaderResult. The constructor extracts the number and loadData
 * delegates to fetch. fetch checks connectivity before the API call.
 */
package com.galsatec.hub.task;

import android.content.Context;
import android.os.Bundle;

import com.galsatec.hub.api.HttpException2;
import com.galsatec.hub.api.HubApi;
import com.galsatec.hub.loader.LoaderResult;
import com.galsatec.hub.loader.ParamLoader;
import com.galsatec.hub.model.response.ActivateCode;
import com.galsatec.hub.model.response.BaseResponse;

import java.io.IOException;

public class FetchActivationCodeTask extends ParamLoader<BaseResponse<ActivateCode>> {
    private String phoneNumber;

    public FetchActivationCodeTask(Context context, String needsCall, Bundle bundle) {
        super(context, needsCall, null);
        // The number must be stored under the "PHONE_NUMBER" key; if that key is absent,
        // Bundle.getString yields null and that null is what fetch sends to the API.
        this.phoneNumber = (String) bundle.getString("PHONE_NUMBER");
    }

    /**
     * Unchecked exceptions are not caught here and leave loadData.
     */
    @Override
    public LoaderResult<BaseResponse<ActivateCode>, Exception> loadData() {
        try {
            BaseResponse<ActivateCode> response = fetch();
            return new LoaderResult<>(response);
        } catch (IOException e) {
            e.printStackTrace();
            return new LoaderResult<>(e);
        } catch (HttpException2 e) {
            e.printStackTrace();
            return new LoaderResult<>(e);
        }
    }

    protected BaseResponse<ActivateCode> fetch() throws IOException, HttpException2 {
        // check network availability
        if (!isNetworkAvailable()) {
            // A missing network is reported with the same exception type as a failed request, so
            // callers cannot tell the two apart by type.
            throw new IOException("network unavailable");
        }
        // call API
        return HubApi.requestActivationCode(phoneNumber);
    }
}
