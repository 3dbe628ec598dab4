/*
 * Creates ServicePresenter instances for dependency injection. get and newInstance take a context
 * and a preferences object from the stored providers, build the presenter with the context, then
 * set its session field through the members injector. The static newInstance(Context) only
 * constructs, leaving session unset until it is injected separately.
 */
package com.galsatec.hub.ui.settings.presenter;

import android.content.Context;

import com.galsatec.hub.util.AppPreferences;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class ServicePresenterFactory implements Factory<ServicePresenter> {
  private Provider<Context> contextProvider;

  private Provider<AppPreferences> sessionProvider;

  public ServicePresenterFactory(Provider<Context> contextProvider,
      Provider<AppPreferences> sessionProvider) {
    this.contextProvider = contextProvider;
    this.sessionProvider = sessionProvider;
  }

  @Override
  public ServicePresenter get() {
    return newInstance();
  }

  public ServicePresenter newInstance() {
    return createInstance(contextProvider, sessionProvider);
  }

  public static ServicePresenter createInstance(Provider<Context> contextProvider,
      Provider<AppPreferences> sessionProvider) {
    // Construction comes first and field injection second, so the presenter exists before its
    // session field is assigned.
    ServicePresenter instance = new ServicePresenter(contextProvider.get());
    ServicePresenterMembersInjector.injectSession(instance, sessionProvider.get());
    return instance;
  }

  /**
   * Creates a new ServicePresenter
   */
  public static ServicePresenter newInstance(Context context) {
    return new ServicePresenter(context);
  }
}
