/*
 * Writes a HandOverPresenter into HandOverActivity's package-private presenter field:
 * injectMembers takes one presenter from the provider per call and passes it to the static
 * injectPresenter, which callers can also use directly.
 */
package com.galsatec.hub.ui.orderlist;

import com.galsatec.hub.ui.orderlist.presenter.HandOverPresenter;

import dagger.MembersInjector;

import javax.inject.Provider;

/**
 * Sets the presenter field of HandOverActivity from its provider.
 */
public final class HandOverActivityInjector implements MembersInjector<HandOverActivity> {
  private Provider<HandOverPresenter> presenterProvider;

  public HandOverActivityInjector(Provider<HandOverPresenter> presenterProvider) {
    this.presenterProvider = presenterProvider;
  }

  @Override
  public void injectMembers(HandOverActivity instance) {
    injectPresenter(instance, presenterProvider.get());
  }

  public static void injectPresenter(HandOverActivity instance, HandOverPresenter presenter) {
    instance.presenter = presenter;
  }
}
