/*
 * Dagger factory for SetLocationPresenter. create passes the context to the constructor, then sets
 * dataManager, activity and locationModel through SetLocationPresenterMembersInjector's static
 * setters, in the same order as injectMembers. get delegates to create, so each call builds a new
 * presenter. newInstance uses only the context, which leaves the three injected fields null until
 * something else fills them.
 */
package com.galsatec.hub.ui.location.presenter;

import android.app.Activity;
import android.content.Context;

import com.galsatec.hub.ui.location.model.RadiusMapModel;
import com.galsatec.hub.util.AppPreferences;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class SetLocationPresenterFactory implements Factory<SetLocationPresenter> {
  private Provider<Context> contextProvider;

  private Provider<AppPreferences> dataManagerProvider;

  private Provider<Activity> activityProvider;

  private Provider<RadiusMapModel> locationModelProvider;

  public SetLocationPresenterFactory(
      Provider<Context> contextProvider,
      Provider<AppPreferences> dataManagerProvider,
      Provider<Activity> activityProvider,
      Provider<RadiusMapModel> locationModelProvider) {
    this.contextProvider = contextProvider;
    this.dataManagerProvider = dataManagerProvider;
    this.activityProvider = activityProvider;
    this.locationModelProvider = locationModelProvider;
  }

  @Override
  public SetLocationPresenter get() {
    return create(
        contextProvider,
        dataManagerProvider,
        activityProvider,
        locationModelProvider);
  }

  public static SetLocationPresenter create(
      Provider<Context> contextProvider,
      Provider<AppPreferences> dataManagerProvider,
      Provider<Activity> activityProvider,
      Provider<RadiusMapModel> locationModelProvider) {
    // The constructor has to run first, because the setters need an existing instance to write to.
    SetLocationPresenter instance = new SetLocationPresenter(contextProvider.get());
    SetLocationPresenterMembersInjector.setDataManager(instance, dataManagerProvider.get());
    SetLocationPresenterMembersInjector.setActivity(instance, activityProvider.get());
    SetLocationPresenterMembersInjector.setLocationModel(instance, locationModelProvider.get());
    return instance;
  }

  /**
   * The result has no activity or locationModel yet, so calling init on it before injection would
   * fail.
   */
  public static SetLocationPresenter newInstance(Context context) {
    return new SetLocationPresenter(context);
  }
}
