/*
 * Supplies an AuthorizedUsersActivity with its ApiService. injectMembers delegates to injectApi,
 * which takes a value from the provider on every call and hands it to the static setter. The
 * setter assigns the activity's package-visible field directly.
 */
package com.galsatec.hub.ui;

import com.galsatec.hub.data.remote.ApiService;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class AuthorizedUsersMembersInjector implements MembersInjector<AuthorizedUsersActivity> {
    private final Provider<ApiService> apiServiceProvider;

    public AuthorizedUsersMembersInjector(Provider<ApiService> apiServiceProvider) {
        this.apiServiceProvider = apiServiceProvider;
    }

    @Override public void injectMembers(AuthorizedUsersActivity instance) {
        injectApi(instance);
    }

    public void injectApi(AuthorizedUsersActivity instance) {
        setApiService(instance, apiServiceProvider.get());
    }

    public static void setApiService(AuthorizedUsersActivity instance, ApiService apiService) {
        instance.apiService = apiService;
    }
}
