/*
 * Dagger members injector for QuickHsScanActivity. It fills the activity's apiService, localStore
 * and session fields from three providers each time injectMembers runs.
 */
package com.galsatec.hub.ui.scan;

import com.galsatec.hub.data.remote.ApiService;
import com.galsatec.hub.data.repository.HubRepository;
import com.galsatec.hub.util.AppPreferences;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class QuickHsScanActivityInjector implements MembersInjector<QuickHsScanActivity> {
  private Provider<ApiService> apiServiceProvider;

  /**
   * Supplies the field named localStore, while this provider and its setter use the name
   * localDataStore. Match them by assignment, not by name.
   */
  private Provider<HubRepository> localDataStoreProvider;

  private Provider<AppPreferences> sessionProvider;

  public QuickHsScanActivityInjector(
      Provider<ApiService> apiServiceProvider,
      Provider<HubRepository> localDataStoreProvider,
      Provider<AppPreferences> sessionProvider) {
    this.apiServiceProvider = apiServiceProvider;
    this.localDataStoreProvider = localDataStoreProvider;
    this.sessionProvider = sessionProvider;
  }

  @Override
  public void injectMembers(QuickHsScanActivity instance) {
    // The get calls run on every injection, so whether two activities share an instance depends on
    // how each provider is scoped.
    instance.apiService = apiServiceProvider.get();
    instance.localStore = localDataStoreProvider.get();
    instance.session = sessionProvider.get();
  }

  public static void setApiService(
      QuickHsScanActivity instance, ApiService apiService) {
    instance.apiService = apiService;
  }

  public static void setLocalDataStore(
      QuickHsScanActivity instance, HubRepository localStore) {
    instance.localStore = localStore;
  }

  public static void setSession(
      QuickHsScanActivity instance, AppPreferences session) {
    instance.session = session;
  }
}
