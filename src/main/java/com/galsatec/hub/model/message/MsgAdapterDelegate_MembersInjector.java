/*
 * Implements Dagger's MembersInjector for MsgAdapterDelegate. injectMembers takes a HubRepository
 * and a HubDao from their providers and assigns them to rxOrderUtils and dbManager, the two fields
 * the order-detail lookups use. Each static inject method sets one field, so a caller can fill one
 * dependency without the other.
 */
package com.galsatec.hub.model.message;

import com.galsatec.hub.controller.HubDao;
import com.galsatec.hub.data.repository.HubRepository;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class MsgAdapterDelegate_MembersInjector
    implements MembersInjector<MsgAdapterDelegate> {
  private final Provider<HubRepository> rxOrderUtilsProvider;

  private final Provider<HubDao> dbManagerProvider;

  public MsgAdapterDelegate_MembersInjector(
      Provider<HubRepository> rxOrderUtilsProvider, Provider<HubDao> dbManagerProvider) {
    this.rxOrderUtilsProvider = rxOrderUtilsProvider;
    this.dbManagerProvider = dbManagerProvider;
  }

  public static MembersInjector<MsgAdapterDelegate> create(
      Provider<HubRepository> rxOrderUtilsProvider, Provider<HubDao> dbManagerProvider) {
    return new MsgAdapterDelegate_MembersInjector(rxOrderUtilsProvider, dbManagerProvider);
  }

  @Override
  public void injectMembers(MsgAdapterDelegate instance) {
    // Both providers are queried on every call, so repeated injection may assign new instances if
    // the providers are unscoped.
    injectRxOrderUtils(instance, rxOrderUtilsProvider.get());
    injectDbManager(instance, dbManagerProvider.get());
  }

  public static void injectRxOrderUtils(
      MsgAdapterDelegate instance, HubRepository rxOrderUtils) {
    instance.rxOrderUtils = rxOrderUtils;
  }

  public static void injectDbManager(
      MsgAdapterDelegate instance, HubDao dbManager) {
    instance.dbManager = dbManager;
  }
}
