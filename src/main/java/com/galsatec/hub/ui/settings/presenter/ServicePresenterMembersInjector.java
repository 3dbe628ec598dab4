/*
 * Sets the injected preferences field on a ServicePresenter. The static injectSession assigns a
 * given value and is the one the factory uses, while injectMembers and the instance injectSession
 * pull the value from the stored provider.
 */
package com.galsatec.hub.ui.settings.presenter;

import com.galsatec.hub.util.AppPreferences;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class ServicePresenterMembersInjector
    implements MembersInjector<ServicePresenter> {
  private Provider<AppPreferences> sessionProvider;

  /**
   * Leaves the provider unset, so with an injector built this way only the static injectSession
   * can be used.
   */
  public ServicePresenterMembersInjector() {}

  public ServicePresenterMembersInjector(Provider<AppPreferences> sessionProvider) {
    this.sessionProvider = sessionProvider;
  }

  @Override
  public void injectMembers(ServicePresenter instance) {
    injectSession(instance);
  }

  /**
   * @see ServicePresenter#session
   */
  @SuppressWarnings("HidingField")
  public void injectSession(ServicePresenter instance) {
    injectSession(instance, sessionProvider.get());
  }

  public static void injectSession(
      ServicePresenter instance, AppPreferences session) {
    instance.session = session;
  }
}
