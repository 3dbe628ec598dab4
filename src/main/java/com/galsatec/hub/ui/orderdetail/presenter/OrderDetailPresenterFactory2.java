/*
 * Builds a new OrderDetailPresenter on each get() call. The constructor receives the context and
 * activity. The three remaining dependencies are then written into its fields through the static
 * setters of OrderDetailPresenterInjector. Because those fields are set only after construction,
 * the presenter's constructor must not use the order operation model, the preferences or the
 * location service.
 */
package com.galsatec.hub.ui.orderdetail.presenter;

import android.app.Activity;
import android.content.Context;

import com.galsatec.comm.tools.RxBaiduLocation;
import com.galsatec.hub.ui.orderdetail.model.OrderOperationModel;
import com.galsatec.hub.util.AppPreferences;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class OrderDetailPresenterFactory2 implements Factory<OrderDetailPresenter> {
  private Provider<Activity> activityProvider;

  private Provider<Context> contextProvider;

  private Provider<OrderOperationModel> orderOperationModelProvider;

  private Provider<AppPreferences> appPreferencesProvider;

  private Provider<RxBaiduLocation> locationProvider;

  /**
   * The constructor takes the activity before the context, while createWithInjection and
   * newInstance take the context first. create reorders them, so keep both parameter lists aligned
   * when adding a provider.
   */
  public OrderDetailPresenterFactory2(
      Provider<Activity> activityProvider,
      Provider<Context> contextProvider,
      Provider<OrderOperationModel> orderOperationModelProvider,
      Provider<AppPreferences> appPreferencesProvider,
      Provider<RxBaiduLocation> locationProvider) {
    this.activityProvider = activityProvider;
    this.contextProvider = contextProvider;
    this.orderOperationModelProvider = orderOperationModelProvider;
    this.appPreferencesProvider = appPreferencesProvider;
    this.locationProvider = locationProvider;
  }

  @Override
  public OrderDetailPresenter get() {
    return create();
  }

  public OrderDetailPresenter create() {
    return createWithInjection(
        contextProvider,
        activityProvider,
        orderOperationModelProvider,
        appPreferencesProvider,
        locationProvider);
  }

  /**
   * Static, so a presenter can be built from providers without a factory instance. Each provider's
   * get() is called once per presenter.
   */
  public static OrderDetailPresenter createWithInjection(
      Provider<Context> contextProvider,
      Provider<Activity> activityProvider,
      Provider<OrderOperationModel> orderOperationModelProvider,
      Provider<AppPreferences> appPreferencesProvider,
      Provider<RxBaiduLocation> locationProvider) {
    OrderDetailPresenter instance =
        newInstance(contextProvider.get(), activityProvider.get());
    OrderDetailPresenterInjector.setOrderDetailService(instance, orderOperationModelProvider.get());
    OrderDetailPresenterInjector.setUserSession(instance, appPreferencesProvider.get());
    OrderDetailPresenterInjector.setLocationService(instance, locationProvider.get());
    return instance;
  }

  public static OrderDetailPresenter newInstance(Context context, Activity activity) {
    return new OrderDetailPresenter(context, activity);
  }
}
