/*
 * Builds discrepancy presenters for the dependency graph. Each get() creates a new presenter and
 * fills its four injected fields from the providers. newInstance does this work statically for
 * callers that hold their own providers. create() leaves all four fields null, so that presenter
 * must be injected before init reads activity.
 */
package com.galsatec.hub.ui.discrepancy.presenter;

import android.app.Activity;
import android.content.Context;

import com.galsatec.hub.ui.discrepancy.model.DiscrepancyResources;
import com.galsatec.hub.util.AppPreferences;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class DiscrepancyPresenterImpl_Factory implements Factory<DiscrepancyPresenterImpl> {
    /**
     * Providers are stored as given and read only when a presenter is built.
     */
    private Provider<Context> contextProvider;

    private Provider<Activity> activityProvider;

    private Provider<DiscrepancyResources> resourcesProvider;

    private Provider<AppPreferences> dataHelperProvider;

    public DiscrepancyPresenterImpl_Factory(Provider<Context> contextProvider,
                                            Provider<Activity> activityProvider,
                                            Provider<DiscrepancyResources> resourcesProvider,
                                            Provider<AppPreferences> dataHelperProvider) {
        this.contextProvider = contextProvider;
        this.activityProvider = activityProvider;
        this.resourcesProvider = resourcesProvider;
        this.dataHelperProvider = dataHelperProvider;
    }

    @Override
    public DiscrepancyPresenterImpl get() {
        // No caching: each call yields a distinct presenter.
        return createInstance();
    }

    public DiscrepancyPresenterImpl createInstance() {
        return newInstance(contextProvider, activityProvider, resourcesProvider, dataHelperProvider);
    }

    public static DiscrepancyPresenterImpl newInstance(Provider<Context> contextProvider,
                                                       Provider<Activity> activityProvider,
                                                       Provider<DiscrepancyResources> resourcesProvider,
                                                       Provider<AppPreferences> dataHelperProvider) {
        DiscrepancyPresenterImpl discrepancyPresenterImpl = new DiscrepancyPresenterImpl();
        // Fields are set in the order context, activity, resources, dataHelper through the members
        // injector's static setters, and each provider's get() is called exactly once per
        // presenter.
        DiscrepancyPresenterImpl_MembersInjector.injectContext(discrepancyPresenterImpl, contextProvider.get());
        DiscrepancyPresenterImpl_MembersInjector.injectActivity(discrepancyPresenterImpl, activityProvider.get());
        DiscrepancyPresenterImpl_MembersInjector.injectResources(discrepancyPresenterImpl, resourcesProvider.get());
        DiscrepancyPresenterImpl_MembersInjector.injectDataHelper(discrepancyPresenterImpl, dataHelperProvider.get());
        return discrepancyPresenterImpl;
    }

    public static DiscrepancyPresenterImpl create() {
        return new DiscrepancyPresenterImpl();
    }
}
