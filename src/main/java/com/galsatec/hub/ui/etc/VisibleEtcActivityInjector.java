/*
 * A Dagger members injector that fills VisibleEtcActivity's presenter field with the value from
 * the provider. The static setter lets other code assign the presenter without an injector
 * instance.
 */
package com.galsatec.hub.ui.etc;

import com.galsatec.hub.ui.etc.presenter.EtcPresenterImpl;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class VisibleEtcActivityInjector implements MembersInjector<VisibleEtcActivity> {
  private Provider<EtcPresenterImpl> presenterProvider;

  public VisibleEtcActivityInjector(Provider<EtcPresenterImpl> presenterProvider) {
    this.presenterProvider = presenterProvider;
  }

  @Override
  public void injectMembers(VisibleEtcActivity instance) {
    injectPresenter(instance);
  }

  public void injectPresenter(VisibleEtcActivity instance) {
    // Calls the provider once for each injection. Whether this gives a new presenter depends on
    // the provider's scope.
    setPresenter(instance, presenterProvider.get());
  }

  public static void setPresenter(VisibleEtcActivity instance, EtcPresenterImpl presenter) {
    instance.presenter = presenter;
  }
}
