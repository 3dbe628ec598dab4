/*
 * Backs the radius map screen by resolving string resources and saving a LocationInfo through
 * LocationRepository, with results observed on the main thread. Resources arrive through the
 * constructor, and the repository is field-injected after construction.
 */
package com.galsatec.hub.ui.location.model;

import android.content.res.Resources;

import com.galsatec.hub.data.repository.LocationRepository;
import com.galsatec.hub.model.LocationInfo;
import com.galsatec.hub.model.response.BaseResponse;
import com.galsatec.hub.ui.location.contract.RadiusMapContract;

import javax.inject.Inject;

import rx.Observable;
import rx.android.schedulers.AndroidSchedulers;

public class RadiusMapModel implements RadiusMapContract.Model {
    private Resources resources;
    /**
     * Set after construction by RadiusMapModelMembersInjector or RadiusMapModelFactory, so
     * saveLocation must not run before then.
     */
    @Inject
    LocationRepository repository;

    @Inject
    public RadiusMapModel(Resources resources) {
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

    public Observable<BaseResponse> saveLocation(LocationInfo info) {
        return repository.updateLocation(info)
            .observeOn(AndroidSchedulers.mainThread());
    }
}
