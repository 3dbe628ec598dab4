/*
 * Fetches the driver list for a prepared request and returns it, or the exception that stopped it,
 * inside a LoaderResult. No network check or other state is involved: loadData passes the request
 * straight to HubApi.getDriverList.
 */
package com.galsatec.hub.task;

import android.content.Context;

import com.google.gson.JsonSyntaxException;
import com.galsatec.hub.api.HttpException2;
import com.galsatec.hub.api.HubApi;
import com.galsatec.hub.loader.LoaderResult;
import com.galsatec.hub.loader.ParamLoader;
import com.galsatec.hub.model.request.DriverListRequest;
import com.galsatec.hub.model.response.DriverListResponse;

import java.io.IOException;

/**
 * 司机列表
 */
public class DriverListTask extends ParamLoader<DriverListResponse> {
    private DriverListRequest request;

    public DriverListTask(Context context, DriverListRequest request) {
        // Both superclass strings are null because the request object carries what the API call
        // needs.
        super(context, null, null);
        this.request = request;
    }

    @Override
    public LoaderResult<DriverListResponse, Exception> loadData() {
        try {
            DriverListResponse response = HubApi.getDriverList(request);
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
            // This last branch takes any other Exception, including unchecked ones, so loadData
            // returns a result instead of throwing.
            e.printStackTrace();
            return new LoaderResult<>(e);
        }
    }
}
