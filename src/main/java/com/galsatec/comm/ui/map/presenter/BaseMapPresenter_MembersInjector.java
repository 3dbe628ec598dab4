/*
 * Sets the four injected fields of a map presenter from the providers given at creation. Every
 * injectMembers call asks each Provider for a value, so whether presenters share an object depends
 * on the scope of the binding behind that provider. Each static inject method writes one field of
 * any BaseMapPresenter, whatever its view type.
 */
package com.galsatec.comm.ui.map.presenter;

import android.app.Activity;
import android.content.Context;

import com.galsatec.comm.tools.IntentUtils;
import com.galsatec.comm.ui.map.contract.IBaseMapContract;
import com.galsatec.comm.ui.map.model.BaseMapModel;

import dagger.MembersInjector;

import javax.inject.Provider;

/**
 * Fills the fields BaseMapPresenter declares; subclasses' injectors call the static methods for
 * the parent part of their presenters.
 */
public final class BaseMapPresenter_MembersInjector<V extends IBaseMapContract.View>
    implements MembersInjector<BaseMapPresenter<V>> {
  /**
   * One final provider per injected field, kept for the injector's whole life.
   */
  private final Provider<Context> mContextProvider;

  private final Provider<Activity> mActivityProvider;

  private final Provider<IntentUtils> intentUtilsProvider;

  private final Provider<BaseMapModel> mModelProvider;

  public BaseMapPresenter_MembersInjector(Provider<Context> mContextProvider,
      Provider<Activity> mActivityProvider, Provider<IntentUtils> intentUtilsProvider,
      Provider<BaseMapModel> mModelProvider) {
    this.mContextProvider = mContextProvider;
    this.mActivityProvider = mActivityProvider;
    this.intentUtilsProvider = intentUtilsProvider;
    this.mModelProvider = mModelProvider;
  }

  /**
   * V only types the result; the same providers serve presenters of any view type.
   */
  public static <V extends IBaseMapContract.View> MembersInjector<BaseMapPresenter<V>> create(
      Provider<Context> mContextProvider, Provider<Activity> mActivityProvider,
      Provider<IntentUtils> intentUtilsProvider, Provider<BaseMapModel> mModelProvider) {
    return new BaseMapPresenter_MembersInjector<V>(
        mContextProvider, mActivityProvider, intentUtilsProvider, mModelProvider);
  }

  /**
   * Context first, then activity, intent utilities and model, the order the component uses.
   */
  @Override
  public void injectMembers(BaseMapPresenter<V> instance) {
    injectMContext(instance, mContextProvider.get());
    injectMActivity(instance, mActivityProvider.get());
    injectIntentUtils(instance, intentUtilsProvider.get());
    injectMModel(instance, mModelProvider.get());
  }

  /**
   * The field is written directly, which works because it is protected and this class is in the
   * presenter's package.
   */
  public static void injectMContext(BaseMapPresenter<?> instance, Context mContext) {
    instance.mContext = mContext;
  }

  public static void injectMActivity(BaseMapPresenter<?> instance, Activity mActivity) {
    instance.mActivity = mActivity;
  }

  public static void injectIntentUtils(BaseMapPresenter<?> instance, IntentUtils intentUtils) {
    instance.intentUtils = intentUtils;
  }

  public static void injectMModel(BaseMapPresenter<?> instance, BaseMapModel mModel) {
    instance.mModel = mModel;
  }
}
