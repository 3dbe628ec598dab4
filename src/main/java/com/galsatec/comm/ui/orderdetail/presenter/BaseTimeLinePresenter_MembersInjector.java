/*
 * Dagger members injector for BaseTimeLinePresenter. create wraps three providers; injectMembers
 * asks each provider for a value and writes it straight into the presenter's protected fields. The
 * static inject methods accept any presenter type argument, so an injector for a subclass can
 * reuse them to set these inherited fields.
 */
package com.galsatec.comm.ui.orderdetail.presenter;

import android.content.Context;

import androidx.fragment.app.Fragment;

import com.galsatec.comm.ui.orderdetail.contract.IBaseTimeLineContract;
import com.galsatec.comm.ui.orderdetail.model.BaseTimeLineModel;

import dagger.MembersInjector;

import javax.inject.Provider;

/**
 * Fills the fields BaseTimeLinePresenter declares; subclasses' injectors call the static methods
 * for the parent part of their presenters.
 */
public final class BaseTimeLinePresenter_MembersInjector<V extends IBaseTimeLineContract.View>
    implements MembersInjector<BaseTimeLinePresenter<V>> {
  /**
   * Providers are kept rather than values, so each injectMembers call gets whatever each provider
   * returns at that moment.
   */
  private final Provider<Context> mContextProvider;

  private final Provider<Fragment> mFragmentProvider;

  private final Provider<BaseTimeLineModel> mModelProvider;

  public BaseTimeLinePresenter_MembersInjector(Provider<Context> mContextProvider,
      Provider<Fragment> mFragmentProvider, Provider<BaseTimeLineModel> mModelProvider) {
    this.mContextProvider = mContextProvider;
    this.mFragmentProvider = mFragmentProvider;
    this.mModelProvider = mModelProvider;
  }

  /**
   * The caller fixes V; the providers themselves do not depend on it.
   */
  public static <V extends IBaseTimeLineContract.View> MembersInjector<BaseTimeLinePresenter<V>>
      create(Provider<Context> mContextProvider, Provider<Fragment> mFragmentProvider,
      Provider<BaseTimeLineModel> mModelProvider) {
    return new BaseTimeLinePresenter_MembersInjector<V>(
        mContextProvider, mFragmentProvider, mModelProvider);
  }

  /**
   * Context, then fragment, then model, the order the component uses.
   */
  @Override
  public void injectMembers(BaseTimeLinePresenter<V> instance) {
    injectMContext(instance, mContextProvider.get());
    injectMFragment(instance, mFragmentProvider.get());
    injectMModel(instance, mModelProvider.get());
  }

  /**
   * Assigns the field directly with no null check, so a null from a provider is stored as is.
   */
  public static void injectMContext(BaseTimeLinePresenter<?> instance, Context mContext) {
    instance.mContext = mContext;
  }

  public static void injectMFragment(BaseTimeLinePresenter<?> instance, Fragment mFragment) {
    instance.mFragment = mFragment;
  }

  public static void injectMModel(BaseTimeLinePresenter<?> instance, BaseTimeLineModel mModel) {
    instance.mModel = mModel;
  }
}
