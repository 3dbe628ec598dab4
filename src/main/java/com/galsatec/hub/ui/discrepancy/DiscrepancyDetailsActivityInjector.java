package com.galsatec.hub.ui.discrepancy;

import dagger.MembersInjector;

import com.galsatec.hub.ui.discrepancy.presenter.DiscrepancyPresenterImpl;

import javax.inject.Provider;

/**
 * Places the presenter into the activity's injected field.
 */
public final class DiscrepancyDetailsActivityInjector implements MembersInjector<DiscrepancyDetailsActivity> {
    private Provider<DiscrepancyPresenterImpl> presenterProvider;

    public DiscrepancyDetailsActivityInjector() {
    }

    @Override
    public void injectMembers(DiscrepancyDetailsActivity instance) {
        injectFields(instance);
    }

    public void injectFields(DiscrepancyDetailsActivity instance) {
        // Needs presenterProvider set; the no-argument constructor leaves it null, so get() would
        // throw.
        injectPresenter(instance, this.presenterProvider.get());
    }

    public static void injectPresenter(DiscrepancyDetailsActivity instance, DiscrepancyPresenterImpl presenter) {
        instance.presenter = presenter;
    }
}
