/*
 * Backs location deletion by resolving string resources through the injected Resources and passing
 * delete requests to LocationRepository. Results are moved onto the Android main thread so
 * presenter subscribers can touch views.
 */
package com.galsatec.hub.ui.location.model;

import android.content.res.Resources;

import com.galsatec.hub.data.repository.LocationRepository;
import com.galsatec.hub.model.response.BaseResponse;
import com.galsatec.hub.ui.location.contract.LocationContract;

import javax.inject.Inject;

import rx.Observable;
import rx.android.schedulers.AndroidSchedulers;

public class DeleteLocationModel implements LocationContract.Model {
    private Resources resources;
    private LocationRepository repository;

    @Inject
    public DeleteLocationModel(LocationRepository repository, Resources resources) {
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
     * Only the delivery thread changes here: observeOn runs onNext, onError and onCompleted on the
     * main thread. The repository's Observable decides where the request itself runs.
     */
    public Observable<BaseResponse> deleteLocation(String locationId, Long companyId, String xttId) {
        return repository.deleteLocation(locationId, companyId, xttId)
            .observeOn(AndroidSchedulers.mainThread());
    }
}
