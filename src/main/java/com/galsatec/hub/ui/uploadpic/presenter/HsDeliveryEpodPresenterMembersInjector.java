/*
 * Injects a presenter that already exists: injectPresenter sets the parent presenter's mContext
 * and mActivity, then the helper through BaseUploadPicPresenterMembersInjector, and finally the
 * model. This matches the factory's order, so both paths leave the same state.
 */
package com.galsatec.hub.ui.uploadpic.presenter;

import android.app.Activity;
import android.content.Context;

import com.galsatec.comm.ui.uploadpic.presenter.IPicCommentPresenter_MembersInjector;
import com.galsatec.hub.ui.uploadpic.model.HsDeliveryEpodModel;
import com.galsatec.hub.util.AppPreferences;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class HsDeliveryEpodPresenterMembersInjector implements MembersInjector<HsDeliveryEpodPresenter> {
  private Provider<Context> contextProvider;

  private Provider<Activity> activityProvider;

  private Provider<AppPreferences> helperProvider;

  private Provider<HsDeliveryEpodModel> modelProvider;

  public HsDeliveryEpodPresenterMembersInjector(Provider<Context> contextProvider,
      Provider<Activity> activityProvider, Provider<AppPreferences> helperProvider,
      Provider<HsDeliveryEpodModel> modelProvider) {
    this.contextProvider = contextProvider;
    this.activityProvider = activityProvider;
    this.helperProvider = helperProvider;
    this.modelProvider = modelProvider;
  }

  @Override
  public void injectMembers(HsDeliveryEpodPresenter instance) {
    injectPresenter(instance);
  }

  /**
   * Each call takes a value from every provider; whether those are new objects depends on the
   * providers.
   */
  public void injectPresenter(HsDeliveryEpodPresenter instance) {
    IPicCommentPresenter_MembersInjector.injectMContext(instance, contextProvider.get());
    IPicCommentPresenter_MembersInjector.injectMActivity(instance, activityProvider.get());
    BaseUploadPicPresenterMembersInjector.injectHelper(instance, helperProvider.get());
    injectModel(instance, modelProvider.get());
  }

  /**
   * Static so the factory can set the model without an injector instance; it writes the
   * package-private field, so this class has to share the presenter's package.
   */
  public static void injectModel(HsDeliveryEpodPresenter instance, HsDeliveryEpodModel model) {
    instance.model = model;
  }
}
