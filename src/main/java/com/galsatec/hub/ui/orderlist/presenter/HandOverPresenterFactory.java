package com.galsatec.hub.ui.orderlist.presenter;

import dagger.internal.Factory;

/**
 * Builds an empty HandOverPresenter; its model, session and activity come through
 * HandOverPresenterInjector.
 */
public final class HandOverPresenterFactory implements Factory<HandOverPresenter> {

  @Override
  public HandOverPresenter get() {
    return create();
  }

  public static HandOverPresenter create() {
    // No dependencies go through the constructor; the fields stay null until
    // HandOverPresenterInjector has run.
    return new HandOverPresenter();
  }
}
