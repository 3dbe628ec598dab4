/*
 * Fills the injectable fields of an existing UserIdentityPresenter from six providers. Context,
 * activity and intent utilities go into base-class fields through
 * IUserInfoPresenter_MembersInjector, and then the model, preferences and location provider go
 * into this class's own fields. The three static inject methods are shared with
 * UserIdentityPresenter_Factory.
 */
package com.galsatec.hub.ui.user.presenter;

import android.app.Activity;
import android.content.Context;

import com.galsatec.comm.tools.IntentUtils;
import com.galsatec.comm.tools.RxBaiduLocation;
import com.galsatec.comm.ui.user.presenter.IUserInfoPresenter_MembersInjector;
import com.galsatec.hub.ui.user.model.UserIdentityModel;
import com.galsatec.hub.util.AppPreferences;

import dagger.MembersInjector;

import javax.inject.Provider;

/**
 * Used for presenters that already exist; UserIdentityPresenter_Factory covers new ones.
 */
public final class UserIdentityPresenter_MembersInjector implements MembersInjector<UserIdentityPresenter> {
  private Provider<Context> contextProvider;

  private Provider<Activity> activityProvider;

  private Provider<IntentUtils> intentUtilsProvider;

  private Provider<UserIdentityModel> modelProvider;

  private Provider<AppPreferences> appSettingsProvider;

  private Provider<RxBaiduLocation> locationProvider;

  /**
   * Stores the six providers; nothing is fetched until injectMembersInto runs.
   */
  public UserIdentityPresenter_MembersInjector(Provider<Context> contextProvider,
      Provider<Activity> activityProvider, Provider<IntentUtils> intentUtilsProvider,
      Provider<UserIdentityModel> modelProvider, Provider<AppPreferences> appSettingsProvider,
      Provider<RxBaiduLocation> locationProvider) {
    this.contextProvider = contextProvider;
    this.activityProvider = activityProvider;
    this.intentUtilsProvider = intentUtilsProvider;
    this.modelProvider = modelProvider;
    this.appSettingsProvider = appSettingsProvider;
    this.locationProvider = locationProvider;
  }

  @Override
  public void injectMembers(UserIdentityPresenter instance) {
    injectMembersInto(instance);
  }

  /**
   * Base fields are injected first, then model, preferences and location, and each provider is
   * queried once per call.
   */
  public void injectMembersInto(UserIdentityPresenter instance) {
    IUserInfoPresenter_MembersInjector.injectMContext(instance, contextProvider.get());
    IUserInfoPresenter_MembersInjector.injectMActivity(instance, activityProvider.get());
     IUserInfoPresenter_MembersInjector.injectIntentUtils(instance, intentUtilsProvider.get());
    injectModel(instance, modelProvider.get());
    injectAppSettings(instance, appSettingsProvider.get());
    injectLocation(instance, locationProvider.get());
  }

  /**
   * Writes the package-visible model field directly, with no check for null.
   */
  public static void injectModel(UserIdentityPresenter instance, UserIdentityModel model) {
    instance.model = model;
  }

  /**
   * appSettings is what loadServerImage reads for the host and the device token.
   */
  public static void injectAppSettings(UserIdentityPresenter instance, AppPreferences appSettings) {
    instance.appSettings = appSettings;
  }

  /**
   * The parameter named location is stored in the field named locationProvider.
   */
  public static void injectLocation(UserIdentityPresenter instance, RxBaiduLocation location) {
    instance.locationProvider = location;
  }
}
