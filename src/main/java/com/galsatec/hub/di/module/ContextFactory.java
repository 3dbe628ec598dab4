/*
 * Resolves the application Context by calling AppModule.provideApplicationContext on every get(),
 * with no caching in this class. The static provideInstance and provideNonNull steps let a caller
 * that holds a module get the value without a factory, and a null context raises a
 * NullPointerException.
 */
package com.galsatec.hub.di.module;

import android.content.Context;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

public final class ContextFactory implements Factory<Context> {
  private final AppModule module;

  public ContextFactory(AppModule module) {
    this.module = module;
  }

  @Override
  public Context get() {
    return provideInstance(module);
  }

  public static Context provideInstance(AppModule module) {
    return provideNonNull(module);
  }

  public static Context provideNonNull(AppModule module) {
    return Preconditions.checkNotNull(module.provideApplicationContext(), "Cannot return null from a non-@Nullable @Provides method");
  }

  public static ContextFactory create(AppModule module) {
    return new ContextFactory(module);
  }
}
