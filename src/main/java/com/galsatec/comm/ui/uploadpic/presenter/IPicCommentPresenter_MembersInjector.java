/*
 * Dagger member injector that assigns the presenter's injected Context and Activity from two
 * providers it holds since construction. Each injectMembers call asks each provider once and
 * writes the fields in a fixed order.
 */
package com.galsatec.comm.ui.uploadpic.presenter;

import android.app.Activity;
import android.content.Context;

import com.galsatec.comm.ui.uploadpic.contract.IPicCommentContract;

import dagger.MembersInjector;

import javax.inject.Provider;

/**
 * Fills the fields IPicCommentPresenter declares; subclasses' injectors call the static methods
 * for the parent part of their presenters.
 */
public final class IPicCommentPresenter_MembersInjector<V extends IPicCommentContract.View>
    implements MembersInjector<IPicCommentPresenter<V>> {
  private final Provider<Context> mContextProvider;

  private final Provider<Activity> mActivityProvider;

  public IPicCommentPresenter_MembersInjector(Provider<Context> mContextProvider,
      Provider<Activity> mActivityProvider) {
    this.mContextProvider = mContextProvider;
    this.mActivityProvider = mActivityProvider;
  }

  /**
   * V is inferred at the call site, so one generated class serves presenters of every view type.
   */
  public static <V extends IPicCommentContract.View> MembersInjector<IPicCommentPresenter<V>> create(
      Provider<Context> mContextProvider, Provider<Activity> mActivityProvider) {
    return new IPicCommentPresenter_MembersInjector<V>(mContextProvider, mActivityProvider);
  }

  /**
   * Context before activity, the order the component uses.
   */
  @Override
  public void injectMembers(IPicCommentPresenter<V> instance) {
    injectMContext(instance, mContextProvider.get());
    injectMActivity(instance, mActivityProvider.get());
  }

  /**
   * Plain field assignment works because the fields are protected and this class shares the
   * presenter's package; a subclass injector passes its own presenter here.
   */
  public static void injectMContext(IPicCommentPresenter<?> instance, Context mContext) {
    instance.mContext = mContext;
  }

  public static void injectMActivity(IPicCommentPresenter<?> instance, Activity mActivity) {
    instance.mActivity = mActivity;
  }
}
