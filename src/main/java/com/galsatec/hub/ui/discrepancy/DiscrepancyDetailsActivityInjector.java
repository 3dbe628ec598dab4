/*
 * Sets the activity's presenter field from a provider, taking one value from the provider on each
 * injection.
 */
package com.galsatec.hub.ui.discrepancy;

import dagger.MembersInjector;

import com.galsatec.hub.ui.discrepancy.presenter.DiscrepancyPresenterImpl;

import javax.inject.Provider;

public final class DiscrepancyDetailsActivityInjector implements MembersInjector<DiscrepancyDetailsActivity> {
    private Provider<DiscrepancyPresenterImpl> presenterProvider;

    public DiscrepancyDetailsActivityInjector(Provider<DiscrepancyPresenterImpl> presenterProvider) {
        this.presenterProvider = presenterProvider;
    }

    @Override
    public void injectMembers(DiscrepancyDetailsActivity instance) {
        injectFields(instance);
    }

    public void injectFields(DiscrepancyDetailsActivity instance) {
        // get() is called on every injection, so whether the activity gets a shared or a fresh
        // presenter depends on how the provider was built.
        injectPresenter(instance, this.presenterProvider.get());
    }

    public static void injectPresenter(DiscrepancyDetailsActivity instance, DiscrepancyPresenterImpl presenter) {
        // Direct assignment works because presenter is package-private and this class shares its
        // package.
        instance.presenter = presenter;
    }
}
