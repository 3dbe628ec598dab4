/*
 * Puts an ApiService into a ScheduleActivity's apiService field, taking it from the provider
 * stored by the constructor each time injectFields runs.
 */
package com.galsatec.hub.ui;

import com.galsatec.hub.data.remote.ApiService;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class ScheduleActivityMembersInjector implements MembersInjector {
  private Provider<ApiService> apiServiceProvider;

  public ScheduleActivityMembersInjector(Provider<ApiService> apiServiceProvider) {
    this.apiServiceProvider = apiServiceProvider;
  }

  @Override
  public void injectMembers(Object instance) {
    // Any object that is not a ScheduleActivity makes this cast throw ClassCastException before
    // the provider is asked.
    injectFields((ScheduleActivity) instance);
  }

  public void injectFields(ScheduleActivity instance) {
    setApiService(instance, apiServiceProvider.get());
  }

  public static void setApiService(ScheduleActivity instance, ApiService apiService) {
    instance.apiService = apiService;
  }
}
