/*
 * Checks a handshake for the current account. The account's relation is read once in the
 * constructor and set on the request as its user in loadData. The request then goes to the batch
 * or the single check endpoint. A missing account, an IO or HTTP failure, or a reply Gson cannot
 * parse comes back as a failed LoaderResult rather than being thrown.
 */
package com.galsatec.hub.task;

import android.content.Context;

import com.google.gson.JsonSyntaxException;
import com.galsatec.hub.ServiceLocator;
import com.galsatec.hub.api.HttpException2;
import com.galsatec.hub.api.HubApi;
import com.galsatec.hub.loader.LoaderResult;
import com.galsatec.hub.loader.ParamLoader;
import com.galsatec.hub.model.RelationDetails;
import com.galsatec.hub.model.request.CheckHsRequest;
import com.galsatec.hub.model.response.BaseResponse;
import com.galsatec.hub.model.response.HsDataResponse;

import java.io.IOException;

/**
 * Asks whether the other side has completed the handshake; batch picks the batch handshake
 * endpoint, as in HsDataTask.
 */
public class CheckHsLoader extends ParamLoader<BaseResponse<HsDataResponse>> {
    private final CheckHsRequest request;
    private final boolean batch;
    private final RelationDetails relationDetails;

    public CheckHsLoader(Context context, CheckHsRequest request, boolean batch) {
        super(context, null);
        this.request = request;
        this.batch = batch;
        // Read at construction, so an account chosen after the loader is built is not seen by
        // loadData.
        this.relationDetails = ServiceLocator.getInstance().getRelationDetails();
    }

    @Override
    public LoaderResult<BaseResponse<HsDataResponse>, Exception> loadData() {
        try {
            if (relationDetails == null) {
                throw new IllegalStateException("no current account");
            }
            // Sets the user on the caller's own request object, so the caller sees this change
            // too.
            request.setUser(relationDetails);
            return new LoaderResult<>(batch ? HubApi.checkBatchHandshake(request) : HubApi.checkHandshake(request));
        } catch (IOException | HttpException2 | JsonSyntaxException | IllegalStateException e) {
            e.printStackTrace();
            return new LoaderResult<>(e);
        }
    }
}
