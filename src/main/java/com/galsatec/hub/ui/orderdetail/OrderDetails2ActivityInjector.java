/*
 * Writes an OrderDetailPresenter into OrderDetails2Activity's package-private presenter field:
 * injectMembers goes through injectPresenter, which asks the provider for one presenter per call,
 * and the static setPresenter lets a caller set a presenter directly.
 */
package com.galsatec.hub.ui.orderdetail;

import com.galsatec.hub.ui.orderdetail.presenter.OrderDetailPresenter;

import dagger.MembersInjector;

import javax.inject.Provider;

/**
 * Sets the presenter field of OrderDetails2Activity from its provider.
 */
public final class OrderDetails2ActivityInjector implements MembersInjector<OrderDetails2Activity> {
  private Provider<OrderDetailPresenter> presenterProvider;

  public OrderDetails2ActivityInjector() {
  }

  /**
   * Only this constructor sets the provider that injectPresenter reads.
   */
  public OrderDetails2ActivityInjector(Provider<OrderDetailPresenter> presenterProvider) {
    this.presenterProvider = presenterProvider;
  }

  @Override
  public void injectMembers(OrderDetails2Activity instance) {
    injectPresenter(instance);
  }

  public void injectPresenter(OrderDetails2Activity instance) {
    setPresenter(instance, presenterProvider.get());
  }

  public static void setPresenter(OrderDetails2Activity instance, OrderDetailPresenter presenter) {
    instance.presenter = presenter;
  }
}
