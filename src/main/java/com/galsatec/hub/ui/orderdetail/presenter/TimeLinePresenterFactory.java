/*
 * Builds TimeLinePresenter instances for Dagger from six providers. get defers to the static
 * create, which makes a presenter with the no-argument constructor, sets context, fragment and
 * model through the base presenter's members injector, then sets helper, repository and
 * preferences through TimeLinePresenterInjector's static setters. createEmpty returns a presenter
 * with none of these fields set.
 */
package com.galsatec.hub.ui.orderdetail.presenter;

import android.content.Context;

import com.galsatec.comm.ui.orderdetail.model.BaseTimeLineModel;
import com.galsatec.comm.ui.orderdetail.presenter.BaseTimeLinePresenter_MembersInjector;
import com.galsatec.hub.data.repository.HubRepository;
import com.galsatec.hub.ui.orderdetail.model.TimeLineModel;
import com.galsatec.hub.util.AppPreferences;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class TimeLinePresenterFactory implements Factory<TimeLinePresenter> {
  /**
   * Providers are kept and queried on each get, so whether presenters share objects depends on how
   * each provider is scoped.
   */
  private Provider<Context> contextProvider;

  private Provider<androidx.fragment.app.Fragment> fragmentProvider;

  private Provider<BaseTimeLineModel> modelProvider;

  private Provider<TimeLineModel> helperProvider;

  private Provider<HubRepository> repositoryProvider;

  private Provider<AppPreferences> configProvider;

  public TimeLinePresenterFactory(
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
  public TimeLinePresenter get() {
    // Nothing is cached; each get builds a new presenter.
    return create(
        contextProvider,
        fragmentProvider,
        modelProvider,
        helperProvider,
        repositoryProvider,
        configProvider);
  }

  public static TimeLinePresenter create(
      Provider<Context> contextProvider,
      Provider<androidx.fragment.app.Fragment> fragmentProvider,
      Provider<BaseTimeLineModel> modelProvider,
      Provider<TimeLineModel> helperProvider,
      Provider<HubRepository> repositoryProvider,
      Provider<AppPreferences> configProvider) {
    // Base-class fields are set before subclass fields, the same order as
    // TimeLinePresenterInjector.injectFields, so both routes give the same state.
    TimeLinePresenter instance = new TimeLinePresenter();
    BaseTimeLinePresenter_MembersInjector.injectMContext(instance, contextProvider.get());
    BaseTimeLinePresenter_MembersInjector.injectMFragment(instance, fragmentProvider.get());
    BaseTimeLinePresenter_MembersInjector.injectMModel(instance, modelProvider.get());
    // Subclass fields go through the injector's static setters, so helper ends up in
    // orderDetailModel.
    TimeLinePresenterInjector.setHelper(instance, helperProvider.get());
    TimeLinePresenterInjector.setRepository(instance, repositoryProvider.get());
    TimeLinePresenterInjector.setConfig(instance, configProvider.get());
    return instance;
  }

  /**
   * Returns a bare presenter; its fields can be filled afterwards, for example with
   * TimeLinePresenterInjector.injectMembers.
   */
  public static TimeLinePresenter createEmpty() {
    return new TimeLinePresenter();
  }
}
