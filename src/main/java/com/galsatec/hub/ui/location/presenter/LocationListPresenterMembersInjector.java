/*
 * Fills the field-injected AppPreferences and LocationListModel of an existing
 * LocationListPresenter. injectMembers delegates to injectFields, which pulls one value from each
 * provider. LocationListPresenterFactory also calls the static setters.
 */
package com.galsatec.hub.ui.location.presenter;

import com.galsatec.hub.ui.location.model.LocationListModel;
import com.galsatec.hub.util.AppPreferences;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class LocationListPresenterMembersInjector implements MembersInjector<LocationListPresenter> {

    private Provider<AppPreferences> userStoreProvider;

    private Provider<LocationListModel> locationListModelProvider;

    public LocationListPresenterMembersInjector(Provider<AppPreferences> userStoreProvider,
            Provider<LocationListModel> locationListModelProvider) {
        this.userStoreProvider = userStoreProvider;
        this.locationListModelProvider = locationListModelProvider;
    }

    @Override
    public void injectMembers(LocationListPresenter instance) {
        injectFields(instance);
    }

    /**
     * Calls each provider once per injection, so the presenter gets whatever instance each
     * provider returns at that moment.
     */
    public void injectFields(LocationListPresenter instance) {
        setUserStore(instance, userStoreProvider.get());
        setLocationListModel(instance, locationListModelProvider.get());
    }

    /**
     * Both setters write package-private fields directly, which ties this class to the presenter's
     * package.
     */
    public static void setUserStore(LocationListPresenter instance, AppPreferences userStore) {
        instance.userStore = userStore;
    }

    public static void setLocationListModel(LocationListPresenter instance, LocationListModel locationListModel) {
        instance.locationListModel = locationListModel;
    }
}
