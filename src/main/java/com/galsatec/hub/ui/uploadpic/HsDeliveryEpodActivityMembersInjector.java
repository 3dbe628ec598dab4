/*
 * Fills the presenter field of HsDeliveryEpodActivity: injectMembers delegates to injectActivity,
 * which takes a presenter from the provider on each call and hands it to the static setter.
 */
package com.galsatec.hub.ui.uploadpic;

import com.galsatec.hub.ui.uploadpic.presenter.HsDeliveryEpodPresenter;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class HsDeliveryEpodActivityMembersInjector implements MembersInjector<HsDeliveryEpodActivity> {
  private Provider<HsDeliveryEpodPresenter> presenterProvider;

  public HsDeliveryEpodActivityMembersInjector(
      Provider<HsDeliveryEpodPresenter> presenterProvider) {
    this.presenterProvider = presenterProvider;
  }

  @Override
  public void injectMembers(HsDeliveryEpodActivity instance) {
    injectActivity(instance);
  }

  public void injectActivity(HsDeliveryEpodActivity instance) {
    injectPresenter(instance, presenterProvider.get());
  }

  /**
   * Writes the package-private field directly, so this class has to stay in the activity's
   * package.
   */
  public static void injectPresenter(HsDeliveryEpodActivity instance, HsDeliveryEpodPresenter presenter) {
    instance.presenter = presenter;
  }
}
