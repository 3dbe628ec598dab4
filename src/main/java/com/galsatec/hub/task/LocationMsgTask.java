/*
 * Requests location data from the hub API, routing the request by the current user's API tag, and
 * returns the response or the caught exception in a LoaderResult. The user comes from the
 * ServiceLocator when the task object is created, and loadData copies its tag onto the request
 * before the call.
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
import com.galsatec.hub.model.request.LocationMsgRequest;
import com.galsatec.hub.model.response.LocationMsgResponse;

import java.io.IOException;

/**
 * 使用loader请求服务器
 */
public class LocationMsgTask extends ParamLoader<LocationMsgResponse> {
    LocationMsgRequest request;
    /**
     * Initialized when the task is created; if the ServiceLocator holds no user at that moment,
     * this stays null for the task's lifetime.
     */
    RelationDetails relationDetails = ServiceLocator.getInstance().getRelationDetails();

    public LocationMsgTask(Context context, LocationMsgRequest request) {
        super(context, null);
        this.request = request;
    }

    @Override
    public LoaderResult<LocationMsgResponse, Exception> loadData() {
        try {
            // With a null relationDetails this call throws NullPointerException, which the final
            // catch returns as an error result instead of letting it escape the loader.
            request.setPath(relationDetails.getApiTag());
            LocationMsgResponse response = HubApi.requestLocation(request);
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
