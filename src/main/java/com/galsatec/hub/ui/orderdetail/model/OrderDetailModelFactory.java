/*
 * Builds OrderDetailModel in two steps: get and createInstance both call newInstance, which
 * constructs the model with a Resources from its provider. It then assigns the FileUploader
 * through OrderDetailModelMembersInjector. Both providers are queried on every call, so each get
 * returns a new model.
 */
package com.galsatec.hub.ui.orderdetail.model;

import android.content.res.Resources;

import com.galsatec.hub.data.repository.FileUploader;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class OrderDetailModelFactory implements Factory<OrderDetailModel> {
  private Provider<Resources> resourcesProvider;

  private Provider<FileUploader> repositoryProvider;

  public OrderDetailModelFactory(
      Provider<Resources> resourcesProvider, Provider<FileUploader> repositoryProvider) {
    this.resourcesProvider = resourcesProvider;
    this.repositoryProvider = repositoryProvider;
  }

  @Override
  public OrderDetailModel get() {
    return createInstance();
  }

  public OrderDetailModel createInstance() {
    return newInstance(resourcesProvider, repositoryProvider);
  }

  public static OrderDetailModel newInstance(
      Provider<Resources> resourcesProvider, Provider<FileUploader> repositoryProvider) {
    OrderDetailModel instance = new OrderDetailModel(resourcesProvider.get());
    OrderDetailModelMembersInjector.injectRepository(instance, repositoryProvider.get());
    return instance;
  }

  /**
   * Only constructs the model; repository stays unset until a caller injects it separately.
   */
  public static OrderDetailModel newInstance(Resources resources) {
    return new OrderDetailModel(resources);
  }
}
