package com.galsatec.comm.di.module;

import android.content.Context;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

/**
 * Dagger factory for the host activity context of FragmentModule; it calls the module on each
 * get() and holds no cache.
 */
public final class FragmentModule_ProvideContextFactory implements Factory<Context> {
  /**
   * The module whose provideContext is called on every get().
   */
  private final FragmentModule module;

  public FragmentModule_ProvideContextFactory(FragmentModule module) {
    this.module = module;
  }

  @Override
  public Context get() {
    // No cache here; Dagger's component adds the @PerFragment caching around this factory.
    return provideInstance(module);
  }

  public static Context provideInstance(FragmentModule module) {
    // This only delegates; the null check sits in provideNonNull.
    return provideNonNull(module);
  }

  public static Context provideNonNull(FragmentModule module) {
    // A module that has no host activity context to give (e.g. a detached fragment) fails fast here.
    return Preconditions.checkNotNull(module.provideContext(), "Cannot return null from a non-@Nullable @Provides method");
  }

  /**
   * Static factory method, equivalent to the constructor, used by the fragment component.
   */
  public static FragmentModule_ProvideContextFactory create(FragmentModule module) {
    return new FragmentModule_ProvideContextFactory(module);
  }
}
