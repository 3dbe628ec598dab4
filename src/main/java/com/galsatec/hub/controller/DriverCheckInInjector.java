/*
 * Fills DriverCheckIn's three package-private @Inject fields from Dagger providers, calling get on
 * each provider once per injection.
 */
package com.galsatec.hub.controller;

import com.galsatec.hub.data.remote.ApiService;
import com.galsatec.hub.data.repository.HubRepository;
import com.galsatec.hub.util.AppPreferences;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class DriverCheckInInjector implements MembersInjector {

    private Provider<ApiService> apiServiceProvider;
    private Provider<AppPreferences> settingStoreProvider;
    private Provider<HubRepository> repositoryProvider;

    public DriverCheckInInjector(
            Provider<ApiService> apiServiceProvider,
            Provider<AppPreferences> settingStoreProvider,
            Provider<HubRepository> repositoryProvider) {
        this.apiServiceProvider = apiServiceProvider;
        this.settingStoreProvider = settingStoreProvider;
        this.repositoryProvider = repositoryProvider;
    }

    @Override
    public void injectMembers(Object o) {
        // The raw MembersInjector hands in an Object, so anything other than a DriverCheckIn
        // throws ClassCastException here.
        injectFields((DriverCheckIn) o);
    }

    public void injectFields(DriverCheckIn driverCheckIn) {
        // Providers are asked in a fixed order: API service, then preference store, then
        // repository.
        injectApiService(driverCheckIn, this.apiServiceProvider.get());
        injectSettingStore(driverCheckIn, this.settingStoreProvider.get());
        injectRepository(driverCheckIn, this.repositoryProvider.get());
    }

    /**
     * These static setters write the fields directly, which works only because they share
     * DriverCheckIn's package.
     */
    public static void injectApiService(DriverCheckIn instance, ApiService apiService) {
        instance.apiService = apiService;
    }

    public static void injectSettingStore(DriverCheckIn instance, AppPreferences settingStore) {
        instance.settingStore = settingStore;
    }

    /**
     * The repository is written to the field named dataRepository.
     */
    public static void injectRepository(DriverCheckIn instance, HubRepository repository) {
        instance.dataRepository = repository;
    }
}
