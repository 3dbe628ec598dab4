/*
 * Implements Dagger's MembersInjector for InvitationMsgDelegate. injectMembers takes an ApiService
 * from the provider on each call and assigns it to the delegate's apiService field.
 * injectApiService sets that field directly.
 */
package com.galsatec.hub.model.message;

import com.galsatec.hub.data.remote.ApiService;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class InvitationMsgDelegate_MembersInjector
    implements MembersInjector<InvitationMsgDelegate> {
  private final Provider<ApiService> apiServiceProvider;

  public InvitationMsgDelegate_MembersInjector(Provider<ApiService> apiServiceProvider) {
    this.apiServiceProvider = apiServiceProvider;
  }

  public static MembersInjector<InvitationMsgDelegate> create(
      Provider<ApiService> apiServiceProvider) {
    return new InvitationMsgDelegate_MembersInjector(apiServiceProvider);
  }

  @Override
  public void injectMembers(InvitationMsgDelegate instance) {
    // The provider is asked on every call, so whether instances share one ApiService depends on
    // the provider's scope.
    injectApiService(instance, apiServiceProvider.get());
  }

  public static void injectApiService(
      InvitationMsgDelegate instance, ApiService apiService) {
    instance.apiService = apiService;
  }
}
