/*
 * Fills five dependency fields of a MainActivity, each from its own provider handed to the
 * constructor. injectMembers casts the object and delegates to injectFields, which asks each
 * provider once and passes the result to a static setter for that field. The setter names follow
 * the providers rather than the fields: setRepository fills userRepository, setCache fills
 * logRepository and setDataSource fills orderRepository.
 */
package com.galsatec.hub.ui;

import com.galsatec.comm.manager.SettingManager;
import com.galsatec.hub.data.remote.ApiService;
import com.galsatec.hub.data.repository.HubRepository;
import com.galsatec.hub.data.repository.LogReporter;
import com.galsatec.hub.data.repository.UserRepository;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class MainActivityMembersInjector implements MembersInjector {
  private Provider<SettingManager> settingManagerProvider;

  private Provider<UserRepository> repositoryProvider;

  private Provider<LogReporter> cacheProvider;

  private Provider<HubRepository> dataSourceProvider;

  private Provider<ApiService> apiServiceProvider;

  public MainActivityMembersInjector(Provider<SettingManager> settingManagerProvider,
      Provider<UserRepository> repositoryProvider, Provider<LogReporter> cacheProvider,
      Provider<HubRepository> dataSourceProvider, Provider<ApiService> apiServiceProvider) {
    this.settingManagerProvider = settingManagerProvider;
    this.repositoryProvider = repositoryProvider;
    this.cacheProvider = cacheProvider;
    this.dataSourceProvider = dataSourceProvider;
    this.apiServiceProvider = apiServiceProvider;
  }

  @Override
  public void injectMembers(Object instance) {
    injectFields((MainActivity) instance);
  }

  /**
   * The providers are read in a fixed order, settingManager first and apiService last. If one get
   * call throws, the fields after it stay unset while those before it keep their new values.
   */
  public void injectFields(MainActivity instance) {
    setSettingManager(instance, settingManagerProvider.get());
    setRepository(instance, repositoryProvider.get());
    setCache(instance, cacheProvider.get());
    setDataSource(instance, dataSourceProvider.get());
    setApiService(instance, apiServiceProvider.get());
  }

  public static void setSettingManager(MainActivity instance, SettingManager settingManager) {
    instance.settingManager = settingManager;
  }

  public static void setRepository(MainActivity instance, UserRepository repository) {
    instance.userRepository = repository;
  }

  /**
   * The LogReporter goes into logRepository; cache is only the name of the provider and parameter.
   */
  public static void setCache(MainActivity instance, LogReporter cache) {
    instance.logRepository = cache;
  }

  public static void setDataSource(MainActivity instance, HubRepository dataSource) {
    instance.orderRepository = dataSource;
  }

  public static void setApiService(MainActivity instance, ApiService apiService) {
    instance.apiService = apiService;
  }
}
