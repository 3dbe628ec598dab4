/*
 * Sets the FileUploader field on an HsDeliveryEpodModel that already exists. The static
 * injectRepository is also reused by the model factory, so both ways of creating a model fill the
 * field the same way.
 */
package com.galsatec.hub.ui.uploadpic.model;

import com.galsatec.hub.data.repository.FileUploader;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class HsDeliveryEpodModelMembersInjector implements MembersInjector<HsDeliveryEpodModel> {
  private final Provider<FileUploader> repositoryProvider;

  public HsDeliveryEpodModelMembersInjector(Provider<FileUploader> repositoryProvider) {
    this.repositoryProvider = repositoryProvider;
  }

  @Override
  public void injectMembers(HsDeliveryEpodModel instance) {
    injectModel(instance);
  }

  public void injectModel(HsDeliveryEpodModel instance) {
    injectRepository(instance, repositoryProvider.get());
  }

  public static void injectRepository(HsDeliveryEpodModel instance, FileUploader repository) {
    instance.repository = repository;
  }
}
