/*
 * Supplies FileUploader: get() resolves an ApiService from serviceProvider and passes it to
 * AppModule.provideSessionRepository, which pairs it with the application context. This class
 * keeps no instance, so each get() asks the provider again and builds a new uploader, and a null
 * from the module raises a NullPointerException. The static methods build the value from a module
 * and a provider, or from a ready service, without a factory object.
 */
package com.galsatec.hub.di.module;

import com.galsatec.hub.data.remote.ApiService;
import com.galsatec.hub.data.repository.FileUploader;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

public final class SessionRepositoryFactory implements Factory<FileUploader> {
  private final AppModule module;

  private final Provider<ApiService> serviceProvider;

  public SessionRepositoryFactory(AppModule module, Provider<ApiService> serviceProvider) {
    this.module = module;
    this.serviceProvider = serviceProvider;
  }

  @Override
  public FileUploader get() {
    return resolveProviders(module, serviceProvider);
  }

  public static FileUploader resolveProviders(
      AppModule module, Provider<ApiService> serviceProvider) {
    return provideInstance(module, serviceProvider.get());
  }

  public static FileUploader provideInstance(AppModule module, ApiService apiService) {
    return Preconditions.checkNotNull(module.provideSessionRepository(apiService), "Cannot return null from a non-@Nullable @Provides method");
  }

  public static SessionRepositoryFactory create(
      AppModule module, Provider<ApiService> serviceProvider) {
    return new SessionRepositoryFactory(module, serviceProvider);
  }
}
