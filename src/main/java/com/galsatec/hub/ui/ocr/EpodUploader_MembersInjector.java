/*
 * Sets the two injected fields of an EpodUploader from Dagger providers, with one static setter
 * per field.
 */
package com.galsatec.hub.ui.ocr;

import com.galsatec.hub.data.repository.HubRepository;
import com.galsatec.hub.util.AppPreferences;

import dagger.MembersInjector;

import javax.inject.Provider;

/**
 * Each injectMembers call asks both providers again, so whether instances are shared depends on
 * the providers' scope.
 */
public final class EpodUploader_MembersInjector implements MembersInjector<EpodUploader> {
  private final Provider<HubRepository> rxOrderUtilsProvider;
  private final Provider<AppPreferences> sHelperProvider;

  public EpodUploader_MembersInjector(
      Provider<HubRepository> rxOrderUtilsProvider, Provider<AppPreferences> sHelperProvider) {
    this.rxOrderUtilsProvider = rxOrderUtilsProvider;
    this.sHelperProvider = sHelperProvider;
  }

  public static MembersInjector<EpodUploader> create(
      Provider<HubRepository> rxOrderUtilsProvider, Provider<AppPreferences> sHelperProvider) {
    return new EpodUploader_MembersInjector(rxOrderUtilsProvider, sHelperProvider);
  }

  @Override
  public void injectMembers(EpodUploader instance) {
    // rxOrderUtils is set before sHelper. The static setters write the package-private fields
    // directly, which needs this class to share EpodUploader's package.
    injectRxOrderUtils(instance, rxOrderUtilsProvider.get());
    injectSHelper(instance, sHelperProvider.get());
  }

  public static void injectRxOrderUtils(EpodUploader instance, HubRepository rxOrderUtils) {
    instance.rxOrderUtils = rxOrderUtils;
  }

  public static void injectSHelper(EpodUploader instance, AppPreferences sHelper) {
    instance.sHelper = sHelper;
  }
}
