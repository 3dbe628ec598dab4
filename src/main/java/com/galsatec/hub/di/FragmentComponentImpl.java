/*
 * Fills presenter fields of order-detail and location fragments, building each presenter and its
 * model fresh on every inject call. Fragment, context and activity come from FragmentModule
 * through caching providers that live as long as this component, while app-wide services are read
 * from the parent AppComponent's getters and null-checked on each use. For example,
 * inject(CargoInfoFragment) runs cargoInfoPresenter(). That builds the presenter from context and
 * fragment and creates an OrderDetailModel from Resources with its repository set. It then sets
 * that model, the API service and the settings on the presenter before handing it to the fragment.
 * Builder must receive both the module and the parent component.
 */
package com.galsatec.hub.di;

import android.app.Activity;
import android.content.Context;

import com.galsatec.comm.di.module.FragmentModule;
import com.galsatec.comm.di.module.FragmentModule_ProvideActivityFactory;
import com.galsatec.comm.di.module.FragmentModule_ProvideContextFactory;
import com.galsatec.comm.di.module.FragmentModule_ProvideFragmentFactory;
import com.galsatec.comm.ui.orderdetail.model.BaseTimeLineModel;
import com.galsatec.comm.ui.orderdetail.presenter.BaseTimeLinePresenter_MembersInjector;
import com.galsatec.hub.ui.fragments.BaseListFragment;
import com.galsatec.hub.ui.fragments.BaseListFragmentMembersInjector;
import com.galsatec.hub.ui.location.fragment.BaseLocationFragment;
import com.galsatec.hub.ui.location.fragment.BaseLocationFragmentMembersInjector;
import com.galsatec.hub.ui.location.model.DeleteLocationModel;
import com.galsatec.hub.ui.location.presenter.LocationPresenter;
import com.galsatec.hub.ui.location.presenter.LocationPresenterFactory;
import com.galsatec.hub.ui.location.presenter.LocationPresenterMembersInjector;
import com.galsatec.hub.ui.orderdetail.model.MilestoneModel;
import com.galsatec.hub.ui.orderdetail.model.OrderDetailModel;
import com.galsatec.hub.ui.orderdetail.model.OrderDetailModelFactory;
import com.galsatec.hub.ui.orderdetail.model.OrderDetailModelMembersInjector;
import com.galsatec.hub.ui.orderdetail.model.TimeLineModel;
import com.galsatec.hub.ui.orderdetail.presenter.CargoInfoPresenter;
import com.galsatec.hub.ui.orderdetail.presenter.CargoInfoPresenter2;
import com.galsatec.hub.ui.orderdetail.presenter.CargoInfoPresenterFactory;
import com.galsatec.hub.ui.orderdetail.presenter.CargoInfoPresenterMembersInjector;
import com.galsatec.hub.ui.orderdetail.presenter.OrderDetailPresenterFactory;
import com.galsatec.hub.ui.orderdetail.presenter.OrderDetailPresenterMembersInjector;
import com.galsatec.hub.ui.orderdetail.presenter.TimeLinePresenter;
import com.galsatec.hub.ui.orderdetail.presenter.TimeLinePresenterFactory;
import com.galsatec.hub.ui.orderdetail.presenter.TimeLinePresenterInjector;
import com.galsatec.hub.ui.orderdetail.fragment.CargoInfoFragment;
import com.galsatec.hub.ui.orderdetail.fragment.CargoInfoFragmentMembersInjector;
import com.galsatec.hub.ui.orderdetail.fragment.DetailsFragment;
import com.galsatec.hub.ui.orderdetail.fragment.DetailsFragmentMembersInjector;
import com.galsatec.hub.ui.orderdetail.fragment.TimeLineFragment;
import com.galsatec.hub.ui.orderdetail.fragment.TimeLineFragmentMembersInjector;

import dagger.internal.DoubleCheck;
import dagger.internal.Preconditions;

import javax.inject.Provider;

public final class FragmentComponentImpl implements FragmentComponent {
  /**
   * Cached per component: repeated get() calls on one component return the same fragment, so
   * presenters built by successive inject calls on it share that fragment.
   */
  private Provider<androidx.fragment.app.Fragment> fragment;

  private Provider<Context> context;

  private Provider<Activity> activity;

  /**
   * Parent graph; every app-level dependency below is read through its getters at the moment a
   * presenter or model is built, rather than being stored here.
   */
  private AppComponent component;

  private FragmentComponentImpl(Builder builder) {
    this.component = builder.component;
    initialize(builder);
  }

  public static Builder builder() {
    return new Builder();
  }

  /**
   * Only the module's provider methods are wrapped here; nothing from AppComponent is read until
   * an inject call runs.
   */
  private void initialize(final Builder builder) {
    this.context = DoubleCheck.provider(FragmentModule_ProvideContextFactory.create(builder.module));
    this.activity = DoubleCheck.provider(FragmentModule_ProvideActivityFactory.create(builder.module));
    this.fragment = DoubleCheck.provider(FragmentModule_ProvideFragmentFactory.create(builder.module));
  }

  @Override
  public void inject(CargoInfoFragment cargoInfoFragment) {
    injectCargoInfoFragment(cargoInfoFragment);
  }

  @Override
  public void inject(TimeLineFragment timeLineFragment) {
    injectTimeLineFragment(timeLineFragment);
  }

  @Override
  public void inject(DetailsFragment detailsFragment) {
    injectDetailsFragment(detailsFragment);
  }

  @Override
  public void inject(BaseListFragment baseListFragment) {
    injectBaseListFragment(baseListFragment);
  }

  @Override
  public void inject(BaseLocationFragment baseLocationFragment) {
    injectBaseLocationFragment(baseLocationFragment);
  }

  /**
   * Receives a model already built with Resources by orderDetailModel(), then sets its repository
   * to the FileUploader from getAppInitializer. Preconditions.checkNotNull turns a null from the
   * parent into a NullPointerException with the given message instead of storing null.
   */
  private OrderDetailModel injectOrderDetailModel(
      OrderDetailModel instance) {
    OrderDetailModelMembersInjector.injectRepository(instance, Preconditions.checkNotNull(component.getAppInitializer(), "Cannot return null from a non-@Nullable component method"));
    return instance;
  }

  /**
   * The model is built fresh here, so each CargoInfoPresenter gets its own OrderDetailModel, while
   * the API service and settings are the parent's shared instances.
   */
  private CargoInfoPresenter injectCargoInfoPresenter(
      CargoInfoPresenter instance) {
    OrderDetailPresenterMembersInjector.setModel(instance, orderDetailModel());
    OrderDetailPresenterMembersInjector.setApiService(instance, Preconditions.checkNotNull(component.getApiService(), "Cannot return null from a non-@Nullable component method"));
    OrderDetailPresenterMembersInjector.setSession(instance, Preconditions.checkNotNull(component.getSettings(), "Cannot return null from a non-@Nullable component method"));
    return instance;
  }

  /**
   * Fields are set in two groups, first through BaseTimeLinePresenter_MembersInjector (context,
   * fragment, base model), then through TimeLinePresenterInjector. Two separate model objects are
   * created from the same Resources, one for injectMModel and one for setHelper.
   */
  private TimeLinePresenter injectTimeLinePresenter(
      TimeLinePresenter instance) {
    BaseTimeLinePresenter_MembersInjector.injectMContext(instance, context.get());
    BaseTimeLinePresenter_MembersInjector.injectMFragment(instance, fragment.get());
    BaseTimeLinePresenter_MembersInjector.injectMModel(instance, baseTimeLineModel());
    TimeLinePresenterInjector.setHelper(instance, timeLineModel());
    TimeLinePresenterInjector.setRepository(instance, Preconditions.checkNotNull(component.getRemoteStore(), "Cannot return null from a non-@Nullable component method"));
    TimeLinePresenterInjector.setConfig(instance, Preconditions.checkNotNull(component.getSettings(), "Cannot return null from a non-@Nullable component method"));
    return instance;
  }

  /**
   * The presenter is created inside this call, so injecting the same fragment twice replaces its
   * presenter with a new one.
   */
  private CargoInfoFragment injectCargoInfoFragment(CargoInfoFragment instance) {
    CargoInfoFragmentMembersInjector.injectPresenter(instance, cargoInfoPresenter());
    return instance;
  }

  private TimeLineFragment injectTimeLineFragment(TimeLineFragment instance) {
    TimeLineFragmentMembersInjector.injectPresenter(instance, timeLinePresenter());
    return instance;
  }

  /**
   * Unlike CargoInfoPresenter, this presenter gets a MilestoneModel built from Resources and the
   * remote store, and no API service.
   */
  private CargoInfoPresenter2 injectCargoInfoPresenter2(
      CargoInfoPresenter2 instance) {
    CargoInfoPresenterMembersInjector.setModel(instance, milestoneModel());
    CargoInfoPresenterMembersInjector.setSession(instance, Preconditions.checkNotNull(component.getSettings(), "Cannot return null from a non-@Nullable component method"));
    return instance;
  }

  private DetailsFragment injectDetailsFragment(DetailsFragment instance) {
    DetailsFragmentMembersInjector.injectPresenter(instance, cargoInfoPresenter2());
    return instance;
  }

  /**
   * The one target here without a presenter: the fragment receives the parent's HubRepository
   * directly.
   */
  private BaseListFragment injectBaseListFragment(BaseListFragment instance) {
    BaseListFragmentMembersInjector.injectRepository(instance, Preconditions.checkNotNull(component.getRemoteStore(), "Cannot return null from a non-@Nullable component method"));
    return instance;
  }

  /**
   * Sets the parent's settings object through setUserStore and a new DeleteLocationModel built
   * from getOrderRepo and Resources.
   */
  private LocationPresenter injectLocationPresenter(
      LocationPresenter instance) {
    LocationPresenterMembersInjector.setUserStore(instance, Preconditions.checkNotNull(component.getSettings(), "Cannot return null from a non-@Nullable component method"));
    LocationPresenterMembersInjector.setDeleteLocationModel(instance, deleteLocationModel());
    return instance;
  }

  private BaseLocationFragment injectBaseLocationFragment(
      BaseLocationFragment instance) {
    BaseLocationFragmentMembersInjector.injectPresenter(instance, locationPresenter());
    return instance;
  }

  /**
   * The constructor takes only Resources; the repository is set afterwards by
   * injectOrderDetailModel, so the model is complete only after that step.
   */
  private OrderDetailModel orderDetailModel() {
    return injectOrderDetailModel(OrderDetailModelFactory.newInstance(Preconditions.checkNotNull(component.getResources(), "Cannot return null from a non-@Nullable component method")));
  }

  private CargoInfoPresenter cargoInfoPresenter() {
    return injectCargoInfoPresenter(OrderDetailPresenterFactory.newInstance(context.get(), fragment.get()));
  }

  private BaseTimeLineModel baseTimeLineModel() {
    return new BaseTimeLineModel(Preconditions.checkNotNull(component.getResources(), "Cannot return null from a non-@Nullable component method"));
  }

  private TimeLineModel timeLineModel() {
    return new TimeLineModel(Preconditions.checkNotNull(component.getResources(), "Cannot return null from a non-@Nullable component method"));
  }

  /**
   * createEmpty takes no arguments, so context and fragment reach this presenter only through the
   * setters in injectTimeLinePresenter.
   */
  private TimeLinePresenter timeLinePresenter() {
    return injectTimeLinePresenter(TimeLinePresenterFactory.createEmpty());
  }

  private MilestoneModel milestoneModel() {
    return new MilestoneModel(Preconditions.checkNotNull(component.getResources(), "Cannot return null from a non-@Nullable component method"), Preconditions.checkNotNull(component.getRemoteStore(), "Cannot return null from a non-@Nullable component method"));
  }

  /**
   * Built from the cached context and fragment like cargoInfoPresenter, but wired through a
   * different injector class.
   */
  private CargoInfoPresenter2 cargoInfoPresenter2() {
    return injectCargoInfoPresenter2(CargoInfoPresenterFactory.newInstance(context.get(), fragment.get()));
  }

  private DeleteLocationModel deleteLocationModel() {
    return new DeleteLocationModel(Preconditions.checkNotNull(component.getOrderRepo(), "Cannot return null from a non-@Nullable component method"), Preconditions.checkNotNull(component.getResources(), "Cannot return null from a non-@Nullable component method"));
  }

  private LocationPresenter locationPresenter() {
    return injectLocationPresenter(LocationPresenterFactory.newInstance(context.get()));
  }

  /**
   * Both fields are required; unlike AppComponentImpl's builder, this one supplies no default for
   * the module.
   */
  public static final class Builder {
    private FragmentModule module;

    private AppComponent component;

    private Builder() {
    }

    /**
     * checkBuilderRequirement throws IllegalStateException naming the missing class; the module is
     * checked before the component.
     */
    public FragmentComponent build() {
      Preconditions.checkBuilderRequirement(this.module, FragmentModule.class);
      Preconditions.checkBuilderRequirement(this.component, AppComponent.class);
      return new FragmentComponentImpl(this);
    }

    /**
     * Null is rejected immediately with a NullPointerException; returns this so calls can chain.
     */
    public Builder module(FragmentModule module) {
      this.module = Preconditions.checkNotNull(module);
      return this;
    }

    /**
     * Sets the parent graph whose getters supply every app-wide dependency used above.
     */
    public Builder component(AppComponent component) {
      this.component = Preconditions.checkNotNull(component);
      return this;
    }
  }
}
