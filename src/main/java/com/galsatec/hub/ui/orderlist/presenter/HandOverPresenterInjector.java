/*
 * Fills HandOverPresenter's package-private model, userSession and activity fields: injectMembers
 * takes one value from each provider per call and passes it to the matching static setter, which
 * can also be called alone. All three must be set before the presenter's init, which reads the
 * activity's intent.
 */
package com.galsatec.hub.ui.orderlist.presenter;

import android.app.Activity;

import com.galsatec.hub.ui.orderlist.model.HandOverModel;
import com.galsatec.hub.util.AppPreferences;

import dagger.MembersInjector;

import javax.inject.Provider;

/**
 * Sets the model, the session and the activity on a HandOverPresenter, in that order.
 */
public final class HandOverPresenterInjector implements MembersInjector<HandOverPresenter> {
  private Provider<HandOverModel> modelProvider;

  private Provider<AppPreferences> userSessionProvider;

  private Provider<Activity> activityProvider;

  /**
   * The providers are kept and asked again on every injectMembers call, not once here.
   */
  public HandOverPresenterInjector(
      Provider<HandOverModel> modelProvider,
      Provider<AppPreferences> userSessionProvider,
      Provider<Activity> activityProvider) {
    this.modelProvider = modelProvider;
    this.userSessionProvider = userSessionProvider;
    this.activityProvider = activityProvider;
  }

  @Override
  public void injectMembers(HandOverPresenter instance) {
    injectModel(instance, modelProvider.get());
    injectUserSession(instance, userSessionProvider.get());
    injectActivity(instance, activityProvider.get());
  }

  public static void injectModel(HandOverPresenter instance, HandOverModel model) {
    instance.model = model;
  }

  public static void injectUserSession(HandOverPresenter instance, AppPreferences userSession) {
    instance.userSession = userSession;
  }

  public static void injectActivity(HandOverPresenter instance, Activity activity) {
    instance.activity = activity;
  }
}
