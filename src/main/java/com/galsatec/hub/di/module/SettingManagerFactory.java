/*
 * Sends each get() through provideInstance and provideNonNull to AppModule.provideSettingManager,
 * which returns the object from SettingManager.getInstance(). The factory holds only the module
 * and keeps no copy of the manager; if getInstance() returns null, checkNotNull throws a
 * NullPointerException.
 */
package com.galsatec.hub.di.module;

import com.galsatec.comm.manager.SettingManager;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

public final class SettingManagerFactory implements Factory<SettingManager> {
  private final AppModule module;

  public SettingManagerFactory(AppModule module) {
    this.module = module;
  }

  @Override
  public SettingManager get() {
    return provideInstance(module);
  }

  public static SettingManager provideInstance(AppModule module) {
    return provideNonNull(module);
  }

  public static SettingManager provideNonNull(AppModule module) {
    return Preconditions.checkNotNull(module.provideSettingManager(), "Cannot return null from a non-@Nullable @Provides method");
  }

  public static SettingManagerFactory create(AppModule module) {
    return new SettingManagerFactory(module);
  }
}
