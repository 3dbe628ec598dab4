/*
 * Dagger members injector for LocationActivity: each injectMembers call takes a presenter from the
 * provider and writes it straight into the activity's presenter field through the static
 * setPresenter.
 */
package com.galsatec.hub.ui.location;

import com.galsatec.hub.ui.location.presenter.LocationListPresenter;

import dagger.MembersInjector;

import javax.inject.Provider;

/**
 * Sets the presenter field of LocationActivity from its provider.
 */
public final class LocationActivityInjector implements MembersInjector<LocationActivity> {
  /**
   * Queried once per injectMembers call.
   */
  private Provider<LocationListPresenter> presenterProvider;

  public LocationActivityInjector(Provider<LocationListPresenter> presenterProvider) {
    this.presenterProvider = presenterProvider;
  }

  @Override
  public void injectMembers(LocationActivity instance) {
    setPresenter(instance, presenterProvider.get());
  }

  public static void setPresenter(LocationActivity instance, LocationListPresenter presenter) {
    // Requires the activity's presenter field to be visible in this package.
    instance.presenter = presenter;
  }
}
