/*
 * Sets the apiService field of a CreateAuthorizedUserActivity from a Provider of ApiService
 * whenever injectMembers or injectFields is given that activity.
 */
package com.galsatec.hub.ui;

import com.galsatec.hub.data.remote.ApiService;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class CreateAuthorizedUserActivityMembersInjector implements MembersInjector {
  private Provider<ApiService> apiServiceProvider;

  public CreateAuthorizedUserActivityMembersInjector(Provider<ApiService> apiServiceProvider) {
    this.apiServiceProvider = apiServiceProvider;
  }

  @Override
  public void injectMembers(Object instance) {
    injectFields((CreateAuthorizedUserActivity) instance);
  }

  public void injectFields(CreateAuthorizedUserActivity instance) {
    // The provider is asked again on every call, so each injection gets whatever instance the
    // provider hands out at that moment.
    setApiService(instance, apiServiceProvider.get());
  }

  public static void setApiService(CreateAuthorizedUserActivity instance, ApiService apiService) {
    instance.apiService = apiService;
  }
}
