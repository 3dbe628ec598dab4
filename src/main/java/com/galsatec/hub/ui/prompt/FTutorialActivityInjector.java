/*
 * Supplies FTutorialActivity's package-private presenter field: injectMembers takes one presenter
 * from the provider per call and passes it to the static injectPresenter, which callers may also
 * invoke with a presenter of their own.
 */
package com.galsatec.hub.ui.prompt;

import com.galsatec.hub.ui.prompt.presenter.ImagePromptPresenter;

import dagger.MembersInjector;

import javax.inject.Provider;

/**
 * Hand-written members injector for FTutorialActivity. It sets the presenter field from the
 * provider.
 */
public final class FTutorialActivityInjector implements MembersInjector<FTutorialActivity> {
  private Provider<ImagePromptPresenter> presenterProvider;

  public FTutorialActivityInjector(Provider<ImagePromptPresenter> presenterProvider) {
    this.presenterProvider = presenterProvider;
  }

  @Override
  public void injectMembers(FTutorialActivity instance) {
    injectPresenter(instance, presenterProvider.get());
  }

  public static void injectPresenter(FTutorialActivity instance, ImagePromptPresenter presenter) {
    instance.presenter = presenter;
  }
}
