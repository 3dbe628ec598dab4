/*
 * Fills the four package-private @Inject fields of OrderSelectionManager from Dagger providers,
 * with one get call per provider each time injectMembers or injectFields runs.
 */
package com.galsatec.hub.controller;

import com.galsatec.hub.data.remote.ApiService;
import com.galsatec.hub.data.repository.HubRepository;
import com.galsatec.hub.util.AppPreferences;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class OrderSelectionInjector implements MembersInjector {

    private Provider<ApiService> apiServiceProvider;
    private Provider<AppPreferences> settingStoreProvider;
    private Provider<HubDao> hubDaoProvider;
    private Provider<HubRepository> repositoryProvider;

    public OrderSelectionInjector(
            Provider<ApiService> apiServiceProvider,
            Provider<AppPreferences> settingStoreProvider,
            Provider<HubDao> hubDaoProvider,
            Provider<HubRepository> repositoryProvider) {
        this.apiServiceProvider = apiServiceProvider;
        this.settingStoreProvider = settingStoreProvider;
        this.hubDaoProvider = hubDaoProvider;
        this.repositoryProvider = repositoryProvider;
    }

    @Override
    public void injectMembers(Object o) {
        // Any object other than an OrderSelectionManager throws ClassCastException on this cast.
        injectFields((OrderSelectionManager) o);
    }

    public void injectFields(OrderSelectionManager selectionManager) {
        // The order is API service, preference store, DAO, then repository. OrderSelectionManager
        // injects both in its constructor and in injectDependencies, and each run overwrites all
        // four fields with whatever the providers return at that moment.
        injectApiService(selectionManager, this.apiServiceProvider.get());
        injectSettingStore(selectionManager, this.settingStoreProvider.get());
        injectHubDao(selectionManager, this.hubDaoProvider.get());
        injectRepository(selectionManager, this.repositoryProvider.get());
    }

    public static void injectApiService(OrderSelectionManager instance, ApiService apiService) {
        instance.apiService = apiService;
    }

    public static void injectSettingStore(OrderSelectionManager instance, AppPreferences settingStore) {
        instance.settingStore = settingStore;
    }

    /**
     * The DAO is whichever HubDao implementation the provider supplies.
     */
    public static void injectHubDao(OrderSelectionManager instance, HubDao hubDao) {
        instance.hubDao = hubDao;
    }

    public static void injectRepository(OrderSelectionManager instance, HubRepository repository) {
        // The repository is written to the field named orderRepository.
        instance.orderRepository = repository;
    }
}
