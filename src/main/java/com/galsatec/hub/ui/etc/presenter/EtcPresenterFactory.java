/*
 * Builds EtcPresenterImpl instances for Dagger. It first creates the presenter with its
 * no-argument constructor, then fills its four injected fields by calling the static setters of
 * EtcPresenterMembersInjector. Each call to get goes through createPresenter to newPresenter and
 * asks each provider for a value again. Whether the field values are shared between presenters
 * depends on the scope of each provider.
 */
package com.galsatec.hub.ui.etc.presenter;

import android.app.Activity;
import android.content.Context;

import com.galsatec.hub.ui.etc.model.EtcModelImpl;
import com.galsatec.hub.util.IntentExtras;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class EtcPresenterFactory implements Factory<EtcPresenterImpl> {
  private Provider<Context> contextProvider;

  private Provider<Activity> activityProvider;

  private Provider<EtcModelImpl> modelProvider;

  private Provider<IntentExtras> cacheProvider;

  public EtcPresenterFactory(
      Provider<Context> contextProvider,
      Provider<Activity> activityProvider,
      Provider<EtcModelImpl> modelProvider,
      Provider<IntentExtras> cacheProvider) {
    this.contextProvider = contextProvider;
    this.activityProvider = activityProvider;
    this.modelProvider = modelProvider;
    this.cacheProvider = cacheProvider;
  }

  @Override
  public EtcPresenterImpl get() {
    return createPresenter();
  }

  public EtcPresenterImpl createPresenter() {
    return newPresenter(contextProvider, activityProvider, modelProvider, cacheProvider);
  }

  /**
   * Fills the fields in a fixed order: context, activity, model, cache. Each provider's get is
   * called exactly once for each presenter built.
   */
  public static EtcPresenterImpl newPresenter(
      Provider<Context> contextProvider, 
      Provider<Activity> activityProvider, 
      Provider<EtcModelImpl> modelProvider, 
      Provider<IntentExtras> cacheProvider) {
    EtcPresenterImpl instance = new EtcPresenterImpl();
    EtcPresenterMembersInjector.setContext(instance, contextProvider.get());
    EtcPresenterMembersInjector.setActivity(instance, activityProvider.get());
    EtcPresenterMembersInjector.setModel(instance, modelProvider.get());
    EtcPresenterMembersInjector.setCache(instance, cacheProvider.get());
    return instance;
  }

  /**
   * Returns a presenter with every injected field still null. It must be injected before init, or
   * the cache lookup there throws a NullPointerException.
   */
  public static EtcPresenterImpl newInstance() {
    return new EtcPresenterImpl();
  }
}
