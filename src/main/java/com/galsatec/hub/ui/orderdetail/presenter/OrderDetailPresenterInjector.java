/*
 * Sets the three field-injected dependencies of an OrderDetailPresenter: the order operation
 * model, the preferences and the location service. The static setters assign the presenter's
 * package-private fields directly, so this class must stay in the presenter's package.
 * OrderDetailPresenterFactory2 also calls these setters after constructing a presenter.
 */
package com.galsatec.hub.ui.orderdetail.presenter;

import com.galsatec.comm.tools.RxBaiduLocation;
import com.galsatec.hub.ui.orderdetail.model.OrderOperationModel;
import com.galsatec.hub.util.AppPreferences;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class OrderDetailPresenterInjector implements MembersInjector {
  private Provider<OrderOperationModel> orderOperationModelProvider;

  private Provider<AppPreferences> appPreferencesProvider;

  private Provider<RxBaiduLocation> locationProvider;

  public OrderDetailPresenterInjector(
      Provider<OrderOperationModel> orderOperationModelProvider,
      Provider<AppPreferences> appPreferencesProvider,
      Provider<RxBaiduLocation> locationProvider) {
    this.orderOperationModelProvider = orderOperationModelProvider;
    this.appPreferencesProvider = appPreferencesProvider;
    this.locationProvider = locationProvider;
  }

  @Override
  public void injectMembers(Object instance) {
    // Passing anything other than an OrderDetailPresenter fails with a ClassCastException.
    injectFields((OrderDetailPresenter) instance);
  }

  /**
   * Each call pulls one value from every provider and overwrites any earlier field values.
   */
  public void injectFields(OrderDetailPresenter instance) {
    setOrderDetailService(instance, orderOperationModelProvider.get());
    setUserSession(instance, appPreferencesProvider.get());
    setLocationService(instance, locationProvider.get());
  }

  public static void setLocationService(OrderDetailPresenter instance,
      RxBaiduLocation locationService) {
    instance.locationService = locationService;
  }

  public static void setOrderDetailService(OrderDetailPresenter instance,
      OrderOperationModel orderDetailService) {
    instance.orderDetailService = orderDetailService;
  }

  public static void setUserSession(OrderDetailPresenter instance, AppPreferences userSession) {
    instance.userSession = userSession;
  }
}
