/*
 * Provides UserRepository through AppModule.provideSyncRepository, passing it an ApiService taken
 * from serviceProvider each time get() runs. The module builds the repository from the application
 * context, that service and the shared preferences. No result is cached in this class, so each
 * call builds a new repository, and a null return fails with a NullPointerException.
 */
package com.galsatec.hub.di.module;

import com.galsatec.hub.data.remote.ApiService;
import com.galsatec.hub.data.repository.UserRepository;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

public final class SyncRepositoryFactory implements Factory<UserRepository> {
  private final AppModule module;

  private final Provider<ApiService> serviceProvider;

  public SyncRepositoryFactory(AppModule module, Provider<ApiService> serviceProvider) {
    this.module = module;
    this.serviceProvider = serviceProvider;
  }

  @Override
  public UserRepository get() {
    return resolveProviders(module, serviceProvider);
  }

  public static UserRepository resolveProviders(
      AppModule module, Provider<ApiService> serviceProvider) {
    return provideInstance(module, serviceProvider.get());
  }

  public static UserRepository provideInstance(AppModule module, ApiService apiService) {
    return Preconditions.checkNotNull(module.provideSyncRepository(apiService), "Cannot return null from a non-@Nullable @Provides method");
  }

  public static SyncRepositoryFactory create(
      AppModule module, Provider<ApiService> serviceProvider) {
    return new SyncRepositoryFactory(module, serviceProvider);
  }
}
