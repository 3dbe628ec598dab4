package com.galsatec.comm.di.module;

import androidx.fragment.app.Fragment;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

/**
 * Dagger factory for the fragment of FragmentModule; it calls the module on each
 * get() and holds no cache.
 */
public final class FragmentModule_ProvideFragmentFactory implements Factory<Fragment> {
  /**
   * The module whose provideFragment is called on every get().
   */
  private final FragmentModule module;

  public FragmentModule_ProvideFragmentFactory(FragmentModule module) {
    this.module = module;
  }

  @Override
  public Fragment get() {
    // No cache here; Dagger's component adds the @PerFragment caching around this factory.
    return provideInstance(module);
  }

  public static Fragment provideInstance(FragmentModule module) {
    // This only delegates; the null check sits in provideNonNull.
    return provideNonNull(module);
  }

  public static Fragment provideNonNull(FragmentModule module) {
    // A module that has no fragment to give fails fast here.
    return Preconditions.checkNotNull(module.provideFragment(), "Cannot return null from a non-@Nullable @Provides method");
  }

  /**
   * Static factory method, equivalent to the constructor, used by the fragment component.
   */
  public static FragmentModule_ProvideFragmentFactory create(FragmentModule module) {
    return new FragmentModule_ProvideFragmentFactory(module);
  }
}
