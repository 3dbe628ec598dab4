/*
 * Sets OrderDetailModel's repository field after construction. injectMembers asks the provider for
 * a FileUploader and hands it to the static injectRepository, which the factory also calls
 * directly with an instance it already holds.
 */
package com.galsatec.hub.ui.orderdetail.model;

import com.galsatec.hub.data.repository.FileUploader;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class OrderDetailModelMembersInjector implements MembersInjector<OrderDetailModel> {
  private Provider<FileUploader> repositoryProvider;

  public OrderDetailModelMembersInjector(Provider<FileUploader> repositoryProvider) {
    this.repositoryProvider = repositoryProvider;
  }

  @Override
  public void injectMembers(OrderDetailModel instance) {
    injectRepository(instance);
  }

  public void injectRepository(OrderDetailModel instance) {
    injectRepository(instance, repositoryProvider.get());
  }

  public static void injectRepository(OrderDetailModel instance, FileUploader repository) {
    instance.repository = repository;
  }
}
