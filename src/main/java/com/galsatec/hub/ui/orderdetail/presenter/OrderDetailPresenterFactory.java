/*
 * Creates CargoInfoPresenter instances. provideInstance builds one from context and fragment, then
 * passes an OrderDetailModel, an ApiService and AppPreferences to
 * OrderDetailPresenterMembersInjector's static setters. get() forwards the five stored providers.
 * newInstance runs only the constructor, so the three injected fields stay unset.
 */
package com.galsatec.hub.ui.orderdetail.presenter;

import android.content.Context;

import com.galsatec.hub.data.remote.ApiService;
import com.galsatec.hub.ui.orderdetail.model.OrderDetailModel;
import com.galsatec.hub.util.AppPreferences;

import javax.inject.Provider;

public final class OrderDetailPresenterFactory implements dagger.internal.Factory<CargoInfoPresenter> {
    private Provider<Context> contextProvider;
    private Provider<androidx.fragment.app.Fragment> fragmentProvider;
    /**
     * Despite its name, this yields the OrderDetailModel that setModel stores.
     */
    private Provider<OrderDetailModel> presenterProvider;
    private Provider<ApiService> apiServiceProvider;
    private Provider<AppPreferences> sessionProvider;

    public OrderDetailPresenterFactory(Provider<Context> contextProvider, Provider<androidx.fragment.app.Fragment> fragmentProvider, Provider<OrderDetailModel> presenterProvider, Provider<ApiService> apiServiceProvider, Provider<AppPreferences> sessionProvider) {
        this.contextProvider = contextProvider;
        this.fragmentProvider = fragmentProvider;
        this.presenterProvider = presenterProvider;
        this.apiServiceProvider = apiServiceProvider;
        this.sessionProvider = sessionProvider;
    }

    @Override
    public CargoInfoPresenter get() {
        return provideInstance(contextProvider, fragmentProvider, presenterProvider, apiServiceProvider, sessionProvider);
    }

    public static CargoInfoPresenter provideInstance(Provider<Context> contextProvider, Provider<androidx.fragment.app.Fragment> fragmentProvider, Provider<OrderDetailModel> presenterProvider, Provider<ApiService> apiServiceProvider, Provider<AppPreferences> sessionProvider) {
        // The constructor arguments are read first, then the model, API service and session, with
        // one get() per provider.
        CargoInfoPresenter instance = new CargoInfoPresenter(contextProvider.get(), fragmentProvider.get());
        OrderDetailPresenterMembersInjector.setModel(instance, presenterProvider.get());
        OrderDetailPresenterMembersInjector.setApiService(instance, apiServiceProvider.get());
        OrderDetailPresenterMembersInjector.setSession(instance, sessionProvider.get());
        return instance;
    }

    public static CargoInfoPresenter newInstance(Context context, androidx.fragment.app.Fragment fragment) {
        return new CargoInfoPresenter(context, fragment);
    }
}
