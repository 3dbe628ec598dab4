/*
 * Writes SetLocationPresenter's three injected fields, which is why they are package-visible
 * rather than private. injectMembers takes one value from each provider on every call and assigns
 * it. The static setters let SetLocationPresenterFactory fill a newly constructed presenter
 * without creating an injector. The presenter's init reads activity and its dialogs read
 * locationModel, so injection must be complete before init runs.
 */
package com.galsatec.hub.ui.location.presenter;

import android.app.Activity;

import com.galsatec.hub.ui.location.model.RadiusMapModel;
import com.galsatec.hub.util.AppPreferences;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class SetLocationPresenterMembersInjector implements MembersInjector<SetLocationPresenter> {
  private Provider<AppPreferences> dataManagerProvider;

  private Provider<Activity> activityProvider;

  private Provider<RadiusMapModel> locationModelProvider;

  public SetLocationPresenterMembersInjector(Provider<AppPreferences> dataManagerProvider,
      Provider<Activity> activityProvider, Provider<RadiusMapModel> locationModelProvider) {
    this.dataManagerProvider = dataManagerProvider;
    this.activityProvider = activityProvider;
    this.locationModelProvider = locationModelProvider;
  }

  public static MembersInjector<SetLocationPresenter> create(
      Provider<AppPreferences> dataManagerProvider, Provider<Activity> activityProvider,
      Provider<RadiusMapModel> locationModelProvider) {
    return new SetLocationPresenterMembersInjector(dataManagerProvider, activityProvider, locationModelProvider);
  }

  @Override
  public void injectMembers(SetLocationPresenter instance) {
    // The three assignments are independent of each other; each provider is asked once per call.
    setDataManager(instance, dataManagerProvider.get());
    setActivity(instance, activityProvider.get());
    setLocationModel(instance, locationModelProvider.get());
  }

  public static void setDataManager(SetLocationPresenter instance, AppPreferences dataManager) {
    instance.dataManager = dataManager;
  }

  public static void setActivity(SetLocationPresenter instance, Activity activity) {
    instance.activity = activity;
  }

  public static void setLocationModel(SetLocationPresenter instance, RadiusMapModel locationModel) {
    instance.locationModel = locationModel;
  }
}
