/*
 * Dagger members injector that sets ContactActivity's contactPresenter from a provider each time
 * injectMembers is called.
 */
package com.galsatec.hub.ui.settings;

import com.galsatec.hub.ui.settings.presenter.ContactPresenter;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class ContactActivityInjector implements MembersInjector<ContactActivity> {
  private Provider<ContactPresenter> presenterProvider;

  public ContactActivityInjector(Provider<ContactPresenter> presenterProvider) {
    this.presenterProvider = presenterProvider;
  }

  @Override
  public void injectMembers(ContactActivity instance) {
    instance.contactPresenter = presenterProvider.get();
  }

  /**
   * Static form of the same assignment. It takes the presenter directly instead of asking the
   * provider.
   */
  public static void setPresenter(ContactActivity instance,
      ContactPresenter contactPresenter) {
    instance.contactPresenter = contactPresenter;
  }
}
