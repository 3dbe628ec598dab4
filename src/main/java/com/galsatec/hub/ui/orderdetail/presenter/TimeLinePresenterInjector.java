/*
 * Fills the injectable fields of an already constructed TimeLinePresenter from six providers.
 * injectMembers delegates to injectFields, which sets the base-class context, fragment and model
 * and then the three subclass fields through the static setters. TimeLinePresenterFactory.create
 * uses the same static setters, so both the factory route and the members-injection route assign
 * these fields through this class.
 */
package com.galsatec.hub.ui.orderdetail.presenter;

import android.content.Context;

import com.galsatec.comm.ui.orderdetail.model.BaseTimeLineModel;
import com.galsatec.comm.ui.orderdetail.presenter.BaseTimeLinePresenter_MembersInjector;
import com.galsatec.hub.data.repository.HubRepository;
import com.galsatec.hub.ui.orderdetail.model.TimeLineModel;
import com.galsatec.hub.util.AppPreferences;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class TimeLinePresenterInjector implements MembersInjector<TimeLinePresenter> {
  private Provider<Context> contextProvider;

  private Provider<androidx.fragment.app.Fragment> fragmentProvider;

  private Provider<BaseTimeLineModel> modelProvider;

  private Provider<TimeLineModel> helperProvider;

  private Provider<HubRepository> repositoryProvider;

  private Provider<AppPreferences> configProvider;

  public TimeLinePresenterInjector(
      Provider<Context> contextProvider,
      Provider<androidx.fragment.app.Fragment> fragmentProvider,
      Provider<BaseTimeLineModel> modelProvider,
      Provider<TimeLineModel> helperProvider,
      Provider<HubRepository> repositoryProvider,
      Provider<AppPreferences> configProvider) {
    this.contextProvider = contextProvider;
    this.fragmentProvider = fragmentProvider;
    this.modelProvider = modelProvider;
    this.helperProvider = helperProvider;
    this.repositoryProvider = repositoryProvider;
    this.configProvider = configProvider;
  }

  @Override
  public void injectMembers(TimeLinePresenter instance) {
    // Works on an existing instance; unlike the factory it constructs nothing.
    injectFields(instance);
  }

  public void injectFields(TimeLinePresenter instance) {
    // Each provider is queried once per call, so injecting the same presenter twice overwrites
    // every field with fresh provider results.
    BaseTimeLinePresenter_MembersInjector.injectMContext(instance, contextProvider.get());
    BaseTimeLinePresenter_MembersInjector.injectMFragment(instance, fragmentProvider.get());
    BaseTimeLinePresenter_MembersInjector.injectMModel(instance, modelProvider.get());
    setHelper(instance, helperProvider.get());
    setRepository(instance, repositoryProvider.get());
    setConfig(instance, configProvider.get());
  }

  /**
   * Setter and field names differ: helper goes to orderDetailModel, repository to mapPointRepo,
   * config to appSession; no null check is made, so a null argument is stored as is.
   */
  public static void setHelper(TimeLinePresenter instance, TimeLineModel helper) {
    instance.orderDetailModel = helper;
  }

  public static void setRepository(TimeLinePresenter instance, HubRepository repository) {
    instance.mapPointRepo = repository;
  }

  public static void setConfig(TimeLinePresenter instance, AppPreferences config) {
    instance.appSession = config;
  }
}
