/*
 * Dagger members injector for GuideActivity. injectMembers takes an AppPreferences from the
 * provider on each call and writes it straight into the package-visible presenter field, so this
 * class must sit in the same package.
 */
package com.galsatec.hub.ui.guide;

import com.galsatec.hub.util.AppPreferences;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class GuideActivity_MembersInjector implements MembersInjector<GuideActivity> {
  private Provider<AppPreferences> presenterProvider;

  public GuideActivity_MembersInjector(Provider<AppPreferences> presenterProvider) {
    this.presenterProvider = presenterProvider;
  }

  @Override public void injectMembers(GuideActivity instance) {
    injectPresenter(instance);
  }

  public void injectPresenter(GuideActivity instance) {
    setPresenter(instance, presenterProvider.get());
  }

  public static void setPresenter(GuideActivity instance, AppPreferences presenter) {
    instance.presenter = presenter;
  }
}
