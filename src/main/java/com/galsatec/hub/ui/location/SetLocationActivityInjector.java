/*
 * Dagger members injector for SetLocationActivity: injectMembers takes a presenter from its
 * provider and hands it to the static setPresenter, which assigns the activity's presenter field
 * directly.
 */
package com.galsatec.hub.ui.location;

import com.galsatec.hub.ui.location.presenter.SetLocationPresenter;

import dagger.MembersInjector;

import javax.inject.Provider;

/**
 * Sets the presenter field of SetLocationActivity from its provider.
 */
public final class SetLocationActivityInjector implements MembersInjector<SetLocationActivity> {
  /**
   * The source of the presenter, asked on each injection.
   */
  private Provider<SetLocationPresenter> presenterProvider;

  public SetLocationActivityInjector(Provider<SetLocationPresenter> presenterProvider) {
    this.presenterProvider = presenterProvider;
  }

  @Override
  public void injectMembers(SetLocationActivity instance) {
    setPresenter(instance, presenterProvider.get());
  }

  public static void setPresenter(SetLocationActivity instance, SetLocationPresenter presenter) {
    // Direct assignment; the field must not be private for this to compile.
    instance.presenter = presenter;
  }
}
