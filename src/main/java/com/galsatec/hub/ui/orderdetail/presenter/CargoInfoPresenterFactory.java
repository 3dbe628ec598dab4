/*
 * Creates CargoInfoPresenter2 instances for Dagger. get() forwards the four stored providers to
 * provideInstance, which calls the constructor with context and fragment. It then sets model and
 * session through CargoInfoPresenterMembersInjector's static setters. newInstance only runs the
 * constructor, leaving both fields null until injected separately.
 */
package com.galsatec.hub.ui.orderdetail.presenter;

import android.content.Context;

import com.galsatec.hub.ui.orderdetail.model.MilestoneModel;
import com.galsatec.hub.util.AppPreferences;

import javax.inject.Provider;

public final class CargoInfoPresenterFactory implements dagger.internal.Factory<CargoInfoPresenter2> {
    private Provider<Context> contextProvider;            //activity
    private Provider<androidx.fragment.app.Fragment> fragmentProvider;                //fragment
    /**
     * Despite its name, this provides the MilestoneModel that becomes the presenter's model field.
     */
    private Provider<MilestoneModel> presenterModelProvider;
    private Provider<AppPreferences> sessionProvider;

    public CargoInfoPresenterFactory(Provider<Context> contextProvider,
                                     Provider<androidx.fragment.app.Fragment> fragmentProvider,
                                     Provider<MilestoneModel> presenterModelProvider,
                                     Provider<AppPreferences> sessionProvider) {
        this.contextProvider = contextProvider;
        this.fragmentProvider = fragmentProvider;
        this.presenterModelProvider = presenterModelProvider;
        this.sessionProvider = sessionProvider;
    }

    @Override
    public CargoInfoPresenter2 get() {
        return provideInstance(contextProvider, fragmentProvider, presenterModelProvider, sessionProvider);
    }

    public static CargoInfoPresenter2 provideInstance(Provider<Context> contextProvider,
                                                      Provider<androidx.fragment.app.Fragment> fragmentProvider,
                                                      Provider<MilestoneModel> presenterModelProvider,
                                                      Provider<AppPreferences> sessionProvider) {
        // Each provider's get() is called once per instance: the constructor arguments first, then
        // the two injected fields.
        CargoInfoPresenter2 instance = new CargoInfoPresenter2(contextProvider.get(), fragmentProvider.get());
        CargoInfoPresenterMembersInjector.setModel(instance, presenterModelProvider.get());
        CargoInfoPresenterMembersInjector.setSession(instance, sessionProvider.get());
        return instance;
    }

    public static CargoInfoPresenter2 newInstance(Context context, androidx.fragment.app.Fragment fragment) {
        return new CargoInfoPresenter2(context, fragment);
    }
}
