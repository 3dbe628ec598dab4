/*
 * A Dagger members injector that fills the four package-private injected fields of an existing
 * EtcPresenterImpl from providers. EtcPresenterFactory also calls its static setters to fill a
 * presenter it has just constructed. The fields are written directly, so they must stay
 * non-private within this package.
 */
package com.galsatec.hub.ui.etc.presenter;

import android.app.Activity;
import android.content.Context;

import com.galsatec.hub.ui.etc.model.EtcModelImpl;
import com.galsatec.hub.util.IntentExtras;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class EtcPresenterMembersInjector implements MembersInjector<EtcPresenterImpl> {
  private Provider<Context> contextProvider;

  private Provider<Activity> activityProvider;

  private Provider<EtcModelImpl> modelProvider;

  private Provider<IntentExtras> cacheProvider;

  public EtcPresenterMembersInjector(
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
  public void injectMembers(EtcPresenterImpl instance) {
    injectFields(instance);
  }

  /**
   * Sets the fields in a fixed order: context, activity, model, cache. Each provider's get runs
   * once per injection, and a provider that fails stops the fields after it from being set.
   */
  public void injectFields(EtcPresenterImpl instance) {
    setContext(instance, contextProvider.get());
    setActivity(instance, activityProvider.get());
    setModel(instance, modelProvider.get());
    setCache(instance, cacheProvider.get());
  }

  /**
   * The static setters need no injector instance, which is why the factory can reuse them.
   */
  public static void setContext(EtcPresenterImpl instance, Context context) {
    instance.context = context;
  }

  public static void setActivity(EtcPresenterImpl instance, Activity activity) {
    instance.activity = activity;
  }

  public static void setModel(EtcPresenterImpl instance, EtcModelImpl model) {
    instance.model = model;
  }

  public static void setCache(EtcPresenterImpl instance, IntentExtras cache) {
    instance.cache = cache;
  }
}
