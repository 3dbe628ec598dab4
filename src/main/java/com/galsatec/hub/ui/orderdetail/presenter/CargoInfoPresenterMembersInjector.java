/*
 * Sets CargoInfoPresenter2's package-private model and session fields from two providers.
 * injectMembers fetches both and assigns them, and CargoInfoPresenterFactory reuses the static
 * setters right after construction.
 */
package com.galsatec.hub.ui.orderdetail.presenter;

import com.galsatec.hub.ui.orderdetail.model.MilestoneModel;
import com.galsatec.hub.util.AppPreferences;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class CargoInfoPresenterMembersInjector implements MembersInjector<CargoInfoPresenter2> {
    private Provider<MilestoneModel> modelProvider;
    private Provider<AppPreferences> sessionProvider;

    public CargoInfoPresenterMembersInjector(
            Provider<MilestoneModel> modelProvider, Provider<AppPreferences> sessionProvider) {
        this.modelProvider = modelProvider;
        this.sessionProvider = sessionProvider;
    }

    /**
     * Wraps the constructor and returns the result under the MembersInjector interface.
     */
    public static MembersInjector<CargoInfoPresenter2> create(
            Provider<MilestoneModel> modelProvider, Provider<AppPreferences> sessionProvider) {
        return new CargoInfoPresenterMembersInjector(modelProvider, sessionProvider);
    }

    @Override
    public void injectMembers(CargoInfoPresenter2 instance) {
        setModel(instance, modelProvider.get());
        setSession(instance, sessionProvider.get());
    }

    public static void setModel(CargoInfoPresenter2 instance, MilestoneModel model) {

        // A direct field write, possible because this class shares the presenter's package and the
        // field has no access modifier.
        instance.model = model;
    }

    public static void setSession(CargoInfoPresenter2 instance, AppPreferences session) {

        instance.session = session;
    }
}
