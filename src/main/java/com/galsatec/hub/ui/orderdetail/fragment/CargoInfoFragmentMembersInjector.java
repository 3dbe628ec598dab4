/*
 * Fills the presenter field of a CargoInfoFragment under Dagger's MembersInjector contract.
 * injectMembers takes a CargoInfoPresenter from the stored Provider and passes it to the static
 * injectPresenter, which only assigns the field.
 */
package com.galsatec.hub.ui.orderdetail.fragment;

import com.galsatec.hub.ui.orderdetail.presenter.CargoInfoPresenter;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class CargoInfoFragmentMembersInjector implements MembersInjector<CargoInfoFragment> {
  private Provider<CargoInfoPresenter> cargoPresenterProvider;

  public CargoInfoFragmentMembersInjector(Provider<CargoInfoPresenter> cargoPresenterProvider) {
    this.cargoPresenterProvider = cargoPresenterProvider;
  }

  @Override
  public void injectMembers(CargoInfoFragment instance) {
    injectPresenterFromProvider(instance);
  }

  public void injectPresenterFromProvider(CargoInfoFragment instance) {
    // get() runs again on every injection, so whether fragments share one presenter depends on how
    // the provider is bound.
    injectPresenter(instance,cargoPresenterProvider.get());
  }

  public static void injectPresenter(CargoInfoFragment instance, CargoInfoPresenter cargoPresenter) {
    instance.presenter = cargoPresenter;
  }
}
