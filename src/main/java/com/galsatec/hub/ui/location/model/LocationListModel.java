/*
 * Backs the location list by resolving string resources through the injected Resources and
 * fetching the user's locations from LocationRepository. The response reaches the presenter's
 * subscriber on the Android main thread.
 */
package com.galsatec.hub.ui.location.model;

import android.content.res.Resources;

import com.galsatec.hub.data.repository.LocationRepository;
import com.galsatec.hub.model.response.LocationInfoResponse;
import com.galsatec.hub.ui.location.contract.LocationListContract;

import javax.inject.Inject;

import rx.Observable;
import rx.android.schedulers.AndroidSchedulers;

public class LocationListModel implements LocationListContract.Model {
    private Resources resources;
    private LocationRepository repository;

    @Inject
    public LocationListModel(LocationRepository repository, Resources resources) {
        this.repository = repository;
        this.resources = resources;
    }

    @Override
    public String getString(int id) {
        return resources.getString(id);
    }

    @Override
    public String getString(int resId, Object... formatArgs) {
        return resources.getString(resId, formatArgs);
    }

    /**
     * The three ids are passed through unchecked, and LocationListPresenter checks them for blanks
     * before calling. observeOn moves both the response and any error onto the main thread.
     */
    public Observable<LocationInfoResponse> fetchLocations(String userId, String deviceToken, String xttId) {
        return repository.getLocationInfo(userId, deviceToken, xttId)
            .observeOn(AndroidSchedulers.mainThread());
    }
}
