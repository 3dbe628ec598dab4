/*
 * Fills the field-injected LocationRepository of an existing RadiusMapModel. injectMembers
 * delegates to injectFields, which takes a repository from the provider and hands it to the static
 * setter the factory also uses.
 */
package com.galsatec.hub.ui.location.model;

import com.galsatec.hub.data.repository.LocationRepository;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class RadiusMapModelMembersInjector implements MembersInjector<RadiusMapModel> {

    private Provider<LocationRepository> repositoryProvider;

    public RadiusMapModelMembersInjector(Provider<LocationRepository> repositoryProvider) {
        this.repositoryProvider = repositoryProvider;
    }

    @Override
    public void injectMembers(RadiusMapModel instance) {
        injectFields(instance);
    }

    public void injectFields(RadiusMapModel instance) {
        setRepository(instance, repositoryProvider.get());
    }

    /**
     * Writes the package-private field directly, so this class has to stay in RadiusMapModel's
     * package.
     */
    public static void setRepository(RadiusMapModel instance, LocationRepository repository) {
        instance.repository = repository;
    }
}
