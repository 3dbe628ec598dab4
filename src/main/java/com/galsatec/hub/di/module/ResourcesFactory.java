/*
 * Sends each get() through provideInstance and provideNonNull to AppModule.provideResources, which
 * returns the application's Resources. Nothing is stored apart from the module, and a null result
 * makes checkNotNull throw a NullPointerException.
 */
package com.galsatec.hub.di.module;

import android.content.res.Resources;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

public final class ResourcesFactory implements Factory<Resources> {
  private final AppModule module;

  public ResourcesFactory(AppModule module) {
    this.module = module;
  }

  @Override
  public Resources get() {
    return provideInstance(module);
  }

  public static Resources provideInstance(AppModule module) {
    return provideNonNull(module);
  }

  public static Resources provideNonNull(AppModule module) {
    return Preconditions.checkNotNull(module.provideResources(), "Cannot return null from a non-@Nullable @Provides method");
  }

  public static ResourcesFactory create(AppModule module) {
    return new ResourcesFactory(module);
  }
}
