/*
 * Supplies the OkHttpClient by resolving AppPreferences and Context from their providers and
 * passing them to NetworkModule.provideHttpClient. get(), resolveProviders and provideInstance
 * form a chain, each static step taking the same inputs in a more resolved form, so callers can
 * enter at whichever level they hold. The factory caches nothing, so each get() builds a new
 * client, and a null from the module raises a NullPointerException.
 */
package com.galsatec.hub.di.module;

import android.content.Context;

import com.galsatec.hub.util.AppPreferences;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

import okhttp3.OkHttpClient;

public final class OkHttpClientFactory implements Factory<OkHttpClient> {
  private final NetworkModule module;

  private final Provider<AppPreferences> preferencesProvider;

  private final Provider<Context> contextProvider;

  public OkHttpClientFactory(
      NetworkModule module,
      Provider<AppPreferences> preferencesProvider,
      Provider<Context> contextProvider) {
    this.module = module;
    this.preferencesProvider = preferencesProvider;
    this.contextProvider = contextProvider;
  }

  @Override
  public OkHttpClient get() {
    return resolveProviders(module, preferencesProvider, contextProvider);
  }

  public static OkHttpClient resolveProviders(
      NetworkModule module,
      Provider<AppPreferences> preferencesProvider,
      Provider<Context> contextProvider) {
    // Both providers are asked on every call, preferences first, in the same order as
    // provideHttpClient's parameters.
    return provideInstance(module, preferencesProvider.get(), contextProvider.get());
  }

  public static OkHttpClient provideInstance(
      NetworkModule module, AppPreferences appPreferences, Context context) {
    return Preconditions.checkNotNull(module.provideHttpClient(appPreferences, context), "Cannot return null from a non-@Nullable @Provides method");
  }

  public static OkHttpClientFactory create(
      NetworkModule module,
      Provider<AppPreferences> preferencesProvider,
      Provider<Context> contextProvider) {
    return new OkHttpClientFactory(module, preferencesProvider, contextProvider);
  }
}
