/*
 * Uploads one LocationInfo to the hub API and returns the server's response, or the failure, in a
 * LoaderResult. The API tag and code are handed to the superclass constructor. loadData delegates
 * to fetch, which checks that a network is available and then sends firstString and secondString
 * from the superclass together with the location.
 */
package com.galsatec.hub.task;

import android.content.Context;

import com.google.gson.JsonSyntaxException;
import com.galsatec.hub.api.HttpException2;
import com.galsatec.hub.api.HubApi;
import com.galsatec.hub.loader.LoaderResult;
import com.galsatec.hub.loader.ParamLoader;
import com.galsatec.hub.model.LocationInfo;
import com.galsatec.hub.model.response.BaseResponse;

import java.io.IOException;

public class LocationUploadTask extends ParamLoader<BaseResponse> {
    private LocationInfo location;

    public LocationUploadTask(Context context, String apiTag, String apiCode, LocationInfo location) {
        super(context, apiTag, apiCode, null);
        this.location = location;
    }

    @Override
    public LoaderResult<BaseResponse, Exception> loadData() {
        try {
            BaseResponse response = fetch();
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
            // Any other exception, checked or not, is also returned as an error result, so
            // loadData does not throw.
            e.printStackTrace();
            return new LoaderResult<>(e);
        }
    }

    protected BaseResponse fetch() throws IOException, HttpException2 {
        // check network availability
        if (!isNetworkAvailable()) {
            // This throws the same IOException type as a failed request, so the caller cannot tell
            // a missing network from a broken connection by exception type.
            throw new IOException("network unavailable");
        }
        // call API
        return HubApi.setLocation(firstString, secondString, location);
    }
}
