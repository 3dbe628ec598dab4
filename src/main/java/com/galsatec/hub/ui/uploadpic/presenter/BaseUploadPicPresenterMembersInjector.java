/*
 * Fills the injected fields of any BaseUploadPicPresenter: injectMembers goes through
 * injectPresenter, which first sets the parent's mContext and mActivity through
 * IPicCommentPresenter_MembersInjector, then the AppPreferences helper. The static injectHelper is
 * reused by subclass injectors and factories, so they set helper the same way.
 */
package com.galsatec.hub.ui.uploadpic.presenter;

import android.app.Activity;
import android.content.Context;

import com.galsatec.comm.ui.uploadpic.presenter.IPicCommentPresenter_MembersInjector;
import com.galsatec.hub.ui.uploadpic.contract.UploadPicContract;
import com.galsatec.hub.util.AppPreferences;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class BaseUploadPicPresenterMembersInjector<V extends UploadPicContract.UploadPicView> implements MembersInjector<BaseUploadPicPresenter<V>> {
  private Provider<Context> contextProvider;

  private Provider<Activity> activityProvider;

  private Provider<AppPreferences> helperProvider;

  public BaseUploadPicPresenterMembersInjector(Provider<Context> contextProvider,
      Provider<Activity> activityProvider, Provider<AppPreferences> helperProvider) {
    this.contextProvider = contextProvider;
    this.activityProvider = activityProvider;
    this.helperProvider = helperProvider;
  }

  @Override
  public void injectMembers(BaseUploadPicPresenter<V> instance) {
    injectPresenter(instance);
  }

  public void injectPresenter(BaseUploadPicPresenter<V> instance) {
    IPicCommentPresenter_MembersInjector.injectMContext(instance, contextProvider.get());
    IPicCommentPresenter_MembersInjector.injectMActivity(instance, activityProvider.get());
    injectHelper(instance, helperProvider.get());
  }

  /**
   * Generic over V so it accepts a presenter for any UploadPicView type; it writes the protected
   * field directly, which works because this class shares the presenter's package.
   */
  public static <V extends UploadPicContract.UploadPicView>
  void injectHelper(BaseUploadPicPresenter<V> instance, AppPreferences helper) {
    instance.helper = helper;
  }
}
