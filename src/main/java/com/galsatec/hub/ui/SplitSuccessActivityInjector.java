/*
 * Dagger members injector for SplitSuccessActivity. Each injectMembers call fetches one ApiService
 * from the provider and stores it in the activity's apiService field through the static
 * setApiService, which also accepts an instance supplied directly.
 */
package com.galsatec.hub.ui;

import com.galsatec.hub.data.remote.ApiService;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class SplitSuccessActivityInjector implements MembersInjector<SplitSuccessActivity> {
	private Provider<ApiService> apiServiceProvider;

	public SplitSuccessActivityInjector(Provider<ApiService> apiServiceProvider) {
		this.apiServiceProvider = apiServiceProvider;
	}

	@Override
	public void injectMembers(final SplitSuccessActivity instance) {
		injectFields(instance);
	}

	public void injectFields(final SplitSuccessActivity instance) {
		setApiService(instance, apiServiceProvider.get());
	}

	public static void setApiService(final SplitSuccessActivity instance,
			final ApiService apiService) {
		instance.apiService = apiService;
	}
}
