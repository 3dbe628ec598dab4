/*
 * Fills the presenter field of UploadEpodActivity: each injectMembers call takes a presenter from
 * the provider and passes it to the static injectPresenter.
 */
package com.galsatec.hub.ui.uploadpic;

import com.galsatec.hub.ui.uploadpic.presenter.UploadEpodPresenter;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class UploadEpodActivityMembersInjector implements MembersInjector<UploadEpodActivity> {
  private Provider<UploadEpodPresenter> presenterProvider;

  public UploadEpodActivityMembersInjector(Provider<UploadEpodPresenter> presenterProvider) {
    this.presenterProvider = presenterProvider;
  }

  @Override
  public void injectMembers(UploadEpodActivity instance) {
    injectActivity(instance);
  }

  public void injectActivity(UploadEpodActivity instance) {
    injectPresenter(instance, presenterProvider.get());
  }

  /**
   * Assigns the package-private field directly, which only works from the activity's own package.
   */
  public static void injectPresenter(UploadEpodActivity instance, UploadEpodPresenter presenter) {
    instance.presenter = presenter;
  }
}
