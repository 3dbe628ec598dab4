/*
 * Fills the orderRepository field of a BatchCheckInActivity when Dagger's MembersInjector entry
 * point is called with that activity. The HubRepository it writes comes from the provider stored
 * by the constructor.
 */
package com.galsatec.hub.ui;

import com.galsatec.hub.data.repository.HubRepository;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class BatchCheckInActivityMembersInjector implements MembersInjector {
  private Provider<HubRepository> dataSourceProvider;

  public BatchCheckInActivityMembersInjector(Provider<HubRepository> dataSourceProvider) {
    this.dataSourceProvider = dataSourceProvider;
  }

  @Override
  public void injectMembers(Object instance) {
    // The cast throws ClassCastException for any other type, so callers must pass a
    // BatchCheckInActivity.
    injectFields((BatchCheckInActivity) instance);
  }

  public void injectFields(BatchCheckInActivity instance) {
    setDataSource(instance, dataSourceProvider.get());
  }

  public static void setDataSource(BatchCheckInActivity instance, HubRepository dataSource) {
    instance.orderRepository = dataSource;
  }
}
