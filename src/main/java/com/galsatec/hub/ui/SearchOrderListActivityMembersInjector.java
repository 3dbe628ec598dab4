/*
 * Gives a SearchOrderListActivity a HubRepository. The provider from the constructor is read on
 * each injection, and the result is stored in the activity's orderRepository field.
 */
package com.galsatec.hub.ui;

import com.galsatec.hub.data.repository.HubRepository;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class SearchOrderListActivityMembersInjector implements MembersInjector {
  private Provider<HubRepository> dataSourceProvider;

  public SearchOrderListActivityMembersInjector(Provider<HubRepository> dataSourceProvider) {
    this.dataSourceProvider = dataSourceProvider;
  }

  @Override
  public void injectMembers(Object instance) {
    injectFields((SearchOrderListActivity) instance);
  }

  public void injectFields(SearchOrderListActivity instance) {
    setDataSource(instance, dataSourceProvider.get());
  }

  /**
   * Named after the provider, yet it writes orderRepository; any value already there is replaced.
   */
  public static void setDataSource(SearchOrderListActivity instance, HubRepository dataSource) {
    instance.orderRepository = dataSource;
  }
}
