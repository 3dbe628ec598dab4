/*
 * Builds RadiusMapModel instances for Dagger. get pulls Resources and LocationRepository from
 * their providers and constructs the model with the resources. It then writes the repository field
 * through the members injector's static setter.
 */
package com.galsatec.hub.ui.location.model;

import android.content.res.Resources;

import com.galsatec.hub.data.repository.LocationRepository;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class RadiusMapModelFactory implements Factory<RadiusMapModel> {
    private Provider<Resources> resourcesProvider;

    private Provider<LocationRepository> repositoryProvider;

    public RadiusMapModelFactory(Provider<Resources> resourcesProvider, Provider<LocationRepository> repositoryProvider) {
        this.resourcesProvider = resourcesProvider;
        this.repositoryProvider = repositoryProvider;
    }

    @Override
    public RadiusMapModel get() {
        return newInstance(resourcesProvider, repositoryProvider);
    }

    public static RadiusMapModel newInstance(Provider<Resources> resourcesProvider, Provider<LocationRepository> repositoryProvider) {
        // Construction must come first because the repository is a field, not a constructor
        // argument.
        RadiusMapModel instance = new RadiusMapModel(resourcesProvider.get());
        RadiusMapModelMembersInjector.setRepository(instance, repositoryProvider.get());
        return instance;
    }

    /**
     * Constructs the model with resources only, and the repository field stays unset until it is
     * injected separately.
     */
    public static RadiusMapModel newInstance(Resources resources) {
        return new RadiusMapModel(resources);
    }
}
