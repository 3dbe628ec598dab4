/*
 * Dagger members injector for WelcomeActivity. The one-argument injectFields gets a UserRepository
 * from the provider and passes it to the static two-argument overload of the same name, which
 * writes the activity's repository field.
 */
package com.galsatec.hub.ui;

import com.galsatec.hub.data.repository.UserRepository;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class WelcomeActivityInjector implements MembersInjector<WelcomeActivity> {
	private Provider<UserRepository> loginServiceProvider;

	public WelcomeActivityInjector(Provider<UserRepository> loginServiceProvider) {
		this.loginServiceProvider = loginServiceProvider;
	}

	@Override
	public void injectMembers(final WelcomeActivity instance) {
		injectFields(instance);
	}

	public void injectFields(final WelcomeActivity instance) {
		injectFields(instance, loginServiceProvider.get());
	}

	public static void injectFields(final WelcomeActivity instance,
			final UserRepository repository) {
		instance.repository = repository;
	}
}
