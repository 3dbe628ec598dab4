/*
 * Builds LocationListPresenter instances. get passes the three providers to create, which
 * constructs the presenter with the Activity context. It then sets the AppPreferences and
 * LocationListModel fields through the members injector's static setters. newInstance builds one
 * from a context alone.
 */
package com.galsatec.hub.ui.location.presenter;

import android.content.Context;

import com.galsatec.hub.ui.location.model.LocationListModel;
import com.galsatec.hub.util.AppPreferences;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class LocationListPresenterFactory implements Factory<LocationListPresenter> {
    private Provider<Context> contextProvider;

    private Provider<AppPreferences> userStoreProvider;

    private Provider<LocationListModel> locationListModelProvider;

    public LocationListPresenterFactory(Provider<Context> contextProvider, Provider<AppPreferences> userStoreProvider, Provider<LocationListModel> locationListModelProvider) {
        this.contextProvider = contextProvider;
        this.userStoreProvider = userStoreProvider;
        this.locationListModelProvider = locationListModelProvider;
    }

    @Override
    public LocationListPresenter get() {
        // Each call builds a new presenter and pulls a value from all three providers.
        return create(contextProvider, userStoreProvider, locationListModelProvider);
    }

    /**
     * Leaves userStore and locationListModel unset, and loadLocations needs both filled in first.
     */
    public static LocationListPresenter newInstance(Context context) {
        return new LocationListPresenter(context);
    }

    public static LocationListPresenter create(Provider<Context> contextProvider, Provider<AppPreferences> userStoreProvider, Provider<LocationListModel> locationListModelProvider) {
        LocationListPresenter instance = new LocationListPresenter(contextProvider.get());
        // Both fields are set before the instance is returned, so the caller gets it fully wired.
        LocationListPresenterMembersInjector.setUserStore(instance, userStoreProvider.get());
        LocationListPresenterMembersInjector.setLocationListModel(instance, locationListModelProvider.get());
        return instance;
    }
}
