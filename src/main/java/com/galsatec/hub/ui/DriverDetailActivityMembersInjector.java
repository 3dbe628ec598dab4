/*
 * Supplies a DriverDetailActivity with its ApiService. injectMembers casts the object,
 * injectFields pulls one value from the provider, and the static setter writes it into the
 * apiService field.
 */
package com.galsatec.hub.ui;

import com.galsatec.hub.data.remote.ApiService;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class DriverDetailActivityMembersInjector implements MembersInjector {
  private Provider<ApiService> apiServiceProvider;

  public DriverDetailActivityMembersInjector(Provider<ApiService> apiServiceProvider) {
    this.apiServiceProvider = apiServiceProvider;
  }

  @Override
  public void injectMembers(Object instance) {
    injectFields((DriverDetailActivity) instance);
  }

  public void injectFields(DriverDetailActivity instance) {
    setApiService(instance, apiServiceProvider.get());
  }

  /**
   * Being static, it can be called with a ready ApiService without building an injector or a
   * provider.
   */
  public static void setApiService(DriverDetailActivity instance, ApiService apiService) {
    instance.apiService = apiService;
  }
}
