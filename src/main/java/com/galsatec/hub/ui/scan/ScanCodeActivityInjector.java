/*
 * Dagger members injector for ScanCodeActivity. It writes an ApiService, a HubRepository and
 * AppPreferences into the activity's apiService, orderService and preferences fields.
 */
package com.galsatec.hub.ui.scan;

import com.galsatec.hub.data.remote.ApiService;
import com.galsatec.hub.data.repository.HubRepository;
import com.galsatec.hub.util.AppPreferences;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class ScanCodeActivityInjector implements MembersInjector<ScanCodeActivity> {
  private Provider<ApiService> apiServiceProvider;

  /**
   * Supplies the activity's orderService field, even though the provider and its setter are named
   * for a local data store.
   */
  private Provider<HubRepository> localDataStoreProvider;

  /**
   * Supplies the preferences field, which setSession below also assigns.
   */
  private Provider<AppPreferences> sessionProvider;

  public ScanCodeActivityInjector(
      Provider<ApiService> apiServiceProvider,
      Provider<HubRepository> localDataStoreProvider,
      Provider<AppPreferences> sessionProvider) {
    this.apiServiceProvider = apiServiceProvider;
    this.localDataStoreProvider = localDataStoreProvider;
    this.sessionProvider = sessionProvider;
  }

  @Override
  public void injectMembers(ScanCodeActivity instance) {
    // Makes three provider calls per injection. The static setters make the same assignments one
    // field at a time, without a provider.
    instance.apiService = apiServiceProvider.get();
    instance.orderService = localDataStoreProvider.get();
    instance.preferences = sessionProvider.get();
  }

  public static void setApiService(
      ScanCodeActivity instance, ApiService apiService) {
    instance.apiService = apiService;
  }

  public static void setLocalDataStore(
      ScanCodeActivity instance, HubRepository orderService) {
    instance.orderService = orderService;
  }

  public static void setSession(
      ScanCodeActivity instance, AppPreferences preferences) {
    instance.preferences = preferences;
  }
}
