/*
 * Builds a new RejectReasonPresenter on each get() call. It passes the context and activity to the
 * constructor and then sets the reject reason model and the preferences through the static setters
 * of RejectReasonPresenterInjector. Those two fields are therefore still unset while the
 * constructor runs, so the constructor must not use them.
 */
package com.galsatec.hub.ui.orderdetail.presenter;

import android.app.Activity;
import android.content.Context;

import com.galsatec.hub.ui.orderdetail.model.RejectReasonModel;
import com.galsatec.hub.util.AppPreferences;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class RejectReasonPresenterFactory implements Factory<RejectReasonPresenter> {
  private Provider<Activity> activityProvider;

  private Provider<Context> contextProvider;

  private Provider<RejectReasonModel> rejectReasonModelProvider;

  private Provider<AppPreferences> appPreferencesProvider;

  /**
   * The constructor takes the activity before the context, while create passes the context first
   * to createWithInjection. Keep both orders aligned when changing parameters.
   */
  public RejectReasonPresenterFactory(
      Provider<Activity> activityProvider,
      Provider<Context> contextProvider,
      Provider<RejectReasonModel> rejectReasonModelProvider,
      Provider<AppPreferences> appPreferencesProvider) {
    this.activityProvider = activityProvider;
    this.contextProvider = contextProvider;
    this.rejectReasonModelProvider = rejectReasonModelProvider;
    this.appPreferencesProvider = appPreferencesProvider;
  }

  @Override
  public RejectReasonPresenter get() {
    return create();
  }

  public RejectReasonPresenter create() {
    return createWithInjection(
        contextProvider, activityProvider, rejectReasonModelProvider, appPreferencesProvider);
  }

  /**
   * Each provider's get() is called once per presenter, and the injected fields are written only
   * after construction.
   */
  public static RejectReasonPresenter createWithInjection(
      Provider<Context> contextProvider,
      Provider<Activity> activityProvider,
      Provider<RejectReasonModel> rejectReasonModelProvider,
      Provider<AppPreferences> appPreferencesProvider) {
    RejectReasonPresenter instance =
        newInstance(contextProvider.get(), activityProvider.get());
    RejectReasonPresenterInjector.setRejectReasonService(instance, rejectReasonModelProvider.get());
    RejectReasonPresenterInjector.setUserSession(instance, appPreferencesProvider.get());
    return instance;
  }

  public static RejectReasonPresenter newInstance(Context context, Activity activity) {
    return new RejectReasonPresenter(context, activity);
  }
}
