/*
 * Dagger members injector for HandshakePresenter. It keeps one provider for each injected field,
 * and on injectMembers it takes an instance from each provider and writes it into the presenter's
 * package-visible fields.
 */
package com.galsatec.hub.ui.scan;

import com.galsatec.hub.controller.HubDao;
import com.galsatec.hub.data.remote.ApiService;
import com.galsatec.hub.util.AppPreferences;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class HandshakePresenterInjector implements MembersInjector<HandshakePresenter> {
  private Provider<AppPreferences> sessionProvider;

  private Provider<ApiService> apiServiceProvider;

  private Provider<HubDao> orderRepositoryProvider;

  /**
   * Only stores the providers. Nothing is fetched until injectMembers runs, so each injection gets
   * whatever the providers return at that moment.
   */
  public HandshakePresenterInjector(
      Provider<AppPreferences> sessionProvider,
      Provider<ApiService> apiServiceProvider,
      Provider<HubDao> orderRepositoryProvider) {
    this.sessionProvider = sessionProvider;
    this.apiServiceProvider = apiServiceProvider;
    this.orderRepositoryProvider = orderRepositoryProvider;
  }

  @Override
  public void injectMembers(HandshakePresenter instance) {
    instance.session = sessionProvider.get();
    instance.apiService = apiServiceProvider.get();
    instance.orderRepository = orderRepositoryProvider.get();
  }

  /**
   * Each static setter assigns one field directly, with no provider involved, so a single
   * dependency can be set on its own.
   */
  public static void setSession(
      HandshakePresenter instance, AppPreferences session) {
    instance.session = session;
  }

  public static void setApiService(
      HandshakePresenter instance, ApiService apiService) {
    instance.apiService = apiService;
  }

  public static void setOrderRepository(
      HandshakePresenter instance, HubDao orderRepository) {
    instance.orderRepository = orderRepository;
  }
}
