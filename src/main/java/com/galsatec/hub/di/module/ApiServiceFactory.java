/*
 * Supplies the ApiService by pulling an OkHttpClient and AppPreferences from their providers and
 * passing them to NetworkModule.provideApiService. The path runs get() to resolveProviders to
 * provideInstance, and each static step takes the same inputs in a more resolved form. The factory
 * caches nothing, so each get() asks both providers again and builds a new service. A null result
 * from the module makes checkNotNull throw a NullPointerException with the message shown.
 */
package com.galsatec.hub.di.module;

import com.galsatec.hub.data.remote.ApiService;
import com.galsatec.hub.util.AppPreferences;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

import okhttp3.OkHttpClient;

public final class ApiServiceFactory implements Factory<ApiService> {
  private final NetworkModule module;

  private final Provider<OkHttpClient> clientProvider;

  private final Provider<AppPreferences> preferencesProvider;

  public ApiServiceFactory(
      NetworkModule module,
      Provider<OkHttpClient> clientProvider,
      Provider<AppPreferences> preferencesProvider) {
    this.module = module;
    this.clientProvider = clientProvider;
    this.preferencesProvider = preferencesProvider;
  }

  @Override
  public ApiService get() {
    return resolveProviders(module, clientProvider, preferencesProvider);
  }

  public static ApiService resolveProviders(
      NetworkModule module,
      Provider<OkHttpClient> clientProvider,
      Provider<AppPreferences> preferencesProvider) {
    // The client is resolved before the preferences, in the same order as provideApiService's
    // parameters.
    return provideInstance(
        module, clientProvider.get(), preferencesProvider.get());
  }

  public static ApiService provideInstance(
      NetworkModule module, OkHttpClient client, AppPreferences appPreferences) {
    return Preconditions.checkNotNull(module.provideApiService(client, appPreferences), "Cannot return null from a non-@Nullable @Provides method");
  }

  /**
   * Only stores the three references; no provider is asked for a value until get() runs.
   */
  public static ApiServiceFactory create(
      NetworkModule module,
      Provider<OkHttpClient> clientProvider,
      Provider<AppPreferences> preferencesProvider) {
    return new ApiServiceFactory(module, clientProvider, preferencesProvider);
  }
}
