/*
 * Writes a RejectReasonPresenter into RejectReasonActivity's package-private presenter field:
 * injectMembers goes through injectPresenter, which takes a value from the provider on each call,
 * while the static setPresenter sets a given presenter without the provider.
 */
package com.galsatec.hub.ui.orderdetail;

import com.galsatec.hub.ui.orderdetail.presenter.RejectReasonPresenter;

import dagger.MembersInjector;

import javax.inject.Inject;
import javax.inject.Provider;

/**
 * Sets the presenter field of RejectReasonActivity from its provider.
 */
public final class RejectReasonActivityInjector implements MembersInjector<RejectReasonActivity> {
  private final Provider<RejectReasonPresenter> presenterProvider;

  @Inject
  public RejectReasonActivityInjector(Provider<RejectReasonPresenter> presenterProvider) {
    this.presenterProvider = presenterProvider;
  }

  @Override
  public void injectMembers(RejectReasonActivity instance) {
    injectPresenter(instance);
  }

  public void injectPresenter(RejectReasonActivity instance) {
    setPresenter(instance, presenterProvider.get());
  }

  public static void setPresenter(RejectReasonActivity instance, RejectReasonPresenter presenter) {
    instance.presenter = presenter;
  }
}
