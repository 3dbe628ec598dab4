/*
 * Fills the four package-private injected fields of an existing discrepancy presenter.
 * injectMembers takes the values from the stored providers, while the factory sets them one at a
 * time through the static setters. Because the fields have no access modifier, these setters only
 * work from this package.
 */
package com.galsatec.hub.ui.discrepancy.presenter;

import android.app.Activity;
import android.content.Context;

import com.galsatec.hub.ui.discrepancy.model.DiscrepancyResources;
import com.galsatec.hub.util.AppPreferences;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class DiscrepancyPresenterImpl_MembersInjector implements MembersInjector<DiscrepancyPresenterImpl> {
    /**
     * Kept for injectFields, which calls get() on each provider again on every injection.
     */
    private Provider<Context> contextProvider;

    private Provider<Activity> activityProvider;

    private Provider<DiscrepancyResources> resourcesProvider;

    private Provider<AppPreferences> dataHelperProvider;

    public DiscrepancyPresenterImpl_MembersInjector(Provider<Context> contextProvider,
                                                    Provider<Activity> activityProvider,
                                                    Provider<DiscrepancyResources> resourcesProvider,
                                                    Provider<AppPreferences> dataHelperProvider) {
        this.contextProvider = contextProvider;
        this.activityProvider = activityProvider;
        this.resourcesProvider = resourcesProvider;
        this.dataHelperProvider = dataHelperProvider;
    }

    @Override
    public void injectMembers(DiscrepancyPresenterImpl instance) {
        injectFields(instance);
    }

    /**
     * Each provider given to the constructor must be non-null.
     */
    public void injectFields(DiscrepancyPresenterImpl instance) {
        // The order is context, activity, resources, dataHelper, so a provider that throws leaves
        // the later fields unset.
        injectContext(instance, this.contextProvider.get());
        injectActivity(instance, this.activityProvider.get());
        injectResources(instance, this.resourcesProvider.get());
        injectDataHelper(instance, this.dataHelperProvider.get());
    }

    /**
     * Assigns directly with no check, so a null value is stored as is.
     */
    public static void injectContext(DiscrepancyPresenterImpl instance, Context context) {
        instance.context = context;
    }

    public static void injectActivity(DiscrepancyPresenterImpl instance, Activity activity) {
        instance.activity = activity;
    }

    public static void injectResources(DiscrepancyPresenterImpl instance, DiscrepancyResources resources) {
        instance.resources = resources;
    }

    public static void injectDataHelper(DiscrepancyPresenterImpl instance, AppPreferences dataHelper) {
        instance.dataHelper = dataHelper;
    }
}
