/*
 * Fills the injectable fields of an existing UploadEpodPresenter from four providers. Context,
 * activity and the preferences helper go into inherited fields through the base-class injectors,
 * then the e-POD model goes into uploadModel. The static injectUploadModel is shared with
 * UploadEpodPresenter_Factory.
 */
package com.galsatec.hub.ui.uploadpic.presenter;

import android.app.Activity;
import android.content.Context;

import com.galsatec.comm.ui.uploadpic.presenter.IPicCommentPresenter_MembersInjector;
import com.galsatec.hub.ui.uploadpic.model.HsDeliveryEpodModel;
import com.galsatec.hub.util.AppPreferences;

import dagger.MembersInjector;

import javax.inject.Provider;

/**
 * Used when the presenter already exists; UploadEpodPresenter_Factory covers building new ones.
 */
public final class UploadEpodPresenter_MembersInjector implements MembersInjector<UploadEpodPresenter> {
  private Provider<Context> contextProvider;

  private Provider<Activity> activityProvider;

  private Provider<AppPreferences> appSettingsProvider;

  private Provider<HsDeliveryEpodModel> uploadModelProvider;

  /**
   * Stores the providers only; nothing is fetched until injectMembersInto runs.
   */
  public UploadEpodPresenter_MembersInjector(Provider<Context> contextProvider,
      Provider<Activity> activityProvider, Provider<AppPreferences> appSettingsProvider,
      Provider<HsDeliveryEpodModel> uploadModelProvider) {
    this.contextProvider = contextProvider;
    this.activityProvider = activityProvider;
    this.appSettingsProvider = appSettingsProvider;
    this.uploadModelProvider = uploadModelProvider;
  }

  /**
   * Returns the injector typed as the MembersInjector interface.
   */
  public static MembersInjector<UploadEpodPresenter> create(Provider<Context> contextProvider,
      Provider<Activity> activityProvider, Provider<AppPreferences> appSettingsProvider,
      Provider<HsDeliveryEpodModel> uploadModelProvider) {
    return new UploadEpodPresenter_MembersInjector(contextProvider, activityProvider,
        appSettingsProvider, uploadModelProvider);
  }

  @Override
  public void injectMembers(UploadEpodPresenter instance) {
    injectMembersInto(instance);
  }

  /**
   * Every provider's get is called on each injection, so repeated injection can replace the fields
   * with new values.
   */
  public void injectMembersInto(UploadEpodPresenter instance) {
    IPicCommentPresenter_MembersInjector.injectMContext(instance, contextProvider.get());
    IPicCommentPresenter_MembersInjector.injectMActivity(instance, activityProvider.get());
     // The AppPreferences value is stored in the inherited helper field.
     BaseUploadPicPresenterMembersInjector.injectHelper(instance, appSettingsProvider.get());
    injectUploadModel(instance, uploadModelProvider.get());
  }

  /**
   * Writes the package-visible uploadModel field directly; it is static so the factory can reuse
   * it.
   */
  public static void injectUploadModel(UploadEpodPresenter instance, HsDeliveryEpodModel uploadModel) {
    instance.uploadModel = uploadModel;
  }
}
