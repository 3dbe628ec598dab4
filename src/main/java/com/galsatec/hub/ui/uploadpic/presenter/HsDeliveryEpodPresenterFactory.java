/*
 * Creates HsDeliveryEpodPresenter instances: get and createInstance both lead to provideInstance.
 * provideInstance runs the no-argument constructor, then sets mContext, mActivity, helper and
 * model in that order from their providers, reusing the members injectors' static setters. Every
 * get builds a new presenter.
 */
package com.galsatec.hub.ui.uploadpic.presenter;

import android.app.Activity;
import android.content.Context;

import com.galsatec.comm.ui.uploadpic.presenter.IPicCommentPresenter_MembersInjector;
import com.galsatec.hub.ui.uploadpic.model.HsDeliveryEpodModel;
import com.galsatec.hub.util.AppPreferences;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class HsDeliveryEpodPresenterFactory implements Factory<HsDeliveryEpodPresenter> {
  private Provider<Context> contextProvider;

  private Provider<Activity> activityProvider;

  private Provider<AppPreferences> helperProvider;

  private Provider<HsDeliveryEpodModel> modelProvider;

  public HsDeliveryEpodPresenterFactory(
      Provider<Context> contextProvider,
      Provider<Activity> activityProvider,
      Provider<AppPreferences> helperProvider,
      Provider<HsDeliveryEpodModel> modelProvider) {
    this.contextProvider = contextProvider;
    this.activityProvider = activityProvider;
    this.helperProvider = helperProvider;
    this.modelProvider = modelProvider;
  }

  @Override
  public HsDeliveryEpodPresenter get() {
    return createInstance();
  }

  public HsDeliveryEpodPresenter createInstance() {
    return provideInstance(contextProvider, activityProvider, helperProvider, modelProvider);
  }

  public static HsDeliveryEpodPresenter provideInstance(
      Provider<Context> contextProvider,
      Provider<Activity> activityProvider,
      Provider<AppPreferences> helperProvider,
      Provider<HsDeliveryEpodModel> modelProvider) {
    // The constructor runs the field initializers, so dataManager comes from ServiceLocator here
    // rather than from a provider.
    HsDeliveryEpodPresenter hsDeliveryEpodPresenter = new HsDeliveryEpodPresenter();
    IPicCommentPresenter_MembersInjector.injectMContext(hsDeliveryEpodPresenter, contextProvider.get());
    IPicCommentPresenter_MembersInjector.injectMActivity(hsDeliveryEpodPresenter, activityProvider.get());
    BaseUploadPicPresenterMembersInjector.injectHelper(hsDeliveryEpodPresenter, helperProvider.get());
    HsDeliveryEpodPresenterMembersInjector.injectModel(hsDeliveryEpodPresenter, modelProvider.get());
    return hsDeliveryEpodPresenter;
  }

  /**
   * Nothing is injected here; the caller must supply context, activity, helper and model, for
   * example through HsDeliveryEpodPresenterMembersInjector.injectMembers.
   */
  public static HsDeliveryEpodPresenter newInstance() {
    return new HsDeliveryEpodPresenter();
  }
}
