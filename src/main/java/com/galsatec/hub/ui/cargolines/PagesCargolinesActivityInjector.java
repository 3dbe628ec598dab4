/*
 * Dagger members injector for PagesCargolinesActivity: injectMembers goes through injectFields to
 * the static setApiService, which writes the activity's package-visible apiService field with a
 * value taken from the provider at that moment.
 */
package com.galsatec.hub.ui.cargolines;

import com.galsatec.hub.data.remote.ApiService;

import dagger.MembersInjector;

import javax.inject.Provider;

/**
 * Sets PagesCargolinesActivity.apiService from its provider; the field must be visible in this
 * package.
 */
public final class PagesCargolinesActivityInjector implements MembersInjector<PagesCargolinesActivity> {
	/**
	 * Held for the injector's lifetime; each injection asks it again.
	 */
	private final Provider<ApiService> apiServiceProvider;

	public PagesCargolinesActivityInjector(final Provider<ApiService> apiServiceProvider) {
		this.apiServiceProvider = apiServiceProvider;
	}

	@Override
	public void injectMembers(final PagesCargolinesActivity instance) {
		injectFields(instance);
	}

	public void injectFields(final PagesCargolinesActivity instance) {
		// Whether repeated injections get the same ApiService depends on the provider's binding,
		// not on this class.
		setApiService(instance, apiServiceProvider.get());
	}

	public static void setApiService(final PagesCargolinesActivity instance,
			final ApiService apiService) {
		// A plain field write, possible only because the field is not private and both classes
		// share a package.
		instance.apiService = apiService;
	}
}
