/*
 * Supplies a SettingsActivity with a UserRepository and an ApiService, each from its own provider
 * kept by the constructor. injectFields reads both providers in turn and hands each result to a
 * static setter that writes the matching field, userRepository or apiService.
 */
package com.galsatec.hub.ui;

import com.galsatec.hub.data.remote.ApiService;
import com.galsatec.hub.data.repository.UserRepository;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class SettingsActivityMembersInjector implements MembersInjector {
  private Provider<UserRepository> repositoryProvider;

  private Provider<ApiService> apiServiceProvider;

  public SettingsActivityMembersInjector(
      Provider<UserRepository> repositoryProvider,
      Provider<ApiService> apiServiceProvider) {
    this.repositoryProvider = repositoryProvider;
    this.apiServiceProvider = apiServiceProvider;
  }

  @Override
  public void injectMembers(Object instance) {
    injectFields((SettingsActivity) instance);
  }

  public void injectFields(SettingsActivity instance) {
    // The repository is set before the API service. If the repository provider throws, apiService
    // is left untouched.
    setRepository(instance, repositoryProvider.get());
    setApiService(instance, apiServiceProvider.get());
  }

  public static void setRepository(SettingsActivity instance, UserRepository repository) {
    instance.userRepository = repository;
  }

  public static void setApiService(SettingsActivity instance, ApiService apiService) {
    instance.apiService = apiService;
  }
}
