package com.galsatec.comm.di.module;

import android.app.Activity;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

/**
 * Dagger factory for the activity of ActivityModule; it calls the module on each
 * get() and holds no cache.
 */
public final class ActivityModule_ProvideActivityFactory implements Factory<Activity> {
  /**
   * The module whose provideActivity is called on every get().
   */
  private final ActivityModule module;

  public ActivityModule_ProvideActivityFactory(ActivityModule module) {
    this.module = module;
  }

  @Override
  public Activity get() {
    // Each call asks the module again; since the module holds one activity, the same object comes
    // back.
    return provideInstance(module);
  }

  public static Activity provideInstance(ActivityModule module) {
    // This only delegates; the null check sits in provideNonNull.
    return provideNonNull(module);
  }

  public static Activity provideNonNull(ActivityModule module) {
    // A null value fails fast here instead of reaching the injection site.
    return Preconditions.checkNotNull(module.provideActivity(), "Cannot return null from a non-@Nullable @Provides method");
  }

  /**
   * Static factory method, equivalent to the constructor, used by the component that owns the
   * module.
   */
  public static ActivityModule_ProvideActivityFactory create(ActivityModule module) {
    return new ActivityModule_ProvideActivityFactory(module);
  }
}
