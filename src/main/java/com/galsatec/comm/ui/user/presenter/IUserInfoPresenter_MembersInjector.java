/*
 * Writes the three injectable fields of IUserInfoPresenter (context, activity and intent
 * utilities) straight into the instance. A component gets one injector per view type through
 * create and passes it three providers. injectMembers then asks each provider for a value once per
 * call and hands the value to a static setter. The setters take IUserInfoPresenter<?>, so one set
 * serves every view type.
 */
package com.galsatec.comm.ui.user.presenter;

import android.app.Activity;
import android.content.Context;

import com.galsatec.comm.tools.IntentUtils;
import com.galsatec.comm.ui.user.contract.IUserInfoContract;

import dagger.MembersInjector;

import javax.inject.Provider;

/**
 * Fills the fields IUserInfoPresenter declares; subclasses' injectors call the static methods for
 * the parent part of their presenters.
 */
public final class IUserInfoPresenter_MembersInjector<V extends IUserInfoContract.View>
    implements MembersInjector<IUserInfoPresenter<V>> {
  private final Provider<Context> mContextProvider;

  private final Provider<Activity> mActivityProvider;

  private final Provider<IntentUtils> intentUtilsProvider;

  public IUserInfoPresenter_MembersInjector(Provider<Context> mContextProvider,
      Provider<Activity> mActivityProvider, Provider<IntentUtils> intentUtilsProvider) {
    this.mContextProvider = mContextProvider;
    this.mActivityProvider = mActivityProvider;
    this.intentUtilsProvider = intentUtilsProvider;
  }

  public static <V extends IUserInfoContract.View> MembersInjector<IUserInfoPresenter<V>> create(
      Provider<Context> mContextProvider, Provider<Activity> mActivityProvider,
      Provider<IntentUtils> intentUtilsProvider) {
    return new IUserInfoPresenter_MembersInjector<V>(
        mContextProvider, mActivityProvider, intentUtilsProvider);
  }

  /**
   * Context, then activity, then intent utilities, the order the component uses.
   */
  @Override
  public void injectMembers(IUserInfoPresenter<V> instance) {
    // Each get() runs anew for every instance injected, so whether presenters share a value
    // depends on the provider's scope.
    injectMContext(instance, mContextProvider.get());
    injectMActivity(instance, mActivityProvider.get());
    injectIntentUtils(instance, intentUtilsProvider.get());
  }

  public static void injectMContext(IUserInfoPresenter<?> instance, Context mContext) {
    // Assigns the field directly, so the field must not be private. There is no null check: a null
    // from the provider is stored as is.
    instance.mContext = mContext;
  }

  public static void injectMActivity(IUserInfoPresenter<?> instance, Activity mActivity) {
    instance.mActivity = mActivity;
  }

  public static void injectIntentUtils(IUserInfoPresenter<?> instance, IntentUtils intentUtils) {
    instance.intentUtils = intentUtils;
  }
}
