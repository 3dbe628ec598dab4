/*
 * Dagger members injector that fills ServiceAgreementActivity's serviceAgreementPresenter field
 * from a ServicePresenter provider each time injectMembers runs.
 */
package com.galsatec.hub.ui.settings;

import com.galsatec.hub.ui.settings.presenter.ServicePresenter;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class ServiceAgreementActivityInjector
    implements MembersInjector<ServiceAgreementActivity> {
  private Provider<ServicePresenter> presenterProvider;

  /**
   * Only keeps the provider; the first get happens at injection.
   */
  public ServiceAgreementActivityInjector(Provider<ServicePresenter> presenterProvider) {
    this.presenterProvider = presenterProvider;
  }

  @Override
  public void injectMembers(ServiceAgreementActivity instance) {
    instance.serviceAgreementPresenter = presenterProvider.get();
  }

  /**
   * Sets the same field directly from the argument, without the provider.
   */
  public static void setPresenter(ServiceAgreementActivity instance,
      ServicePresenter serviceAgreementPresenter) {
    instance.serviceAgreementPresenter = serviceAgreementPresenter;
  }
}
