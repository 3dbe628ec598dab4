/*
 * Dagger members injector for SplitOrderActivity. injectMembers takes one ApiService from the
 * provider and assigns it to the activity's apiService field through the static setApiService,
 * which callers holding an instance can also use directly.
 */
package com.galsatec.hub.ui;

import com.galsatec.hub.data.remote.ApiService;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class SplitOrderActivityInjector implements MembersInjector<SplitOrderActivity> {
	private Provider<ApiService> apiServiceProvider;

	public SplitOrderActivityInjector(Provider<ApiService> apiServiceProvider) {
		this.apiServiceProvider = apiServiceProvider;
	}

	@Override
	public void injectMembers(final SplitOrderActivity instance) {
		injectFields(instance);
	}

	public void injectFields(final SplitOrderActivity instance) {
		setApiService(instance, apiServiceProvider.get());
	}

	public static void setApiService(final SplitOrderActivity instance,
			final ApiService apiService) {
		instance.apiService = apiService;
	}
}
