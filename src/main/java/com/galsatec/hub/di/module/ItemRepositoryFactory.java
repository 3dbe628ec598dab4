/*
 * Supplies LocationRepository: get() pulls an ApiService from its provider and hands it to
 * AppModule.provideItemRepository, which builds the repository with the application context. The
 * class holds no instance, so each get() resolves the provider and constructs a new repository,
 * and a null from the module fails with a NullPointerException. The static resolveProviders and
 * provideInstance let code that already holds the module and a provider, or a ready service, skip
 * making a factory.
 */
package com.galsatec.hub.di.module;

import com.galsatec.hub.data.remote.ApiService;
import com.galsatec.hub.data.repository.LocationRepository;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

public final class ItemRepositoryFactory implements Factory<LocationRepository> {
  private final AppModule module;

  private final Provider<ApiService> serviceProvider;

  public ItemRepositoryFactory(AppModule module, Provider<ApiService> serviceProvider) {
    this.module = module;
    this.serviceProvider = serviceProvider;
  }

  @Override
  public LocationRepository get() {
    return resolveProviders(module, serviceProvider);
  }

  public static LocationRepository resolveProviders(
      AppModule module, Provider<ApiService> serviceProvider) {
    return provideInstance(module, serviceProvider.get());
  }

  public static LocationRepository provideInstance(AppModule module, ApiService apiService) {
    return Preconditions.checkNotNull(module.provideItemRepository(apiService), "Cannot return null from a non-@Nullable @Provides method");
  }

  public static ItemRepositoryFactory create(
      AppModule module, Provider<ApiService> serviceProvider) {
    return new ItemRepositoryFactory(module, serviceProvider);
  }
}
