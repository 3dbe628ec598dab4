/*
 * Fills the dependencies of a MobileOrderDetailPresenter after it has been constructed. The four
 * inherited map-presenter fields are set through BaseMapPresenter_MembersInjector in this order:
 * context, activity, intent utilities, base map model. The presenter's own model field then
 * receives the OrderMapModel. Every provider's get() is called once per injection.
 */
package com.galsatec.hub.ui.orderdetail.presenter;

import android.app.Activity;
import android.content.Context;

import com.galsatec.comm.tools.IntentUtils;
import com.galsatec.comm.ui.map.model.BaseMapModel;
import com.galsatec.comm.ui.map.presenter.BaseMapPresenter_MembersInjector;
import com.galsatec.hub.ui.orderdetail.model.OrderMapModel;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class OrderDetailMapPresenterInjector implements MembersInjector {
  private Provider<Activity> activityProvider;

  private Provider<Context> contextProvider;

  private Provider<IntentUtils> intentUtilsProvider;

  private Provider<BaseMapModel> mapModelProvider;

  private Provider<OrderMapModel> orderDetailRepositoryProvider;

  public OrderDetailMapPresenterInjector(
      Provider<Activity> activityProvider,
      Provider<Context> contextProvider,
      Provider<IntentUtils> intentUtilsProvider,
      Provider<BaseMapModel> mapModelProvider,
      Provider<OrderMapModel> orderDetailRepositoryProvider) {
    this.activityProvider = activityProvider;
    this.contextProvider = contextProvider;
    this.intentUtilsProvider = intentUtilsProvider;
    this.mapModelProvider = mapModelProvider;
    this.orderDetailRepositoryProvider = orderDetailRepositoryProvider;
  }

  @Override
  public void injectMembers(Object instance) {
    // injectMembers takes a plain Object to satisfy the raw MembersInjector interface, so passing
    // anything other than a MobileOrderDetailPresenter fails with a ClassCastException.
    injectFields((MobileOrderDetailPresenter) instance);
  }

  public void injectFields(MobileOrderDetailPresenter instance) {
    BaseMapPresenter_MembersInjector.injectMContext(instance, contextProvider.get());
    BaseMapPresenter_MembersInjector.injectMActivity(instance, activityProvider.get());
    BaseMapPresenter_MembersInjector.injectIntentUtils(instance, intentUtilsProvider.get());
    BaseMapPresenter_MembersInjector.injectMModel(instance, mapModelProvider.get());
    setOrderDetailRepository(instance, orderDetailRepositoryProvider.get());
  }

  /**
   * Static so it can be called without an injector instance. It writes the presenter's model field
   * directly and overwrites any earlier value.
   */
  public static void setOrderDetailRepository(MobileOrderDetailPresenter instance,
      OrderMapModel orderDetailRepository) {
    instance.model = orderDetailRepository;
  }
}
