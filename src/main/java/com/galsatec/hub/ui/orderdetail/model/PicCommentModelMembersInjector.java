/*
 * Fills PicCommentModel's package-private repository field after construction. injectMembers pulls
 * a FileUploader from the provider and passes it to the static injectRepository, which
 * PicCommentModelFactory also calls with an uploader it already has.
 */
package com.galsatec.hub.ui.orderdetail.model;

import com.galsatec.hub.data.repository.FileUploader;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class PicCommentModelMembersInjector implements MembersInjector<PicCommentModel> {
  private Provider<FileUploader> repositoryProvider;

  public PicCommentModelMembersInjector(Provider<FileUploader> repositoryProvider) {
    this.repositoryProvider = repositoryProvider;
  }

  @Override
  public void injectMembers(PicCommentModel instance) {
    injectRepository(instance);
  }

  public void injectRepository(PicCommentModel instance) {
    injectRepository(instance, repositoryProvider.get());
  }

  public static void injectRepository(PicCommentModel instance, FileUploader repository) {
    instance.repository = repository;
  }
}
