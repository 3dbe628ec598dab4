package com.galsatec.hub.ui.location.model;

import android.content.res.Resources;

import com.galsatec.hub.data.repository.LocationRepository;

import javax.inject.Inject;

/**
 * The location list model under the name the activity component builds it by; all of its work
 * is LocationListModel's.
 */
public class LocationModel extends LocationListModel {

    @Inject
    public LocationModel(LocationRepository repository, Resources resources) {
        super(repository, resources);
    }
}
