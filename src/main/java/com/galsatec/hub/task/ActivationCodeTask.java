/*
 * Sends an activation code to the hub API on a loader thread and wraps the outcome in a
 * LoaderResult. loadData delegates to fetch. fetch checks connectivity, then passes the superclass
 * strings firstString and secondString to the API together with the code. Either the response or a
 * caught exception becomes the result.
 */
package com.galsatec.hub.task;

import android.content.Context;

import com.galsatec.hub.api.HttpException2;
import com.galsatec.hub.api.HubApi;
import com.galsatec.hub.loader.LoaderResult;
import com.galsatec.hub.loader.ParamLoader;
import com.galsatec.hub.model.response.ActivateCode;
import com.galsatec.hub.model.response.BaseResponse;

import java.io.IOException;

public class ActivationCodeTask extends ParamLoader<BaseResponse<ActivateCode>> {
    private String code;

    public ActivationCodeTask(Context context, String phoneNumber, String needsCall, String code) {
        super(context, needsCall, phoneNumber);
        this.code = code;
    }

    /**
     * Only IOException and HttpException2 are turned into an error result here, so an unchecked
     * exception thrown during the call leaves loadData.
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
            // An offline device fails here before any request is attempted, and the caller
            // receives the same error result as for a failed connection.
            throw new IOException("network unavailable");
        }
        // call API
        return HubApi.requestXttActivationCode(firstString, secondString, code);
    }
}
