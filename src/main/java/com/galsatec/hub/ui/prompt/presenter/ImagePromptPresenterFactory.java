/*
 * Supplies ImagePromptPresenter instances: each get call builds a fresh presenter with its
 * no-argument constructor and then fills its five injected fields from the providers through the
 * members injector's static setters. Every call asks each provider for a value again, so whether
 * dependencies are shared between presenters depends on how the providers themselves are scoped.
 * newEmptyPresenter skips all of this and returns an instance whose injected fields are still
 * null.
 */
package com.galsatec.hub.ui.prompt.presenter;

import android.app.Activity;
import android.content.Context;

import com.galsatec.comm.tools.IntentUtils;
import com.galsatec.hub.ui.prompt.resources.PromptStringProvider;
import com.galsatec.hub.util.AppPreferences;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class ImagePromptPresenterFactory implements Factory<ImagePromptPresenter> {
  private Provider<Context> contextProvider;
  private Provider<Activity> activityProvider;
  private Provider<PromptStringProvider> stringProvider;
  private Provider<AppPreferences> sessionProvider;
  private Provider<IntentUtils> intentUtilsProvider;

  public ImagePromptPresenterFactory(
      Provider<Context> contextProvider,
      Provider<Activity> activityProvider,
      Provider<PromptStringProvider> stringProvider,
      Provider<AppPreferences> sessionProvider,
      Provider<IntentUtils> intentUtilsProvider) {
    this.contextProvider = contextProvider;
    this.activityProvider = activityProvider;
    this.stringProvider = stringProvider;
    this.sessionProvider = sessionProvider;
    this.intentUtilsProvider = intentUtilsProvider;
  }

  @Override
  public ImagePromptPresenter get() {
    return createPresenter();
  }

  public ImagePromptPresenter createPresenter() {
    return newPresenterInstance(contextProvider, activityProvider, stringProvider, sessionProvider, intentUtilsProvider);
  }

  /**
   * Static, so a presenter can be built from any set of providers without a factory instance;
   * fields are filled in declaration order, context first and intentUtils last.
   */
  public static ImagePromptPresenter newPresenterInstance(Provider<Context> contextProvider, Provider<Activity> activityProvider, Provider<PromptStringProvider> stringProvider, Provider<AppPreferences> sessionProvider, Provider<IntentUtils> intentUtilsProvider) {
    ImagePromptPresenter instance = new ImagePromptPresenter();
    ImagePromptPresenterMembersInjector.setContext(instance, contextProvider.get());
    ImagePromptPresenterMembersInjector.setActivity(instance, activityProvider.get());
    ImagePromptPresenterMembersInjector.setStringProvider(instance, stringProvider.get());
    ImagePromptPresenterMembersInjector.setSession(instance, sessionProvider.get());
    ImagePromptPresenterMembersInjector.setIntentUtils(instance, intentUtilsProvider.get());
    return instance;
  }

  /**
   * The injected fields of the result must be set, for example through
   * ImagePromptPresenterMembersInjector, before init can read intentUtils or create views with
   * context.
   */
  public static ImagePromptPresenter newEmptyPresenter() {
    return new ImagePromptPresenter();
  }
}
