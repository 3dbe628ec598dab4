/*
 * Produces LogReporter through AppModule.provideOrderRepository, giving it an ApiService fetched
 * from serviceProvider at the moment get() is called. Neither the service nor the reporter is kept
 * here, so each get() resolves and constructs again. The result is checked for null, and a null
 * causes a NullPointerException. create and the constructor just record the module and the
 * provider.
 */
package com.galsatec.hub.di.module;

import com.galsatec.hub.data.remote.ApiService;
import com.galsatec.hub.data.repository.LogReporter;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

public final class OrderRepositoryFactory implements Factory<LogReporter> {
  private final AppModule module;

  private final Provider<ApiService> serviceProvider;

  public OrderRepositoryFactory(AppModule module, Provider<ApiService> serviceProvider) {
    this.module = module;
    this.serviceProvider = serviceProvider;
  }

  @Override
  public LogReporter get() {
    return resolveProviders(module, serviceProvider);
  }

  public static LogReporter resolveProviders(
      AppModule module, Provider<ApiService> serviceProvider) {
    return provideInstance(module, serviceProvider.get());
  }

  public static LogReporter provideInstance(AppModule module, ApiService apiService) {
    return Preconditions.checkNotNull(module.provideOrderRepository(apiService), "Cannot return null from a non-@Nullable @Provides method");
  }

  public static OrderRepositoryFactory create(
      AppModule module, Provider<ApiService> serviceProvider) {
    return new OrderRepositoryFactory(module, serviceProvider);
  }
}
