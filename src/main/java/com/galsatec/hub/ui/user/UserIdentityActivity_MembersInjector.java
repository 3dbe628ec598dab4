/*
 * Sets the presenter field of an existing UserIdentityActivity from a provider, taking a new value
 * from the provider on each injection.
 */
package com.galsatec.hub.ui.user;

import com.galsatec.hub.ui.user.presenter.UserIdentityPresenter;

import dagger.MembersInjector;

import javax.inject.Provider;

/**
 * Only the presenter is injected here; the activity builds its component itself.
 */
public final class UserIdentityActivity_MembersInjector implements MembersInjector<UserIdentityActivity> {
  private Provider<UserIdentityPresenter> presenterProvider;

  public UserIdentityActivity_MembersInjector(Provider<UserIdentityPresenter> presenterProvider) {
    this.presenterProvider = presenterProvider;
  }

  @Override
  public void injectMembers(UserIdentityActivity instance) {
    injectMembersInto(instance);
  }

  public void injectMembersInto(UserIdentityActivity instance) {
    // presenterProvider.get is called once for each injection.
    injectPresenter(instance, presenterProvider.get());
  }

  /**
   * Static helper that writes the package-visible presenter field directly.
   */
  public static void injectPresenter(UserIdentityActivity instance, UserIdentityPresenter presenter) {
    instance.presenter = presenter;
  }
}
