package com.galsatec.hub.ui.orderdetail;

import com.galsatec.hub.ui.orderdetail.presenter.MobileOrderDetailPresenter;

import dagger.MembersInjector;

import javax.inject.Provider;

/**
 * Sets the presenter field of MapActivity from its provider.
 */
public final class MapActivityInjector implements MembersInjector<MapActivity> {
  private Provider<MobileOrderDetailPresenter> presenterProvider;

  public MapActivityInjector(Provider<MobileOrderDetailPresenter> presenterProvider) {
    this.presenterProvider = presenterProvider;
  }

  @Override
  public void injectMembers(MapActivity instance) {
    // Routed through injectPresenter so the provider is asked in one place only.
    injectPresenter(instance);
  }

  public void injectPresenter(MapActivity instance) {
    setPresenter(instance, presenterProvider.get());
  }

  /**
   * Static; any presenter can be set with no provider involved.
   */
  public static void setPresenter(MapActivity instance, MobileOrderDetailPresenter presenter) {
    instance.presenter = presenter;
  }
}
