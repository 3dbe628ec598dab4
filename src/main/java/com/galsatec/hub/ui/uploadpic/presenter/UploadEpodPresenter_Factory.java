/*
 * Creates UploadEpodPresenter instances by calling the no-argument constructor and then filling
 * fields from four providers through the static injector methods. The same fields are set in the
 * same order as in UploadEpodPresenter_MembersInjector. Each call to get builds a new presenter,
 * and no instance is cached.
 */
package com.galsatec.hub.ui.uploadpic.presenter;

import android.app.Activity;
import android.content.Context;

import com.galsatec.comm.ui.uploadpic.presenter.IPicCommentPresenter_MembersInjector;
import com.galsatec.hub.ui.uploadpic.model.HsDeliveryEpodModel;
import com.galsatec.hub.util.AppPreferences;

import javax.inject.Provider;

/**
 * Each provider is asked for a value once per presenter that is built.
 */
public final class UploadEpodPresenter_Factory implements dagger.internal.Factory<UploadEpodPresenter> {
  private Provider<Context> contextProvider;

  private Provider<Activity> activityProvider;

  private Provider<AppPreferences> appSettingsProvider;

  private Provider<HsDeliveryEpodModel> uploadModelProvider;

  /**
   * Leaves every provider null; createPresenter dereferences them, so only an instance from the
   * four-argument form can build presenters.
   */
  public UploadEpodPresenter_Factory() {
  }

  public UploadEpodPresenter_Factory(Provider<Context> contextProvider, Provider<Activity> activityProvider, Provider<AppPreferences> appSettingsProvider, Provider<HsDeliveryEpodModel> uploadModelProvider) {
    this.contextProvider = contextProvider;
    this.activityProvider = activityProvider;
    this.appSettingsProvider = appSettingsProvider;
    this.uploadModelProvider = uploadModelProvider;
  }

  /**
   * Static entry point that only wraps the four providers in a new factory.
   */
  public static UploadEpodPresenter_Factory create(Provider<Context> contextProvider, Provider<Activity> activityProvider, Provider<AppPreferences> appSettingsProvider, Provider<HsDeliveryEpodModel> uploadModelProvider) {
    return new UploadEpodPresenter_Factory(contextProvider, activityProvider, appSettingsProvider, uploadModelProvider);
  }

  @Override
  public UploadEpodPresenter get() {
    // Returns a new presenter on every call.
    return createPresenter();
  }
  public UploadEpodPresenter createPresenter(){
    return newInstance(contextProvider, activityProvider, appSettingsProvider, uploadModelProvider);
  }

  /**
   * The order is context and activity for the base chain, then the preferences helper, then the
   * e-POD model.
   */
  public static UploadEpodPresenter newInstance(Provider<Context> contextProvider, Provider<Activity> activityProvider, Provider<AppPreferences> appSettingsProvider, Provider<HsDeliveryEpodModel> uploadModelProvider) {
    UploadEpodPresenter uploadEpodPresenter = new UploadEpodPresenter();
    // mContext and mActivity are base-class fields, so they are set through
    // IPicCommentPresenter_MembersInjector.
    IPicCommentPresenter_MembersInjector.injectMContext(uploadEpodPresenter, contextProvider.get());
    IPicCommentPresenter_MembersInjector.injectMActivity(uploadEpodPresenter, activityProvider.get());
    // The AppPreferences value becomes the inherited helper field, which initScanner reads for
    // role, user id and location.
    BaseUploadPicPresenterMembersInjector.injectHelper(uploadEpodPresenter, appSettingsProvider.get());
    // Without this, uploadModel stays null and setupView fails on its first string lookup.
    UploadEpodPresenter_MembersInjector.injectUploadModel(uploadEpodPresenter, uploadModelProvider.get());
    return uploadEpodPresenter;
  }

  /**
   * Returns a presenter with no injected fields; only database, set by its field initializer, has
   * a value.
   */
  public static UploadEpodPresenter createEmpty(){
    return new UploadEpodPresenter();
  }
}
