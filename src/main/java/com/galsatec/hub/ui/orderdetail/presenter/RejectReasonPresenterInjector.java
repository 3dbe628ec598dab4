/*
 * Writes the two field-injected dependencies, the reject reason model and the preferences, into a
 * RejectReasonPresenter. The static setters assign its package-private fields directly, so this
 * class must stay in the presenter's package. RejectReasonPresenterFactory also uses these
 * setters.
 */
package com.galsatec.hub.ui.orderdetail.presenter;

import com.galsatec.hub.ui.orderdetail.model.RejectReasonModel;
import com.galsatec.hub.util.AppPreferences;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class RejectReasonPresenterInjector implements MembersInjector {
  private Provider<RejectReasonModel> rejectReasonModelProvider;

  private Provider<AppPreferences> appPreferencesProvider;

  public RejectReasonPresenterInjector(
      Provider<RejectReasonModel> rejectReasonModelProvider,
      Provider<AppPreferences> appPreferencesProvider) {
    this.rejectReasonModelProvider = rejectReasonModelProvider;
    this.appPreferencesProvider = appPreferencesProvider;
  }

  @Override
  public void injectMembers(Object instance) {
    // Passing anything other than a RejectReasonPresenter fails with a ClassCastException.
    injectFields((RejectReasonPresenter) instance);
  }

  /**
   * Each call pulls one value from both providers and overwrites any earlier field values.
   */
  public void injectFields(RejectReasonPresenter instance) {
    setRejectReasonService(instance, rejectReasonModelProvider.get());
    setUserSession(instance, appPreferencesProvider.get());
  }

  public static void setRejectReasonService(RejectReasonPresenter instance,
      RejectReasonModel rejectReasonService) {
    instance.rejectReasonService = rejectReasonService;
  }

  public static void setUserSession(RejectReasonPresenter instance, AppPreferences userSession) {
    instance.userSession = userSession;
  }
}
