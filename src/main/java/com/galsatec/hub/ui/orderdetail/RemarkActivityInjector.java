/*
 * Writes a RemarkPresenter into RemarkActivity's package-private presenter field; injectMembers
 * goes through injectPresenter, which asks the provider for a presenter on each call, and the
 * static setPresenter sets one directly without the provider.
 */
package com.galsatec.hub.ui.orderdetail;

import com.galsatec.hub.ui.orderdetail.presenter.RemarkPresenter;

import dagger.MembersInjector;

import javax.inject.Provider;

/**
 * Sets the presenter field of RemarkActivity from its provider.
 */
public final class RemarkActivityInjector implements MembersInjector<RemarkActivity> {
  private Provider<RemarkPresenter> presenterProvider;

  public RemarkActivityInjector(Provider<RemarkPresenter> presenterProvider) {
    this.presenterProvider = presenterProvider;
  }

  @Override
  public void injectMembers(RemarkActivity instance) {
    injectPresenter(instance);
  }

  public void injectPresenter(RemarkActivity instance) {
    setPresenter(instance, presenterProvider.get());
  }

  public static void setPresenter(RemarkActivity instance, RemarkPresenter presenter) {
    instance.presenter = presenter;
  }
}
