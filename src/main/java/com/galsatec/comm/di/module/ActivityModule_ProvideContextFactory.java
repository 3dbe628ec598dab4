package com.galsatec.comm.di.module;

import android.content.Context;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

/**
 * Dagger factory for the activity context of ActivityModule; it calls the module on each
 * get() and holds no cache.
 */
public final class ActivityModule_ProvideContextFactory implements Factory<Context> {
  /**
   * The module whose provideContext is called on every get().
   */
  private final ActivityModule module;

  public ActivityModule_ProvideContextFactory(ActivityModule module) {
    this.module = module;
  }

  @Override
  public Context get() {
    // Each call asks the module again; since the module holds one activity, the same Context comes
    // back.
    return provideInstance(module);
  }

  public static Context provideInstance(ActivityModule module) {
    // This only delegates; the null check sits in provideNonNull.
    return provideNonNull(module);
  }

  public static Context provideNonNull(ActivityModule module) {
    // A null value fails fast here instead of reaching the injection site.
    return Preconditions.checkNotNull(module.provideContext(), "Cannot return null from a non-@Nullable @Provides method");
  }

  /**
   * Static factory method, equivalent to the constructor, used by the component that owns the
   * module.
   */
  public static ActivityModule_ProvideContextFactory create(ActivityModule module) {
    return new ActivityModule_ProvideContextFactory(module);
  }
}
