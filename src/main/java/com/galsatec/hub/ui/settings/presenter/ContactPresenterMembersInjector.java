/*
 * Sets the injected preferences field on a ContactPresenter. The instance methods take the value
 * from the stored provider, while the static injectSession assigns a given value and is the one
 * the factory calls.
 */
package com.galsatec.hub.ui.settings.presenter;

import com.galsatec.hub.util.AppPreferences;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class ContactPresenterMembersInjector
    implements MembersInjector<ContactPresenter> {
  private Provider<AppPreferences> sessionProvider;

  public ContactPresenterMembersInjector(Provider<AppPreferences> sessionProvider) {
    this.sessionProvider = sessionProvider;
  }

  @Override
  public void injectMembers(ContactPresenter instance) {
    injectSession(instance);
  }

  /**
   * @see ContactPresenter#session
   */
  @SuppressWarnings("HidingField")
  public void injectSession(ContactPresenter instance) {
    injectSession(instance, sessionProvider.get());
  }

  public static void injectSession(
      ContactPresenter instance, AppPreferences session) {
    // Writes the package-private field directly, which works only because this class is in the
    // presenter's package.
    instance.session = session;
  }
}
