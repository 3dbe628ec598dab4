/*
 * Fills three fields of a SingleCDeliveryGroupOrderList, each from one of the providers given to
 * the constructor. Static methods of BatchOperationInjector set the HubRepository and the
 * AppPreferences; the setter in this class only sets the FileUploader, writing it into
 * epodUploader.
 */
package com.galsatec.hub.ui;

import com.galsatec.hub.data.repository.FileUploader;
import com.galsatec.hub.data.repository.HubRepository;
import com.galsatec.hub.util.AppPreferences;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class SingleCDeliveryGroupOrderListMembersInjector implements MembersInjector {
  private Provider<HubRepository> dataSourceProvider;

  private Provider<AppPreferences> helperProvider;

  private Provider<FileUploader> repositoryProvider;

  public SingleCDeliveryGroupOrderListMembersInjector(
      Provider<HubRepository> dataSourceProvider,
      Provider<AppPreferences> helperProvider,
      Provider<FileUploader> repositoryProvider) {
    this.dataSourceProvider = dataSourceProvider;
    this.helperProvider = helperProvider;
    this.repositoryProvider = repositoryProvider;
  }

  @Override
  public void injectMembers(Object instance) {
    injectFields((SingleCDeliveryGroupOrderList) instance);
  }

  public void injectFields(SingleCDeliveryGroupOrderList instance) {
    // The two BatchOperationInjector calls run first and the uploader is set last. A provider that
    // throws stops the steps after it.
    BatchOperationInjector.injectDataService(instance, dataSourceProvider.get());
    BatchOperationInjector.injectUserSession(instance, helperProvider.get());
    setDataSource(instance, repositoryProvider.get());
  }

  /**
   * Although the provider is named repositoryProvider and this method setDataSource, the value is
   * a FileUploader stored in epodUploader.
   */
  public static void setDataSource(SingleCDeliveryGroupOrderList instance,
      FileUploader dataSource) {
    instance.epodUploader = dataSource;
  }
}
