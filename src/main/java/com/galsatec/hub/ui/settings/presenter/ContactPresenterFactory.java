/*
 * Creates ContactPresenter instances for dependency injection. get and newInstance take a context
 * and a preferences object from the stored providers, build the presenter with the context, then
 * set its session field through the members injector. The static newInstance(Context) only
 * constructs, leaving session unset until it is injected separately.
 */
package com.galsatec.hub.ui.settings.presenter;

import android.content.Context;

import com.galsatec.hub.util.AppPreferences;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class ContactPresenterFactory implements Factory<ContactPresenter> {
  private Provider<Context> contextProvider;

  private Provider<AppPreferences> sessionProvider;

  public ContactPresenterFactory(Provider<Context> contextProvider,
      Provider<AppPreferences> sessionProvider) {
    this.contextProvider = contextProvider;
    this.sessionProvider = sessionProvider;
  }

  @Override
  public ContactPresenter get() {
    return newInstance();
  }

  public ContactPresenter newInstance() {
    return createInstance(contextProvider, sessionProvider);
  }

  public static ContactPresenter createInstance(Provider<Context> contextProvider,
      Provider<AppPreferences> sessionProvider) {
    // Construction comes first and field injection second; getContactUrl reads session, so it must
    // be set before use.
    ContactPresenter instance = new ContactPresenter(contextProvider.get());
    ContactPresenterMembersInjector.injectSession(instance, sessionProvider.get());
    return instance;
  }

  /**
   * Creates a new ContactPresenter
   */
  public static ContactPresenter newInstance(Context context) {
    return new ContactPresenter(context);
  }
}
