/*
 * Submits a handshake request for the current user and returns the server's BaseResponse in a
 * LoaderResult. The constructor captures the request, a flag that chooses between the single and
 * batch endpoints, and the RelationDetails from the ServiceLocator. loadData attaches that user to
 * the request and then calls the endpoint the flag selects.
 */
package com.galsatec.hub.task;

import android.content.Context;

import com.google.gson.JsonSyntaxException;
import com.galsatec.hub.ServiceLocator;
import com.galsatec.hub.api.HttpException2;
import com.galsatec.hub.api.HubApi;
import com.galsatec.hub.controller.HubDao;
import com.galsatec.hub.loader.LoaderResult;
import com.galsatec.hub.loader.ParamLoader;
import com.galsatec.hub.model.RelationDetails;
import com.galsatec.hub.model.request.HsDataRequest;
import com.galsatec.hub.model.response.BaseResponse;

import java.io.IOException;

/**
 * 请求handShake
 */
public class HsDataTask extends ParamLoader<BaseResponse> {
    private HsDataRequest request;
    private HubDao messageStore = ServiceLocator.getInstance().getDataAccessor();
    private RelationDetails relationDetails;
    /**
     * true routes loadData to createBatchHandshake, false to createHandshake.
     */
    private boolean useAltApi;

    public HsDataTask(Context context, HsDataRequest request, boolean useAltApi) {
        super(context, null);
        this.request = request;
        this.useAltApi = useAltApi;
        // Captured when the task is built rather than when it runs, so a later user change is not
        // picked up.
        this.relationDetails = ServiceLocator.getInstance().getRelationDetails();
    }

    @Override
    public LoaderResult<BaseResponse, Exception> loadData() {
        try {
            // With no user there is nothing to attach, so the thrown Exception skips both API
            // calls and is returned by the last catch as the error result.
            if (relationDetails == null) {
                throw new Exception("当前没有用户");
            }
            // This must come before either API call, since both endpoints receive the request with
            // the user already set.
            request.setUser(relationDetails);
            BaseResponse response ;
            if (useAltApi) {
                response = HubApi.createBatchHandshake(request);
            } else {
                response = HubApi.createHandshake(request);
            }
            return new LoaderResult<>(response);
        } catch (IOException e) {
            e.printStackTrace();
            return new LoaderResult<>(e);
        } catch (HttpException2 e) {
            e.printStackTrace();
            return new LoaderResult<>(e);
        } catch (JsonSyntaxException e) {
            e.printStackTrace();
            return new LoaderResult<>(e);
        } catch (Exception e) {
            e.printStackTrace();
            return new LoaderResult<>(e);
        }
    }
}
