/*
 * Builds LocationPresenter instances. get passes the three providers to create, which constructs
 * the presenter with the Activity context and then sets the AppPreferences and DeleteLocationModel
 * fields through the members injector's static setters. newInstance builds one from a context
 * alone.
 */
package com.galsatec.hub.ui.location.presenter;

import android.content.Context;

import com.galsatec.hub.ui.location.model.DeleteLocationModel;
import com.galsatec.hub.util.AppPreferences;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class LocationPresenterFactory implements Factory<LocationPresenter> {
    private Provider<Context> contextProvider;

    private Provider<AppPreferences> userStoreProvider;

    private Provider<DeleteLocationModel> deleteLocationModelProvider;

    public LocationPresenterFactory(Provider<Context> contextProvider, Provider<AppPreferences> userStoreProvider, Provider<DeleteLocationModel> deleteLocationModelProvider) {
        this.contextProvider = contextProvider;
        this.userStoreProvider = userStoreProvider;
        this.deleteLocationModelProvider = deleteLocationModelProvider;
    }

    @Override
    public LocationPresenter get() {
        // Each call builds a new presenter and pulls a value from all three providers.
        return create(contextProvider, userStoreProvider, deleteLocationModelProvider);
    }

    public static LocationPresenter newInstance(Context context) {
        // Leaves userStore and deleteLocationModel unset, and deleteLocation and showActionSheet
        // need both.
        return new LocationPresenter(context);
    }

    public static LocationPresenter create(Provider<Context> contextProvider, Provider<AppPreferences> userStoreProvider, Provider<DeleteLocationModel> deleteLocationModelProvider) {
        LocationPresenter instance = new LocationPresenter(contextProvider.get());
        LocationPresenterMembersInjector.setUserStore(instance, userStoreProvider.get());
        LocationPresenterMembersInjector.setDeleteLocationModel(instance, deleteLocationModelProvider.get());
        return instance;
    }
}
