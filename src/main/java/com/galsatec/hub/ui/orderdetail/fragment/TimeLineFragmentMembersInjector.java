/*
 * Fills the presenter field of a TimeLineFragment under Dagger's MembersInjector contract.
 * injectMembers takes a TimeLinePresenter from the stored Provider and passes it to the static
 * injectPresenter, which only assigns the field.
 */
package com.galsatec.hub.ui.orderdetail.fragment;

import com.galsatec.hub.ui.orderdetail.presenter.TimeLinePresenter;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class TimeLineFragmentMembersInjector implements MembersInjector<TimeLineFragment> {
  private Provider<TimeLinePresenter> presenterProvider;

  public TimeLineFragmentMembersInjector(Provider<TimeLinePresenter> presenterProvider) {
    this.presenterProvider = presenterProvider;
  }

  @Override
  public void injectMembers(TimeLineFragment instance) {
    injectPresenterFromProvider(instance);
  }

  public void injectPresenterFromProvider(TimeLineFragment instance) {
    injectPresenter(instance,presenterProvider.get());
  }

  /**
   * Can also be called directly with a ready presenter, without going through the provider.
   */
  public static void injectPresenter(TimeLineFragment instance, TimeLinePresenter presenter) {
    instance.presenter = presenter;
  }
}
