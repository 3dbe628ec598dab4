/*
 * Exposes AppPreferences through AppModule.providePreferences, which returns the single instance
 * the module made in its constructor, so every get() here gives back that same object. The static
 * provideInstance and provideNonNull chain adds only the null check, which throws a
 * NullPointerException.
 */
package com.galsatec.hub.di.module;

import com.galsatec.hub.util.AppPreferences;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

public final class PreferencesFactory implements Factory<AppPreferences> {
  private final AppModule module;

  public PreferencesFactory(AppModule module) {
    this.module = module;
  }

  @Override
  public AppPreferences get() {
    return provideInstance(module);
  }

  public static AppPreferences provideInstance(AppModule module) {
    return provideNonNull(module);
  }

  public static AppPreferences provideNonNull(AppModule module) {
    return Preconditions.checkNotNull(module.providePreferences(), "Cannot return null from a non-@Nullable @Provides method");
  }

  public static PreferencesFactory create(AppModule module) {
    return new PreferencesFactory(module);
  }
}
