/*
 * Fills the field-injected AppPreferences and DeleteLocationModel of an existing
 * LocationPresenter. injectMembers delegates to injectFields, which pulls one value from each
 * provider and passes it to the static setters that LocationPresenterFactory also uses.
 */
package com.galsatec.hub.ui.location.presenter;

import com.galsatec.hub.ui.location.model.DeleteLocationModel;
import com.galsatec.hub.util.AppPreferences;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class LocationPresenterMembersInjector implements MembersInjector<LocationPresenter> {

    private Provider<AppPreferences> userStoreProvider;

    private Provider<DeleteLocationModel> deleteLocationModelProvider;

    public LocationPresenterMembersInjector(Provider<AppPreferences> userStoreProvider,
            Provider<DeleteLocationModel> deleteLocationModelProvider) {
        this.userStoreProvider = userStoreProvider;
        this.deleteLocationModelProvider = deleteLocationModelProvider;
    }

    /**
     * Wraps the two providers in a new injector each call, without resolving either provider yet.
     */
    public static MembersInjector<LocationPresenter> create(Provider<AppPreferences> userStoreProvider,
            Provider<DeleteLocationModel> deleteLocationModelProvider) {
        return new LocationPresenterMembersInjector(userStoreProvider, deleteLocationModelProvider);
    }

    @Override
    public void injectMembers(LocationPresenter instance) {
        injectFields(instance);
    }

    /**
     * Each provider is called once per injection, at injection time rather than at construction.
     */
    public void injectFields(LocationPresenter instance) {
        setUserStore(instance, userStoreProvider.get());
        setDeleteLocationModel(instance, deleteLocationModelProvider.get());
    }

    /**
     * Both setters write package-private fields directly, which ties this class to the presenter's
     * package.
     */
    public static void setUserStore(LocationPresenter instance, AppPreferences userStore) {
        instance.userStore = userStore;
    }

    public static void setDeleteLocationModel(LocationPresenter instance, DeleteLocationModel deleteLocationModel) {
        instance.deleteLocationModel = deleteLocationModel;
    }
}
