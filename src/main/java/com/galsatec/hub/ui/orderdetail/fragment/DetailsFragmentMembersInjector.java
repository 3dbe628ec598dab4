/*
 * Fills the presenter field of a DetailsFragment under Dagger's MembersInjector contract.
 * injectMembers takes a CargoInfoPresenter2 from the stored Provider and passes it to the static
 * injectPresenter, which only assigns the field.
 */
package com.galsatec.hub.ui.orderdetail.fragment;

import com.galsatec.hub.ui.orderdetail.presenter.CargoInfoPresenter2;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class DetailsFragmentMembersInjector implements MembersInjector<DetailsFragment> {
  private Provider<CargoInfoPresenter2> presenterProvider;

  public DetailsFragmentMembersInjector(Provider<CargoInfoPresenter2> presenterProvider) {
    this.presenterProvider = presenterProvider;
  }

  @Override
  public void injectMembers(DetailsFragment instance) {
    injectPresenterFromProvider(instance);
  }

  public void injectPresenterFromProvider(DetailsFragment instance) {
    // get() runs again on every injection, so whether fragments share one presenter depends on how
    // the provider is bound.
    injectPresenter(instance,presenterProvider.get());
  }

  public static void injectPresenter(DetailsFragment instance, CargoInfoPresenter2 presenter) {
    instance.presenter = presenter;
  }
}
