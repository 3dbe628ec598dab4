/*
 * Gives an InviteTruckQRActivity its ApiService by reading the stored provider at injection time
 * and writing the result into the activity's apiService field.
 */
package com.galsatec.hub.ui;

import com.galsatec.hub.data.remote.ApiService;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class InviteTruckQRActivityMembersInjector implements MembersInjector {
  private Provider<ApiService> apiServiceProvider;

  public InviteTruckQRActivityMembersInjector(Provider<ApiService> apiServiceProvider) {
    this.apiServiceProvider = apiServiceProvider;
  }

  @Override
  public void injectMembers(Object instance) {
    // A null instance passes the cast, then fails with NullPointerException when the setter writes
    // the field.
    injectFields((InviteTruckQRActivity) instance);
  }

  public void injectFields(InviteTruckQRActivity instance) {
    setApiService(instance, apiServiceProvider.get());
  }

  public static void setApiService(InviteTruckQRActivity instance, ApiService apiService) {
    instance.apiService = apiService;
  }
}
