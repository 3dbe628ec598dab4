/*
 * Dagger MembersInjector for BatchRatingController. It writes the controller's package-private
 * repository and preferences fields directly from two Providers, so it has to stay in the
 * controller's package.
 */
package com.galsatec.hub.util;

import dagger.MembersInjector;

import javax.inject.Provider;

import com.galsatec.hub.data.repository.HubRepository;

@SuppressWarnings({"UnusedDeclaration"})
public final class RatingControllerInjector implements MembersInjector<BatchRatingController> {
    private Provider<HubRepository> ratingService;
    private Provider<AppPreferences> locationStore;

    public RatingControllerInjector(Provider<HubRepository> ratingService, Provider<AppPreferences> locationStore) {
        this.ratingService = ratingService;
        this.locationStore = locationStore;
    }


    @Override

    public void injectMembers(BatchRatingController instance) {
        injectFields(instance);
    }

    public void injectFields(BatchRatingController instance) {
        // Each injection calls get() on both providers, ratingService first; whether the same
        // instances come back depends on each provider.
        setRatingService(instance, ratingService.get());
        setLocationStore(instance, locationStore.get());

    }

    public static void setRatingService(BatchRatingController instance, HubRepository ratingService) {
        instance.ratingService = ratingService;
    }

    public static void setLocationStore(BatchRatingController instance, AppPreferences locationStore) {
        instance.locationStore = locationStore;
    }

}
