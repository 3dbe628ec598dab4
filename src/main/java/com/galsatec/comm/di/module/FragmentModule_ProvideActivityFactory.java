package com.galsatec.comm.di.module;

import android.app.Activity;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

/**
 * Dagger factory for the host activity of FragmentModule; it calls the module on each
 * get() and holds no cache.
 */
public final class FragmentModule_ProvideActivityFactory implements Factory<Activity> {
  /**
   * The module whose provideActivity is called on every get().
   */
  private final FragmentModule module;

  public FragmentModule_ProvideActivityFactory(FragmentModule module) {
    this.module = module;
  }

  @Override
  public Activity get() {
    // No cache here; Dagger's component adds the @PerFragment caching around this factory.
    return provideInstance(module);
  }

  public static Activity provideInstance(FragmentModule module) {
    // This only delegates; the null check sits in provideNonNull.
    return provideNonNull(module);
  }

  public static Activity provideNonNull(FragmentModule module) {
    // A module that has no host activity to give (e.g. a detached fragment) fails fast here.
    return Preconditions.checkNotNull(module.provideActivity(), "Cannot return null from a non-@Nullable @Provides method");
  }

  /**
   * Static factory method, equivalent to the constructor, used by the fragment component.
   */
  public static FragmentModule_ProvideActivityFactory create(FragmentModule module) {
    return new FragmentModule_ProvideActivityFactory(module);
  }
}
