/*
 * Dagger MembersInjector that fills BaseListFragment's package-visible repository field:
 * injectMembers delegates to injectFields, which takes a HubRepository from the held Provider and
 * hands it to the static injectRepository setter.
 */
package com.galsatec.hub.ui.fragments;

import com.galsatec.hub.data.repository.HubRepository;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class BaseListFragmentMembersInjector implements MembersInjector<BaseListFragment> {
  private Provider<HubRepository> repositoryProvider;

  public BaseListFragmentMembersInjector(Provider<HubRepository> repositoryProvider) {
    this.repositoryProvider = repositoryProvider;
  }

  @Override
  public void injectMembers(BaseListFragment instance) {
    injectFields(instance);
  }

  public void injectFields(BaseListFragment instance) {
    injectRepository(instance, repositoryProvider.get());
  }

  public static void injectRepository(BaseListFragment instance, HubRepository repository) {
    instance.repository = repository;
  }
}
