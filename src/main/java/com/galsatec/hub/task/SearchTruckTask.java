/*
 * Runs a truck search with a prepared request and returns the SearchTruckResponse, or the
 * exception that stopped it, in a LoaderResult. There is no network check or stored state;
 * loadData hands the request straight to HubApi.searchTrucks.
 */
package com.galsatec.hub.task;

import android.content.Context;

import com.google.gson.JsonSyntaxException;
import com.galsatec.hub.api.HttpException2;
import com.galsatec.hub.api.HubApi;
import com.galsatec.hub.loader.LoaderResult;
import com.galsatec.hub.loader.ParamLoader;
import com.galsatec.hub.model.request.SearchTruckRequest;
import com.galsatec.hub.model.response.SearchTruckResponse;

import java.io.IOException;

/**
 * 搜索站车
 */
public class SearchTruckTask extends ParamLoader<SearchTruckResponse> {

    private SearchTruckRequest request;

    public SearchTruckTask(Context context, SearchTruckRequest request) {
        // No superclass strings are set, because the request object carries the search parameters.
        super(context, null, null);
        this.request = request;
    }

    @Override
    public LoaderResult<SearchTruckResponse, Exception> loadData() {
        try {
            SearchTruckResponse response = HubApi.searchTrucks(request);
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
            // Every exception type ends in an error result, so the loader never sees loadData
            // throw.
            e.printStackTrace();
            return new LoaderResult<>(e);
        }
    }
}
