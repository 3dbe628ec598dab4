/*
 * Fills HandshakeInteractor's session, API service and token repository fields by taking one value
 * from each provider and writing it through static setters that assign the package-private fields
 * directly. injectMembers can replace existing values, and each call queries the providers again.
 */
package com.galsatec.hub.ui.scan;

import com.galsatec.hub.controller.HubDao;
import com.galsatec.hub.data.remote.ApiService;
import com.galsatec.hub.util.AppPreferences;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class HandshakeInteractorMembersInjector implements MembersInjector<HandshakeInteractor> {
  private Provider<AppPreferences> sessionProvider;
  private Provider<ApiService> apiServiceProvider;
  private Provider<HubDao> tokenRepositoryProvider;

  public HandshakeInteractorMembersInjector(
      Provider<AppPreferences> sessionProvider,
      Provider<ApiService> apiServiceProvider,
      Provider<HubDao> tokenRepositoryProvider) {
    this.sessionProvider = sessionProvider;
    this.apiServiceProvider = apiServiceProvider;
    this.tokenRepositoryProvider = tokenRepositoryProvider;
  }

  @Override
  public void injectMembers(HandshakeInteractor instance) {
    injectFields(instance);
  }

  /**
   * The three fields are independent, so their order here does not matter.
   */
  public void injectFields(HandshakeInteractor instance) {
    setSession(instance, sessionProvider.get());
    setApiService(instance, apiServiceProvider.get());
    setTokenRepository(instance, tokenRepositoryProvider.get());
  }

  /**
   * Static, so the field can be set on any instance without an injector; there is no null check,
   * and the last value written wins.
   */
  public static void setSession(HandshakeInteractor instance, AppPreferences session) {
    instance.session = session;
  }

  public static void setApiService(HandshakeInteractor instance, ApiService apiService) {
    instance.apiService = apiService;
  }

  public static void setTokenRepository(HandshakeInteractor instance, HubDao tokenRepository) {
    instance.tokenRepository = tokenRepository;
  }
}
