/*
 * Exposes HubDao by sending each get() through provideInstance and provideNonNull to
 * AppModule.provideHubClient. The factory holds only the module and caches nothing; if the module
 * yields null, checkNotNull throws a NullPointerException.
 */
package com.galsatec.hub.di.module;

import com.galsatec.hub.controller.HubDao;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

public final class HubClientFactory implements Factory<HubDao> {
  private final AppModule module;

  public HubClientFactory(AppModule module) {
    this.module = module;
  }

  @Override
  public HubDao get() {
    return provideInstance(module);
  }

  public static HubDao provideInstance(AppModule module) {
    return provideNonNull(module);
  }

  public static HubDao provideNonNull(AppModule module) {
    return Preconditions.checkNotNull(module.provideHubClient(), "Cannot return null from a non-@Nullable @Provides method");
  }

  public static HubClientFactory create(AppModule module) {
    return new HubClientFactory(module);
  }
}
