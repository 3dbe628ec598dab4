/*
 * Dagger members injector for BaseLocationFragment. injectMembers takes one presenter from the
 * provider and writes it into the package-visible presenter field, which is why that field cannot
 * be private. The static injectPresenter does the same assignment for callers that already hold a
 * presenter.
 */
package com.galsatec.hub.ui.location.fragment;

import com.galsatec.hub.ui.location.presenter.LocationPresenter;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class BaseLocationFragmentMembersInjector implements MembersInjector<BaseLocationFragment> {
  private Provider<LocationPresenter> presenterProvider;

  public BaseLocationFragmentMembersInjector(Provider<LocationPresenter> presenterProvider) {
    this.presenterProvider = presenterProvider;
  }

  public static MembersInjector<BaseLocationFragment> create(
      Provider<LocationPresenter> presenterProvider) {
    return new BaseLocationFragmentMembersInjector(presenterProvider);
  }

  @Override
  public void injectMembers(BaseLocationFragment instance) {
    injectPresenter(instance, presenterProvider.get());
  }

  public static void injectPresenter(BaseLocationFragment instance, LocationPresenter presenter) {
    instance.presenter = presenter;
  }
}
