/*
 * Fills three package-private fields of CargoInfoPresenter. injectMembers reads each provider once
 * and calls the matching static setter, and OrderDetailPresenterFactory reuses those setters after
 * construction.
 */
package com.galsatec.hub.ui.orderdetail.presenter;

import com.galsatec.hub.data.remote.ApiService;
import com.galsatec.hub.ui.orderdetail.model.OrderDetailModel;
import com.galsatec.hub.util.AppPreferences;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class OrderDetailPresenterMembersInjector implements MembersInjector<CargoInfoPresenter> {
    private Provider<OrderDetailModel> modelProvider;
    private Provider<ApiService> apiServiceProvider;
    private Provider<AppPreferences> sessionProvider;

    public OrderDetailPresenterMembersInjector(
            Provider<OrderDetailModel> modelProvider,
            Provider<ApiService> apiServiceProvider,
            Provider<AppPreferences> sessionProvider) {
        this.modelProvider = modelProvider;
        this.apiServiceProvider = apiServiceProvider;
        this.sessionProvider = sessionProvider;
    }

    @Override
    public void injectMembers(CargoInfoPresenter instance) {
        setModel(instance, modelProvider.get());
        setApiService(instance, apiServiceProvider.get());
        setSession(instance, sessionProvider.get());
    }

    public static void setModel(CargoInfoPresenter instance, OrderDetailModel model) {

        // The model is stored in detailRepo. Setter names differ from field names, so any rename
        // of CargoInfoPresenter's fields has to be mirrored in these setters.
        instance.detailRepo = model;
    }

    public static void setApiService(CargoInfoPresenter instance, ApiService apiService) {

        instance.apiService = apiService;
    }

    public static void setSession(CargoInfoPresenter instance, AppPreferences session) {

        // The session is stored as sessionManager.
        instance.sessionManager = session;
    }
}
