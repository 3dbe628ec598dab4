/*
 * Fills the injected fields of an already constructed ImagePromptPresenter: injectMembers pulls
 * one value from each of the five providers and writes it through the matching static setter. The
 * setters assign the presenter's package-private fields directly, which compiles only because this
 * class is in the same package, and the factory uses the same setters for new instances. Each
 * injection call asks the providers again, so injecting the same presenter twice can replace its
 * dependencies.
 */
package com.galsatec.hub.ui.prompt.presenter;

import android.app.Activity;
import android.content.Context;

import com.galsatec.comm.tools.IntentUtils;
import com.galsatec.hub.ui.prompt.resources.PromptStringProvider;
import com.galsatec.hub.util.AppPreferences;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class ImagePromptPresenterMembersInjector implements MembersInjector<ImagePromptPresenter> {
  private Provider<Context> contextProvider;
  private Provider<Activity> activityProvider;
  private Provider<PromptStringProvider> stringProvider;
  private Provider<AppPreferences> sessionProvider;
  private Provider<IntentUtils> intentUtilsProvider;

  public ImagePromptPresenterMembersInjector(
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
  public void injectMembers(ImagePromptPresenter instance) {
    injectFields(instance);
  }

  /**
   * The order follows the field declarations; nothing depends on it, since each setter touches
   * only one field.
   */
  public void injectFields(ImagePromptPresenter instance) {
    setContext(instance, contextProvider.get());
    setActivity(instance, activityProvider.get());
    setStringProvider(instance, stringProvider.get());
    setSession(instance, sessionProvider.get());
    setIntentUtils(instance, intentUtilsProvider.get());
  }

  /**
   * Overwrites any existing value without checks, including with null.
   */
  public static void setContext(ImagePromptPresenter instance, Context context) {
    instance.context = context;
  }

  public static void setActivity(ImagePromptPresenter instance, Activity activity) {
    instance.activity = activity;
  }

  public static void setStringProvider(ImagePromptPresenter instance, PromptStringProvider stringProvider) {
    instance.stringProvider = stringProvider;
  }

  public static void setSession(ImagePromptPresenter instance, AppPreferences session) {
    instance.session = session;
  }

  public static void setIntentUtils(ImagePromptPresenter instance, IntentUtils intentUtils) {
    instance.intentUtils = intentUtils;
  }
}
