/*
 * Sets the repository field on a SelectAccountActivity: injectMembers casts its argument and hands
 * it to injectActivity, which calls the provider once and passes the result to the static setter.
 */
package com.galsatec.hub.ui.signup;

import com.galsatec.hub.data.repository.UserRepository;

import dagger.MembersInjector;

import javax.inject.Provider;

/**
 * Hand-written members injector for SelectAccountActivity. It sets the repository field from the
 * provider.
 */
public final class SelectAccountActivityInjector implements MembersInjector {
  private Provider<UserRepository> repositoryProvider;

  public SelectAccountActivityInjector(Provider<UserRepository> repositoryProvider) {
    this.repositoryProvider = repositoryProvider;
  }

  @Override
  public void injectMembers(Object instance) {
    // Any other instance type throws ClassCastException here, before any field is written.
    injectActivity((SelectAccountActivity) instance);
  }

  public void injectActivity(SelectAccountActivity activity) {
    injectRepository(activity,  repositoryProvider.get());
  }

  /**
   * Being static, this setter can assign a given repository without going through a provider.
   */
  public static void injectRepository(
      SelectAccountActivity instance, UserRepository repository) {
    instance.relationRepository = repository;
  }
}
