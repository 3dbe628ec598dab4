/*
 * Builds HsDeliveryEpodModel instances: get and createInstance both lead to provideInstance, which
 * calls the constructor with Resources from its provider and then sets the repository field. Each
 * get therefore yields a new model.
 */
package com.galsatec.hub.ui.uploadpic.model;

import android.content.res.Resources;

import com.galsatec.hub.data.repository.FileUploader;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class HsDeliveryEpodModelFactory implements Factory<HsDeliveryEpodModel> {
  private Provider<Resources> resourcesProvider;

  private Provider<FileUploader> repositoryProvider;

  public HsDeliveryEpodModelFactory(
      Provider<Resources> resourcesProvider, Provider<FileUploader> repositoryProvider) {
    this.resourcesProvider = resourcesProvider;
    this.repositoryProvider = repositoryProvider;
  }

  @Override
  public HsDeliveryEpodModel get() {
    return createInstance();
  }

  public HsDeliveryEpodModel createInstance() {
    return provideInstance(resourcesProvider, repositoryProvider);
  }

  public static HsDeliveryEpodModel provideInstance(
      Provider<Resources> resourcesProvider, Provider<FileUploader> repositoryProvider) {
    // The constructor runs before the repository is set, so nothing during construction can use
    // the repository.
    HsDeliveryEpodModel hsDeliveryEpodModel = new HsDeliveryEpodModel(
        resourcesProvider.get());
    HsDeliveryEpodModelMembersInjector.injectRepository(hsDeliveryEpodModel, repositoryProvider.get());
    return hsDeliveryEpodModel;
  }

  /**
   * Sets no repository; a caller must inject one, for example with
   * HsDeliveryEpodModelMembersInjector.injectRepository, before calling uploadPictures.
   */
  public static HsDeliveryEpodModel newInstance(
      Resources resources) {
    return new HsDeliveryEpodModel(resources);
  }
}
