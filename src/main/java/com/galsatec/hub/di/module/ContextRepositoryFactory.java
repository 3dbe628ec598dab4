/*
 * Builds HubRepository: get() asks the ApiService provider for a service, then passes it to
 * AppModule.provideContextRepository. Nothing is cached here, so each get() resolves the provider
 * again and constructs a new repository. A null repository from the module throws a
 * NullPointerException with the message shown. create and the constructor only store references,
 * so the module and provider can be supplied before either can produce a value.
 */
package com.galsatec.hub.di.module;

import com.galsatec.hub.data.remote.ApiService;
import com.galsatec.hub.data.repository.HubRepository;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

public final class ContextRepositoryFactory implements Factory<HubRepository> {
  private final AppModule module;

  private final Provider<ApiService> serviceProvider;

  public ContextRepositoryFactory(AppModule module, Provider<ApiService> serviceProvider) {
    this.module = module;
    this.serviceProvider = serviceProvider;
  }

  @Override
  public HubRepository get() {
    return resolveProviders(module, serviceProvider);
  }

  /**
   * The provider is resolved inside this call and not when the factory is created, so no
   * ApiService is built until a repository is requested.
   */
  public static HubRepository resolveProviders(
      AppModule module, Provider<ApiService> serviceProvider) {
    return provideInstance(module, serviceProvider.get());
  }

  public static HubRepository provideInstance(AppModule module, ApiService apiService) {
    return Preconditions.checkNotNull(module.provideContextRepository(apiService), "Cannot return null from a non-@Nullable @Provides method");
  }

  public static ContextRepositoryFactory create(
      AppModule module, Provider<ApiService> serviceProvider) {
    return new ContextRepositoryFactory(module, serviceProvider);
  }
}
