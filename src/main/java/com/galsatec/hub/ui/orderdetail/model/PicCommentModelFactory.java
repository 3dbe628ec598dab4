/*
 * Creates PicCommentModel in two steps: get and createInstance go through newInstance, which
 * constructs the model with a Resources from its provider. It then sets the model's FileUploader
 * via PicCommentModelMembersInjector. Both providers are queried on each call, so every get yields
 * a new model.
 */
package com.galsatec.hub.ui.orderdetail.model;

import android.content.res.Resources;

import com.galsatec.hub.data.repository.FileUploader;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class PicCommentModelFactory implements Factory<PicCommentModel> {
  private Provider<Resources> resourcesProvider;

  private Provider<FileUploader> repositoryProvider;

  public PicCommentModelFactory(
      Provider<Resources> resourcesProvider, Provider<FileUploader> repositoryProvider) {
    this.resourcesProvider = resourcesProvider;
    this.repositoryProvider = repositoryProvider;
  }

  @Override
  public PicCommentModel get() {
    return createInstance();
  }

  public PicCommentModel createInstance() {
    return newInstance(resourcesProvider, repositoryProvider);
  }

  public static PicCommentModel newInstance(
      Provider<Resources> resourcesProvider, Provider<FileUploader> repositoryProvider) {
    PicCommentModel instance = new PicCommentModel(resourcesProvider.get());
    PicCommentModelMembersInjector.injectRepository(instance, repositoryProvider.get());
    return instance;
  }

  /**
   * Skips the second step and leaves repository unset until it is injected separately.
   */
  public static PicCommentModel newInstance(Resources resources) {
    return new PicCommentModel(resources);
  }
}
