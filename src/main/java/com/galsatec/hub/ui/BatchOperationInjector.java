/*
 * Dagger members injector for BatchOperationActivity. Each injectMembers call takes one
 * HubRepository and one AppPreferences from its providers and writes them into the activity's
 * dataService and userSession fields. The static setters do the same assignment for instances a
 * caller already holds, which works because those fields are not private.
 */
package com.galsatec.hub.ui;

import com.galsatec.hub.data.repository.HubRepository;
import com.galsatec.hub.util.AppPreferences;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class BatchOperationInjector implements MembersInjector<BatchOperationActivity> {
	private Provider<HubRepository> dataServiceProvider;
	private Provider<AppPreferences> userSessionProvider;

	public BatchOperationInjector(final Provider<HubRepository> dataServiceProvider,
			final Provider<AppPreferences> userSessionProvider) {
		this.dataServiceProvider = dataServiceProvider;
		this.userSessionProvider = userSessionProvider;
	}

	@Override
	public void injectMembers(final BatchOperationActivity instance) {
		injectFields(instance);
	}

	public void injectFields(final BatchOperationActivity instance) {
		// Each call asks the providers again, so whether instances are shared depends on the
		// providers' scope.
		injectDataService(instance, dataServiceProvider.get());
		injectUserSession(instance, userSessionProvider.get());
	}

	public static void injectDataService(final BatchOperationActivity instance, final HubRepository dataService) {
		instance.dataService = dataService;
	}

	public static void injectUserSession(final BatchOperationActivity instance, final AppPreferences userSession) {
		instance.userSession = userSession;
	}
}
