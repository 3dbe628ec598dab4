/*
 * Dagger member injection for SwitchAccountActivity: each injectMembers call takes one
 * UserRepository from the provider and stores it in the activity's package-visible repository
 * field.
 */
package com.galsatec.hub.ui.account;

import com.galsatec.hub.data.repository.UserRepository;

import dagger.MembersInjector;

import javax.inject.Provider;

/**
 * Hand-written members injector for SwitchAccountActivity. It sets the repository field from the
 * provider.
 */
public final class SwitchAccountActivityInjector implements MembersInjector<SwitchAccountActivity> {
  private Provider<UserRepository> repositoryProvider;

  public SwitchAccountActivityInjector(Provider<UserRepository> repositoryProvider) {
    this.repositoryProvider = repositoryProvider;
  }

  @Override
  public void injectMembers(SwitchAccountActivity instance) {
    // get is called on every injection, so whether instances are shared depends on the provider.
    injectRepository(instance, repositoryProvider.get());
  }

  public static void injectRepository(SwitchAccountActivity instance, UserRepository repository) {
    instance.repository = repository;
  }
}
