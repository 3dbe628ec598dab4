/*
 * Links an e-mail account to the user. After a network check, loadData sends the ParamLoader
 * strings, the xtt id and a Device from ActivateLoader.buildDevice that carries the code. It wraps
 * the returned relation, or any IO or HTTP failure, in a LoaderResult.
 */
package com.galsatec.hub.task;

import android.content.Context;

import com.galsatec.hub.api.HttpException2;
import com.galsatec.hub.api.HubApi;
import com.galsatec.hub.loader.LoaderResult;
import com.galsatec.hub.loader.ParamLoader;
import com.galsatec.hub.model.RelationDetails;
import com.galsatec.hub.model.response.BaseResponse;

import java.io.IOException;

/**
 * Links the e-mail account (by its xtt id) to the user with the code sent to it; the answer is
 * the account's relation.
 */
public class RelationDetailsLoader extends ParamLoader<BaseResponse<RelationDetails>> {
    private final String xttId;
    private final String code;

    public RelationDetailsLoader(Context context, String userId, String deviceId, String xttId, String code) {
        super(context, deviceId, userId);
        this.xttId = xttId;
        this.code = code;
    }

    @Override
    public LoaderResult<BaseResponse<RelationDetails>, Exception> loadData() {
        try {
            if (!isNetworkAvailable()) {
                throw new IOException("network unavailable");
            }
            // The e-mail code travels in the Device's activationCode field, the same field that
            // device activation fills.
            return new LoaderResult<>(HubApi.activateXtt(secondString, firstString, xttId,
                    ActivateLoader.buildDevice(getContext(), code)));
        } catch (IOException | HttpException2 e) {
            e.printStackTrace();
            return new LoaderResult<>(e);
        }
    }
}
