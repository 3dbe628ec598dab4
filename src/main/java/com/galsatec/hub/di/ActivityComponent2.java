/*
 * Builds the dependencies for each screen: the activity passed to an inject overload gets a
 * presenter built, filled and stored on it, or gets app-wide services set on it directly. Only the
 * Activity and Context come from the ActivityModule, and each is wrapped in DoubleCheck, so every
 * object this component builds receives the same two instances. All other services are read from
 * AppComponent on each use and null-checked. Objects made here with new are made again on every
 * request, and factory-made models are requested again each time. Instances come only from
 * Builder, which needs both the module and the app component before build().
 */
package com.galsatec.hub.di;

import android.app.Activity;
import android.content.Context;

import com.galsatec.comm.di.module.ActivityModule;
import com.galsatec.comm.di.module.ActivityModule_ProvideActivityFactory;
import com.galsatec.comm.di.module.ActivityModule_ProvideContextFactory;
import com.galsatec.comm.tools.IntentUtils;
import com.galsatec.comm.tools.RxBaiduLocation;
import com.galsatec.comm.ui.map.model.BaseMapModel;
import com.galsatec.comm.ui.map.presenter.BaseMapPresenter_MembersInjector;
import com.galsatec.comm.ui.uploadpic.presenter.IPicCommentPresenter_MembersInjector;
import com.galsatec.comm.ui.user.presenter.IUserInfoPresenter_MembersInjector;
import com.galsatec.hub.util.IntentExtras;
import com.galsatec.hub.ui.AuthorizedUsersActivity;
import com.galsatec.hub.ui.AuthorizedUsersMembersInjector;
import com.galsatec.hub.ui.BatchCheckInActivity;
import com.galsatec.hub.ui.BatchCheckInActivityMembersInjector;
import com.galsatec.hub.ui.BatchOperationActivity;
import com.galsatec.hub.ui.BatchOperationInjector;
import com.galsatec.hub.ui.CreateAuthorizedUserActivity;
import com.galsatec.hub.ui.CreateAuthorizedUserActivityMembersInjector;
import com.galsatec.hub.ui.DriverDetailActivity;
import com.galsatec.hub.ui.DriverDetailActivityMembersInjector;
import com.galsatec.hub.ui.InviteTruckQRActivity;
import com.galsatec.hub.ui.InviteTruckQRActivityMembersInjector;
import com.galsatec.hub.ui.ListItemCustomizedActivity;
import com.galsatec.hub.ui.ListItemCustomizedActivityMembersInjector;
import com.galsatec.hub.ui.MainActivity;
import com.galsatec.hub.ui.MainActivityMembersInjector;
import com.galsatec.hub.ui.ScheduleActivity;
import com.galsatec.hub.ui.ScheduleActivityMembersInjector;
import com.galsatec.hub.ui.SearchOrderListActivity;
import com.galsatec.hub.ui.SearchOrderListActivityMembersInjector;
import com.galsatec.hub.ui.SettingsActivity;
import com.galsatec.hub.ui.SettingsActivityMembersInjector;
import com.galsatec.hub.ui.SingleCDeliveryGroupOrderList;
import com.galsatec.hub.ui.SingleCDeliveryGroupOrderListMembersInjector;
import com.galsatec.hub.ui.SplitOrderActivity;
import com.galsatec.hub.ui.SplitOrderActivityInjector;
import com.galsatec.hub.ui.SplitSuccessActivity;
import com.galsatec.hub.ui.SplitSuccessActivityInjector;
import com.galsatec.hub.ui.WelcomeActivity;
import com.galsatec.hub.ui.WelcomeActivityInjector;
import com.galsatec.hub.ui.account.SwitchAccountActivity;
import com.galsatec.hub.ui.account.SwitchAccountActivityInjector;
import com.galsatec.hub.ui.cargolines.PagesCargolinesActivity;
import com.galsatec.hub.ui.cargolines.PagesCargolinesActivityInjector;
import com.galsatec.hub.ui.discrepancy.DiscrepancyDetailsActivity;
import com.galsatec.hub.ui.discrepancy.DiscrepancyDetailsActivityInjector;
import com.galsatec.hub.ui.discrepancy.model.DiscrepancyResources;
import com.galsatec.hub.ui.discrepancy.presenter.DiscrepancyPresenterImpl;
import com.galsatec.hub.ui.discrepancy.presenter.DiscrepancyPresenterImpl_Factory;
import com.galsatec.hub.ui.discrepancy.presenter.DiscrepancyPresenterImpl_MembersInjector;
import com.galsatec.hub.ui.etc.VisibleEtcActivity;
import com.galsatec.hub.ui.etc.VisibleEtcActivityInjector;
import com.galsatec.hub.ui.etc.model.EtcModelImpl;
import com.galsatec.hub.ui.etc.presenter.EtcPresenterFactory;
import com.galsatec.hub.ui.etc.presenter.EtcPresenterImpl;
import com.galsatec.hub.ui.etc.presenter.EtcPresenterMembersInjector;
import com.galsatec.hub.ui.guide.GuideActivity;
import com.galsatec.hub.ui.guide.GuideActivity_MembersInjector;
import com.galsatec.hub.ui.location.LocationActivity;
import com.galsatec.hub.ui.location.LocationActivityInjector;
import com.galsatec.hub.ui.location.SetLocationActivity;
import com.galsatec.hub.ui.location.SetLocationActivityInjector;
import com.galsatec.hub.ui.location.model.LocationListModel;
import com.galsatec.hub.ui.location.model.RadiusMapModel;
import com.galsatec.hub.ui.location.model.RadiusMapModelFactory;
import com.galsatec.hub.ui.location.model.RadiusMapModelMembersInjector;
import com.galsatec.hub.ui.location.presenter.LocationListPresenter;
import com.galsatec.hub.ui.location.presenter.LocationListPresenterFactory;
import com.galsatec.hub.ui.location.presenter.LocationListPresenterMembersInjector;
import com.galsatec.hub.ui.location.presenter.SetLocationPresenter;
import com.galsatec.hub.ui.location.presenter.SetLocationPresenterFactory;
import com.galsatec.hub.ui.location.presenter.SetLocationPresenterMembersInjector;
import com.galsatec.hub.ui.orderdetail.MapActivity;
import com.galsatec.hub.ui.orderdetail.MapActivityInjector;
import com.galsatec.hub.ui.orderdetail.OrderDetails2Activity;
import com.galsatec.hub.ui.orderdetail.OrderDetails2ActivityInjector;
import com.galsatec.hub.ui.orderdetail.RejectReasonActivity;
import com.galsatec.hub.ui.orderdetail.RejectReasonActivityInjector;
import com.galsatec.hub.ui.orderdetail.RemarkActivity;
import com.galsatec.hub.ui.orderdetail.RemarkActivityInjector;
import com.galsatec.hub.ui.orderdetail.model.OrderOperationModel;
import com.galsatec.hub.ui.orderdetail.model.OrderMapModel;
import com.galsatec.hub.ui.orderdetail.model.PicCommentModel;
import com.galsatec.hub.ui.orderdetail.model.PicCommentModelFactory;
import com.galsatec.hub.ui.orderdetail.model.PicCommentModelMembersInjector;
import com.galsatec.hub.ui.orderdetail.model.RejectReasonModel;
import com.galsatec.hub.ui.orderdetail.presenter.MobileOrderDetailPresenter;
import com.galsatec.hub.ui.orderdetail.presenter.MobileOrderDetailPresenterFactory;
import com.galsatec.hub.ui.orderdetail.presenter.OrderDetailMapPresenterInjector;
import com.galsatec.hub.ui.orderdetail.presenter.OrderDetailPresenter;
import com.galsatec.hub.ui.orderdetail.presenter.OrderDetailPresenterFactory2;
import com.galsatec.hub.ui.orderdetail.presenter.OrderDetailPresenterInjector;
import com.galsatec.hub.ui.orderdetail.presenter.RejectReasonPresenter;
import com.galsatec.hub.ui.orderdetail.presenter.RejectReasonPresenterFactory;
import com.galsatec.hub.ui.orderdetail.presenter.RejectReasonPresenterInjector;
import com.galsatec.hub.ui.orderdetail.presenter.RemarkPresenter;
import com.galsatec.hub.ui.orderdetail.presenter.RemarkPresenter_Factory;
import com.galsatec.hub.ui.orderdetail.presenter.RemarkPresenter_MembersInjector;
import com.galsatec.hub.ui.orderlist.HandOverActivity;
import com.galsatec.hub.ui.orderlist.HandOverActivityInjector;
import com.galsatec.hub.ui.orderlist.model.HandOverModel;
import com.galsatec.hub.ui.orderlist.presenter.HandOverPresenter;
import com.galsatec.hub.ui.orderlist.presenter.HandOverPresenterFactory;
import com.galsatec.hub.ui.orderlist.presenter.HandOverPresenterInjector;
import com.galsatec.hub.ui.prompt.FTutorialActivity;
import com.galsatec.hub.ui.prompt.FTutorialActivityInjector;
import com.galsatec.hub.ui.prompt.resources.PromptStringProvider;
import com.galsatec.hub.ui.prompt.presenter.ImagePromptPresenter;
import com.galsatec.hub.ui.prompt.presenter.ImagePromptPresenterFactory;
import com.galsatec.hub.ui.prompt.presenter.ImagePromptPresenterMembersInjector;
import com.galsatec.hub.ui.scan.QuickHsScanActivity;
import com.galsatec.hub.ui.scan.QuickHsScanActivityInjector;
import com.galsatec.hub.ui.scan.ScanCodeActivity;
import com.galsatec.hub.ui.scan.ScanCodeActivityInjector;
import com.galsatec.hub.ui.settings.ContactActivity;
import com.galsatec.hub.ui.settings.ContactActivityInjector;
import com.galsatec.hub.ui.settings.ServiceAgreementActivity;
import com.galsatec.hub.ui.settings.ServiceAgreementActivityInjector;
import com.galsatec.hub.ui.settings.presenter.ContactPresenter;
import com.galsatec.hub.ui.settings.presenter.ContactPresenterFactory;
import com.galsatec.hub.ui.settings.presenter.ContactPresenterMembersInjector;
import com.galsatec.hub.ui.settings.presenter.ServicePresenter;
import com.galsatec.hub.ui.settings.presenter.ServicePresenterFactory;
import com.galsatec.hub.ui.settings.presenter.ServicePresenterMembersInjector;
import com.galsatec.hub.ui.signup.SelectAccountActivity;
import com.galsatec.hub.ui.signup.SelectAccountActivityInjector;
import com.galsatec.hub.ui.uploadpic.HsDeliveryEpodActivity;
import com.galsatec.hub.ui.uploadpic.HsDeliveryEpodActivityMembersInjector;
import com.galsatec.hub.ui.uploadpic.UploadEpodActivity;
import com.galsatec.hub.ui.uploadpic.UploadEpodActivityMembersInjector;
import com.galsatec.hub.ui.uploadpic.model.HsDeliveryEpodModel;
import com.galsatec.hub.ui.uploadpic.model.HsDeliveryEpodModelFactory;
import com.galsatec.hub.ui.uploadpic.model.HsDeliveryEpodModelMembersInjector;
import com.galsatec.hub.ui.uploadpic.presenter.BaseUploadPicPresenterMembersInjector;
import com.galsatec.hub.ui.uploadpic.presenter.HsDeliveryEpodPresenter;
import com.galsatec.hub.ui.uploadpic.presenter.HsDeliveryEpodPresenterFactory;
import com.galsatec.hub.ui.uploadpic.presenter.HsDeliveryEpodPresenterMembersInjector;
import com.galsatec.hub.ui.uploadpic.presenter.UploadEpodPresenter;
import com.galsatec.hub.ui.uploadpic.presenter.UploadEpodPresenter_Factory;
import com.galsatec.hub.ui.uploadpic.presenter.UploadEpodPresenter_MembersInjector;
import com.galsatec.hub.ui.user.UserIdentityActivity;
import com.galsatec.hub.ui.user.UserIdentityActivity_MembersInjector;
import com.galsatec.hub.ui.user.model.UserIdentityModel;
import com.galsatec.hub.ui.user.presenter.UserIdentityPresenter;
import com.galsatec.hub.ui.user.presenter.UserIdentityPresenter_Factory;
import com.galsatec.hub.ui.user.presenter.UserIdentityPresenter_MembersInjector;

import dagger.internal.DoubleCheck;
import dagger.internal.Preconditions;

import javax.inject.Provider;

/** Dagger component that wires activity-scoped presenters and models from the app component. */
public final class ActivityComponent2 implements ActivityComponent {
  /**
   * Source of every app-wide dependency, set once in the constructor and read lazily by the
   * helpers. Each read is wrapped in checkNotNull, which throws NullPointerException with the
   * given message when AppComponent returns null. A bad app component therefore fails when an
   * activity is injected, not when the component is built.
   */
  private AppComponent appComponent;

  /**
   * Memoizing provider made in initialize. The first get() runs the module's provide method and
   * later calls return that same result. Because of this, a component used to inject two
   * activities hands both the Activity cached on the first call.
   */
  private Provider<Activity> activityProvider;

  /**
   * Memoized like activityProvider. Every presenter or model that takes a Context from this
   * component gets the single value produced on the first get().
   */
  private Provider<Context> contextProvider;

  /**
   * Private, so instances come only from Builder.build(), which has already checked that both
   * builder fields are non-null. initialize reads only the module field, so assigning appComponent
   * first is not needed by it, but the helpers later rely on the field being set.
   */
  private ActivityComponent2(Builder builder) {
    this.appComponent = builder.appComponentField;
    initialize(builder);
  }

  /**
   * Entry point for callers: builder().activityModule(m).appComponent(a).build(). The two setters
   * may be called in either order.
   */
  public static Builder builder() {
    return new Builder();
  }

  /**
   * Every public inject overload only delegates to a private helper that fills the activity and
   * returns the same instance. The return value is ignored here.
   */
  @Override
  public void inject(DiscrepancyDetailsActivity discrepancyDetailsActivity) {
    injectDiscrepancyDetails2(discrepancyDetailsActivity);
  }

  /**
   * Wraps both module factories in DoubleCheck, a lazy provider with locking that calls the
   * underlying factory at most once. Without the wrapper, each get() across the helpers would run
   * the module's provide method again and could hand different objects to the presenter and to
   * helpers such as IntentUtils. Nothing is computed here; the first get() does the work.
   */
  private void initialize(final Builder builder) {
    this.contextProvider =
        DoubleCheck.provider(ActivityModule_ProvideContextFactory.create(builder.activityModuleField));

    this.activityProvider =
        DoubleCheck.provider(ActivityModule_ProvideActivityFactory.create(builder.activityModuleField));
  }

  @Override
  public void inject(RejectReasonActivity rejectReasonActivity) {
    injectRejectReasonActivity2(rejectReasonActivity);
  }

  @Override
  public void inject(VisibleEtcActivity visibleEtcActivity) {
    injectVisibleEtcActivity2(visibleEtcActivity);
  }

  @Override
  public void inject(ContactActivity contactActivity) {
    injectContactActivity2(contactActivity);
  }

  @Override
  public void inject(ServiceAgreementActivity serviceAgreementActivity) {
    injectServiceAgreementActivity2(serviceAgreementActivity);
  }

  @Override
  public void inject(MapActivity mapActivity) {
    injectMapActivity2(mapActivity);
  }

  @Override
  public void inject(UploadEpodActivity uploadEpodActivity) {
    injectUploadEpodActivity2(uploadEpodActivity);
  }

  /**
   * HsDeliveryEpodActivity gets its own presenter type, but that presenter is built the same way
   * as the UploadEpodActivity one, except for its model setter.
   */
  @Override
  public void inject(HsDeliveryEpodActivity uploadEpodActivity) {
    injectHsDeliveryEpodActivity2(uploadEpodActivity);
  }

  @Override
  public void inject(HandOverActivity handOverActivity) {
    injectHandOverActivity2(handOverActivity);
  }

  @Override
  public void inject(ScanCodeActivity scanCodeActivity) {
    injectScanCodeActivity2(scanCodeActivity);
  }

  @Override
  public void inject(InviteTruckQRActivity inviteTruckQRActivity) {
    injectInviteTruckQRActivity2(inviteTruckQRActivity);
  }

  @Override
  public void inject(SplitOrderActivity splitOrderActivity) {
    injectSplitOrderActivity2(splitOrderActivity);
  }

  @Override
  public void inject(SplitSuccessActivity splitSuccessActivity) {
    injectSplitSuccessActivity2(splitSuccessActivity);
  }

  @Override
  public void inject(OrderDetails2Activity orderDetailsActivity) {
    injectOrderDetails2Activity2(orderDetailsActivity);
  }

  @Override
  public void inject(MainActivity mainActivity) {
    injectMainActivity2(mainActivity);
  }

  @Override
  public void inject(GuideActivity guideActivity) {
    injectGuideActivity2(guideActivity);
  }

  @Override
  public void inject(ListItemCustomizedActivity listItemCustomizedActivity) {
    injectListItemCustomizedActivity2(listItemCustomizedActivity);
  }

  @Override
  public void inject(WelcomeActivity welcomeActivity) {
    injectWelcomeActivity2(welcomeActivity);
  }

  @Override
  public void inject(SelectAccountActivity activity2) {
    injectSelectAccountActivity2(activity2);
  }

  @Override
  public void inject(SwitchAccountActivity activity) {
    injectSwitchAccountActivity(activity);
  }

  @Override
  public void inject(SingleCDeliveryGroupOrderList singleCDeliveryGroupOrderList) {
    injectSingleCDeliveryGroupOrderList2(singleCDeliveryGroupOrderList);
  }

  @Override
  public void inject(BatchCheckInActivity batchCheckIn) {
    injectBatchCheckInActivity2(batchCheckIn);
  }

  @Override
  public void inject(DriverDetailActivity driverDetailActivity) {
    injectDriverDetailActivity2(driverDetailActivity);
  }

  @Override
  public void inject(UserIdentityActivity userInfoActivity) {
    injectUserIdentityActivity2(userInfoActivity);
  }

  @Override
  public void inject(SettingsActivity settingsActivity) {
    injectSettingsActivity2(settingsActivity);
  }

  @Override
  public void inject(SearchOrderListActivity searchOrderListActivity) {
    injectSearchOrderListActivity2(searchOrderListActivity);
  }

  @Override
  public void inject(QuickHsScanActivity searchOrderListActivity) {
    injectQuickHsScanActivity2(searchOrderListActivity);
  }

  @Override
  public void inject(BatchOperationActivity basicActivity) {
    injectBatchOperationActivity2(basicActivity);
  }

  @Override
  public void inject(LocationActivity activity2) {
    injectLocationActivity2(activity2);
  }

  @Override
  public void inject(SetLocationActivity activity2) {
    injectSetLocationActivity2(activity2);
  }

  @Override
  public void inject(PagesCargolinesActivity activity2) {
    injectPagesCargolinesActivity2(activity2);
  }

  @Override
  public void inject(ScheduleActivity activity2) {
    injectScheduleActivity2(activity2);
  }

  @Override
  public void inject(FTutorialActivity activity2) {
    injectFTutorialActivity2(activity2);
  }

  @Override
  public void inject(AuthorizedUsersActivity activity2) {
    injectAuthorizedUsersActivity(activity2);
  }

  @Override
  public void inject(CreateAuthorizedUserActivity activity2) {
    injectCreateAuthorizedUserActivity(activity2);
  }

  @Override
  public void inject(RemarkActivity activity2) {
    injectRemarkActivity2(activity2);
  }

  /**
   * Makes a fresh DiscrepancyResources on every call, around AppComponent's resources. A null from
   * getResources() throws before the constructor runs.
   */
  private DiscrepancyResources getDiscrepancyModel() {
    return new DiscrepancyResources(
        Preconditions.checkNotNull(
            appComponent.getResources(), "Cannot return null from a non-@Nullable component method"));
  }

  /**
   * The factory returns a bare presenter, and all of its fields are filled by the injector below
   * before the activity ever sees it.
   */
  private DiscrepancyPresenterImpl getDiscrepancyPresenterImpl() {
    return injectDiscrepancyPresenterImpl(DiscrepancyPresenterImpl_Factory.create());
  }

  /**
   * Context and activity come from the memoized providers, so they are the same objects any other
   * presenter from this component receives. Resources are wrapped fresh on each call, and the data
   * helper is the settings object from AppComponent. If any step throws, the presenter is
   * discarded and never reaches the activity.
   */
  private DiscrepancyPresenterImpl injectDiscrepancyPresenterImpl(
      DiscrepancyPresenterImpl instance) {
    DiscrepancyPresenterImpl_MembersInjector.injectContext(instance, contextProvider.get());
    DiscrepancyPresenterImpl_MembersInjector.injectActivity(instance, activityProvider.get());
    DiscrepancyPresenterImpl_MembersInjector.injectResources(instance, getDiscrepancyModel());
    DiscrepancyPresenterImpl_MembersInjector.injectDataHelper(
        instance,
        Preconditions.checkNotNull(
            appComponent.getSettings(), "Cannot return null from a non-@Nullable component method"));
    return instance;
  }

  /**
   * Presenter construction and all field injection finish before the presenter is assigned to the
   * activity.
   */
  private DiscrepancyDetailsActivity injectDiscrepancyDetails2(
      DiscrepancyDetailsActivity instance) {
    DiscrepancyDetailsActivityInjector.injectPresenter(instance, getDiscrepancyPresenterImpl());
    return instance;
  }

  /**
   * New model per call, wrapping AppComponent's resources.
   */
  private RejectReasonModel getRejectReasonModel() {
    return new RejectReasonModel(
        Preconditions.checkNotNull(
            appComponent.getResources(), "Cannot return null from a non-@Nullable component method"));
  }

  /**
   * Only the service and session are set here. Context and activity were already passed to the
   * constructor in getRejectReasonPresenter.
   */
  private RejectReasonPresenter injectRejectReasonPresenter(RejectReasonPresenter instance) {
    RejectReasonPresenterInjector.setRejectReasonService(instance, getRejectReasonModel());
    RejectReasonPresenterInjector.setUserSession(
        instance,
        Preconditions.checkNotNull(
            appComponent.getSettings(), "Cannot return null from a non-@Nullable component method"));
    return instance;
  }

  /**
   * Java evaluates the arguments left to right, so contextProvider runs before activityProvider.
   * On the component's first request, this is where the module's provide methods actually execute.
   */
  private RejectReasonPresenter getRejectReasonPresenter() {
    return injectRejectReasonPresenter(
        RejectReasonPresenterFactory.newInstance(contextProvider.get(), activityProvider.get()));
  }

  private RejectReasonActivity injectRejectReasonActivity2(RejectReasonActivity instance) {
    RejectReasonActivityInjector.setPresenter(instance, getRejectReasonPresenter());
    return instance;
  }

  /**
   * Fresh EtcModelImpl per call, built from AppComponent's resources.
   */
  private EtcModelImpl getEtcModelImpl() {
    return new EtcModelImpl(
        Preconditions.checkNotNull(
            appComponent.getResources(), "Cannot return null from a non-@Nullable component method"));
  }

  /**
   * The cache setter receives an IntentExtras wrapping activityProvider.get(). Because that
   * provider is memoized, the cache and the presenter's own activity field hold the same Activity
   * object.
   */
  private EtcPresenterImpl injectEtcPresenterImpl(EtcPresenterImpl instance) {
    EtcPresenterMembersInjector.setContext(instance, contextProvider.get());
    EtcPresenterMembersInjector.setActivity(instance, activityProvider.get());
    EtcPresenterMembersInjector.setModel(instance, getEtcModelImpl());
    EtcPresenterMembersInjector.setCache(instance, getDialogHelper());
    return instance;
  }

  /**
   * New IntentExtras on every call, bound to the component's cached Activity. Its only caller is
   * injectEtcPresenterImpl.
   */
  private IntentExtras getDialogHelper() {
    return new IntentExtras(activityProvider.get());
  }

  private EtcPresenterImpl getEtcPresenterImpl() {
    return injectEtcPresenterImpl(EtcPresenterFactory.newInstance());
  }

  private VisibleEtcActivity injectVisibleEtcActivity2(VisibleEtcActivity instance) {
    VisibleEtcActivityInjector.setPresenter(instance, getEtcPresenterImpl());
    return instance;
  }

  /**
   * Only the session field is injected. The Context was given to the constructor in
   * getContactPresenter, and this presenter receives no Activity.
   */
  private ContactPresenter injectContactPresenter(ContactPresenter instance) {
    ContactPresenterMembersInjector.injectSession(
        instance,
        Preconditions.checkNotNull(
            appComponent.getSettings(), "Cannot return null from a non-@Nullable component method"));
    return instance;
  }

  private ContactPresenter getContactPresenter() {
    return injectContactPresenter(ContactPresenterFactory.newInstance(contextProvider.get()));
  }

  private ContactActivity injectContactActivity2(ContactActivity instance) {
    ContactActivityInjector.setPresenter(instance, getContactPresenter());
    return instance;
  }

  /**
   * Same shape as injectContactPresenter: Context through the constructor, session by injection,
   * no Activity.
   */
  private ServicePresenter injectServicePresenter(ServicePresenter instance) {
    ServicePresenterMembersInjector.injectSession(
        instance,
        Preconditions.checkNotNull(
            appComponent.getSettings(), "Cannot return null from a non-@Nullable component method"));
    return instance;
  }

  private ServicePresenter getServicePresenter() {
    return injectServicePresenter(ServicePresenterFactory.newInstance(contextProvider.get()));
  }

  private ServiceAgreementActivity injectServiceAgreementActivity2(
      ServiceAgreementActivity instance) {
    ServiceAgreementActivityInjector.setPresenter(instance, getServicePresenter());
    return instance;
  }

  /**
   * New IntentUtils on every call. It is used by the map, user-identity and image-prompt
   * presenters, so each of those three gets its own IntentUtils, all wrapping the same cached
   * Activity.
   */
  private IntentUtils getIntentUtils() {
    return new IntentUtils(activityProvider.get());
  }

  /**
   * Base model for the map presenter, built from a separate getResources() call.
   */
  private BaseMapModel getBaseMapModel() {
    return new BaseMapModel(
        Preconditions.checkNotNull(
            appComponent.getResources(), "Cannot return null from a non-@Nullable component method"));
  }

  /**
   * Second model for the same presenter, also built from its own getResources() call.
   */
  private OrderMapModel getOrderMapModel() {
    return new OrderMapModel(
        Preconditions.checkNotNull(
            appComponent.getResources(), "Cannot return null from a non-@Nullable component method"));
  }

  /**
   * Fields declared through the base map presenter injector are set first, then the order-detail
   * repository. The presenter therefore holds two distinct model objects, BaseMapModel and
   * OrderMapModel. Its IntentUtils wraps the same Activity that is stored in its activity field.
   */
  private MobileOrderDetailPresenter injectMobileOrderDetailPresenter(
      MobileOrderDetailPresenter instance) {
    BaseMapPresenter_MembersInjector.injectMContext(instance, contextProvider.get());
    BaseMapPresenter_MembersInjector.injectMActivity(instance, activityProvider.get());
    BaseMapPresenter_MembersInjector.injectIntentUtils(instance, getIntentUtils());
    BaseMapPresenter_MembersInjector.injectMModel(instance, getBaseMapModel());
    OrderDetailMapPresenterInjector.setOrderDetailRepository(instance, getOrderMapModel());
    return instance;
  }

  /**
   * Factory output has no fields set until injectMobileOrderDetailPresenter finishes.
   */
  private MobileOrderDetailPresenter getMobileOrderDetailPresenter() {
    return injectMobileOrderDetailPresenter(MobileOrderDetailPresenterFactory.newInstance());
  }

  private MapActivity injectMapActivity2(MapActivity instance) {
    MapActivityInjector.setPresenter(instance, getMobileOrderDetailPresenter());
    return instance;
  }

  /**
   * Second phase of model setup: the repository from getAppInitializer() is set after the
   * constructor has taken the resources.
   */
  private HsDeliveryEpodModel injectHsDeliveryEpodModel(HsDeliveryEpodModel instance) {
    HsDeliveryEpodModelMembersInjector.injectRepository(
        instance,
        Preconditions.checkNotNull(
            appComponent.getAppInitializer(), "Cannot return null from a non-@Nullable component method"));
    return instance;
  }

  /**
   * Two-phase build: the factory receives the null-checked resources, then
   * injectHsDeliveryEpodModel sets the repository. The factory is called again on each use, so no
   * model object is reused through this method.
   */
  private HsDeliveryEpodModel getHsDeliveryEpodModel() {
    return injectHsDeliveryEpodModel(
        HsDeliveryEpodModelFactory.newInstance(
            Preconditions.checkNotNull(
                appComponent.getResources(),
                "Cannot return null from a non-@Nullable component method")));
  }

  /**
   * Base-class fields (context, activity, settings helper) are set before the presenter's own
   * upload model. The model comes from a new getHsDeliveryEpodModel() call, so this presenter and
   * an HsDeliveryEpodPresenter never share a model object through this class.
   */
  private UploadEpodPresenter injectUploadEpodPresenter(UploadEpodPresenter instance) {
    IPicCommentPresenter_MembersInjector.injectMContext(instance, contextProvider.get());
    IPicCommentPresenter_MembersInjector.injectMActivity(instance, activityProvider.get());
    BaseUploadPicPresenterMembersInjector.injectHelper(
        instance,
        Preconditions.checkNotNull(
            appComponent.getSettings(), "Cannot return null from a non-@Nullable component method"));
    UploadEpodPresenter_MembersInjector.injectUploadModel(instance, getHsDeliveryEpodModel());
    return instance;
  }

  /**
   * createEmpty() gives an instance whose fields are all filled by the injector above.
   */
  private UploadEpodPresenter getUploadEpodPresenter() {
    return injectUploadEpodPresenter(UploadEpodPresenter_Factory.createEmpty());
  }

  private UploadEpodActivity injectUploadEpodActivity2(UploadEpodActivity instance) {
    UploadEpodActivityMembersInjector.injectPresenter(instance, getUploadEpodPresenter());
    return instance;
  }

  /**
   * Identical to injectUploadEpodPresenter except for the final setter, which stores the freshly
   * requested model.
   */
  private HsDeliveryEpodPresenter injectHsDeliveryEpodPresenter(HsDeliveryEpodPresenter instance) {
    IPicCommentPresenter_MembersInjector.injectMContext(instance, contextProvider.get());
    IPicCommentPresenter_MembersInjector.injectMActivity(instance, activityProvider.get());
    BaseUploadPicPresenterMembersInjector.injectHelper(
        instance,
        Preconditions.checkNotNull(
            appComponent.getSettings(), "Cannot return null from a non-@Nullable component method"));
    HsDeliveryEpodPresenterMembersInjector.injectModel(instance, getHsDeliveryEpodModel());
    return instance;
  }

  private HsDeliveryEpodPresenter getHsDeliveryEpodPresenter() {
    return injectHsDeliveryEpodPresenter(HsDeliveryEpodPresenterFactory.newInstance());
  }

  private HsDeliveryEpodActivity injectHsDeliveryEpodActivity2(HsDeliveryEpodActivity instance) {
    HsDeliveryEpodActivityMembersInjector.injectPresenter(instance, getHsDeliveryEpodPresenter());
    return instance;
  }

  /**
   * Both arguments are evaluated left to right. If getResources() returns null, its check throws
   * and getRemoteStore() is never called.
   */
  private HandOverModel getHandOverModel() {
    return new HandOverModel(
        Preconditions.checkNotNull(
            appComponent.getResources(), "Cannot return null from a non-@Nullable component method"),
        Preconditions.checkNotNull(
            appComponent.getRemoteStore(), "Cannot return null from a non-@Nullable component method"));
  }

  /**
   * Sets model, session, then activity. This presenter receives no Context from the component.
   */
  private HandOverPresenter injectHandOverPresenter(HandOverPresenter instance) {
    HandOverPresenterInjector.injectModel(instance, getHandOverModel());
    HandOverPresenterInjector.injectUserSession(
        instance,
        Preconditions.checkNotNull(
            appComponent.getSettings(), "Cannot return null from a non-@Nullable component method"));
    HandOverPresenterInjector.injectActivity(instance, activityProvider.get());
    return instance;
  }

  /**
   * Presenter is filled with all three fields before HandOverActivityInjector stores it.
   */
  private HandOverPresenter getHandOverPresenter() {
    return injectHandOverPresenter(HandOverPresenterFactory.create());
  }

  private HandOverActivity injectHandOverActivity2(HandOverActivity instance) {
    HandOverActivityInjector.injectPresenter(instance, getHandOverPresenter());
    return instance;
  }

  /**
   * No presenter is built. The activity receives three app-wide services in order: API service,
   * the object from getRemoteStore(), then settings. A null at any step throws after the earlier
   * fields are already set. QuickHsScanActivity is filled with the same three values.
   */
  private ScanCodeActivity injectScanCodeActivity2(ScanCodeActivity instance) {
    ScanCodeActivityInjector.setApiService(
        instance,
        Preconditions.checkNotNull(
            appComponent.getApiService(), "Cannot return null from a non-@Nullable component method"));
    ScanCodeActivityInjector.setLocalDataStore(
        instance,
        Preconditions.checkNotNull(
            appComponent.getRemoteStore(),
            "Cannot return null from a non-@Nullable component method"));
    ScanCodeActivityInjector.setSession(
        instance,
        Preconditions.checkNotNull(
            appComponent.getSettings(), "Cannot return null from a non-@Nullable component method"));
    return instance;
  }

  /**
   * Receives only the API service from AppComponent.
   */
  private InviteTruckQRActivity injectInviteTruckQRActivity2(InviteTruckQRActivity instance) {
    InviteTruckQRActivityMembersInjector.setApiService(
        instance,
        Preconditions.checkNotNull(
            appComponent.getApiService(), "Cannot return null from a non-@Nullable component method"));
    return instance;
  }

  /**
   * Same single-field injection as InviteTruckQRActivity.
   */
  private SplitOrderActivity injectSplitOrderActivity2(SplitOrderActivity instance) {
    SplitOrderActivityInjector.setApiService(
        instance,
        Preconditions.checkNotNull(
            appComponent.getApiService(), "Cannot return null from a non-@Nullable component method"));
    return instance;
  }

  /**
   * Same single-field injection as SplitOrderActivity.
   */
  private SplitSuccessActivity injectSplitSuccessActivity2(SplitSuccessActivity instance) {
    SplitSuccessActivityInjector.setApiService(
        instance,
        Preconditions.checkNotNull(
            appComponent.getApiService(), "Cannot return null from a non-@Nullable component method"));
    return instance;
  }

  /**
   * Built from AppComponent's application context, not from the activity-scoped contextProvider.
   * It is new on each call, so the order-detail and user-identity presenters each get a separate
   * instance.
   */
  private RxBaiduLocation getRxBaiduLocation() {
    return new RxBaiduLocation(
        Preconditions.checkNotNull(
            appComponent.getApplicationContext(),
            "Cannot return null from a non-@Nullable component method"));
  }

  /**
   * Resources then remote store, each null-checked in that order. This model is the order-detail
   * service for the presenter below.
   */
  private OrderOperationModel getOrderDetailsModel() {
    return new OrderOperationModel(
        Preconditions.checkNotNull(
            appComponent.getResources(), "Cannot return null from a non-@Nullable component method"),
        Preconditions.checkNotNull(
            appComponent.getRemoteStore(), "Cannot return null from a non-@Nullable component method"));
  }

  /**
   * Sets service, session, then the location object. Context and activity were already given to
   * the constructor in getOrderDetailPresenter.
   */
  private OrderDetailPresenter injectOrderDetailPresenter(OrderDetailPresenter instance) {
    OrderDetailPresenterInjector.setOrderDetailService(instance, getOrderDetailsModel());
    OrderDetailPresenterInjector.setUserSession(
        instance,
        Preconditions.checkNotNull(
            appComponent.getSettings(), "Cannot return null from a non-@Nullable component method"));
    OrderDetailPresenterInjector.setLocationService(instance, getRxBaiduLocation());
    return instance;
  }

  /**
   * The constructor arguments come from the memoized providers, context first, then activity.
   */
  private OrderDetailPresenter getOrderDetailPresenter() {
    return injectOrderDetailPresenter(
        OrderDetailPresenterFactory2.newInstance(contextProvider.get(), activityProvider.get()));
  }

  private OrderDetails2Activity injectOrderDetails2Activity2(OrderDetails2Activity instance) {
    OrderDetails2ActivityInjector.setPresenter(instance, getOrderDetailPresenter());
    return instance;
  }

  /**
   * Five app-wide services are set one after another. If a later getter returns null, the
   * NullPointerException leaves the earlier fields already assigned on the activity.
   */
  private MainActivity injectMainActivity2(MainActivity instance) {
    MainActivityMembersInjector.setSettingManager(
        instance,
        Preconditions.checkNotNull(
            appComponent.getSettingManager(), "Cannot return null from a non-@Nullable component method"));
    MainActivityMembersInjector.setDataSource(
        instance,
        Preconditions.checkNotNull(
            appComponent.getRemoteStore(), "Cannot return null from a non-@Nullable component method"));
    MainActivityMembersInjector.setRepository(
        instance,
        Preconditions.checkNotNull(
            appComponent.getLocalStore(), "Cannot return null from a non-@Nullable component method"));
    MainActivityMembersInjector.setCache(
        instance,
        Preconditions.checkNotNull(
            appComponent.getTripRepo(),
            "Cannot return null from a non-@Nullable component method"));
    MainActivityMembersInjector.setApiService(
        instance,
        Preconditions.checkNotNull(
            appComponent.getApiService(), "Cannot return null from a non-@Nullable component method"));
    return instance;
  }

  /**
   * The settings object from AppComponent is passed to GuideActivity_MembersInjector.setPresenter.
   * No presenter object is built in this class.
   */
  private GuideActivity injectGuideActivity2(GuideActivity instance) {
    GuideActivity_MembersInjector.setPresenter(
        instance,
        Preconditions.checkNotNull(
            appComponent.getSettings(), "Cannot return null from a non-@Nullable component method"));
    return instance;
  }

  /**
   * Only the setting manager is injected.
   */
  private ListItemCustomizedActivity injectListItemCustomizedActivity2(
      ListItemCustomizedActivity instance) {
    ListItemCustomizedActivityMembersInjector.setSettingManager(
        instance,
        Preconditions.checkNotNull(
            appComponent.getSettingManager(), "Cannot return null from a non-@Nullable component method"));
    return instance;
  }

  /**
   * A single call passes the local store to injectFields.
   */
  private WelcomeActivity injectWelcomeActivity2(WelcomeActivity instance) {
    WelcomeActivityInjector.injectFields(
        instance,
        Preconditions.checkNotNull(
            appComponent.getLocalStore(), "Cannot return null from a non-@Nullable component method"));
    return instance;
  }

  /**
   * Receives only the local store, the same value SwitchAccountActivity gets.
   */
  private SelectAccountActivity injectSelectAccountActivity2(SelectAccountActivity instance) {
    SelectAccountActivityInjector.injectRepository(
        instance,
        Preconditions.checkNotNull(
            appComponent.getLocalStore(), "Cannot return null from a non-@Nullable component method"));
    return instance;
  }

  /**
   * Same single local-store injection as SelectAccountActivity.
   */
  private SwitchAccountActivity injectSwitchAccountActivity(SwitchAccountActivity instance) {
    SwitchAccountActivityInjector.injectRepository(
        instance,
        Preconditions.checkNotNull(
            appComponent.getLocalStore(), "Cannot return null from a non-@Nullable component method"));
    return instance;
  }

  /**
   * The first two steps are the same BatchOperationInjector calls used for BatchOperationActivity,
   * remote store then settings. The third adds the app-initializer object through this class's own
   * injector.
   */
  private SingleCDeliveryGroupOrderList injectSingleCDeliveryGroupOrderList2(
      SingleCDeliveryGroupOrderList instance) {
    BatchOperationInjector.injectDataService(
        instance,
        Preconditions.checkNotNull(
            appComponent.getRemoteStore(),
            "Cannot return null from a non-@Nullable component method"));
    BatchOperationInjector.injectUserSession(
        instance,
        Preconditions.checkNotNull(
            appComponent.getSettings(), "Cannot return null from a non-@Nullable component method"));
    SingleCDeliveryGroupOrderListMembersInjector.setDataSource(
        instance,
        Preconditions.checkNotNull(
            appComponent.getAppInitializer(), "Cannot return null from a non-@Nullable component method"));
    return instance;
  }

  /**
   * Receives only the remote store.
   */
  private BatchCheckInActivity injectBatchCheckInActivity2(BatchCheckInActivity instance) {
    BatchCheckInActivityMembersInjector.setDataSource(
        instance,
        Preconditions.checkNotNull(
            appComponent.getRemoteStore(), "Cannot return null from a non-@Nullable component method"));
    return instance;
  }

  /**
   * Receives only the API service.
   */
  private DriverDetailActivity injectDriverDetailActivity2(DriverDetailActivity instance) {
    DriverDetailActivityMembersInjector.setApiService(
        instance,
        Preconditions.checkNotNull(
            appComponent.getApiService(), "Cannot return null from a non-@Nullable component method"));
    return instance;
  }

  /**
   * Local store is checked and passed first, then resources. A null local store stops before
   * getResources() is called.
   */
  private UserIdentityModel getUserIdentityModel() {
    return new UserIdentityModel(
        Preconditions.checkNotNull(
            appComponent.getLocalStore(), "Cannot return null from a non-@Nullable component method"),
        Preconditions.checkNotNull(
            appComponent.getResources(), "Cannot return null from a non-@Nullable component method"));
  }

  /**
   * Three base fields are set before the three subclass fields. The IntentUtils and the location
   * object are both built new here. IntentUtils wraps the same Activity that goes into the
   * activity field.
   */
  private UserIdentityPresenter injectUserIdentityPresenter(UserIdentityPresenter instance) {
    IUserInfoPresenter_MembersInjector.injectMContext(instance, contextProvider.get());
    IUserInfoPresenter_MembersInjector.injectMActivity(instance, activityProvider.get());
    IUserInfoPresenter_MembersInjector.injectIntentUtils(instance, getIntentUtils());
    UserIdentityPresenter_MembersInjector.injectModel(instance, getUserIdentityModel());
    UserIdentityPresenter_MembersInjector.injectAppSettings(
        instance,
        Preconditions.checkNotNull(
            appComponent.getSettings(), "Cannot return null from a non-@Nullable component method"));
    UserIdentityPresenter_MembersInjector.injectLocation(instance, getRxBaiduLocation());
    return instance;
  }

  /**
   * createEmpty() returns a presenter whose six fields are filled by injectUserIdentityPresenter.
   */
  private UserIdentityPresenter getUserIdentityPresenter() {
    return injectUserIdentityPresenter(UserIdentityPresenter_Factory.createEmpty());
  }

  private UserIdentityActivity injectUserIdentityActivity2(UserIdentityActivity instance) {
    UserIdentityActivity_MembersInjector.injectPresenter(instance, getUserIdentityPresenter());
    return instance;
  }

  /**
   * Local store is set before the API service. A null API service throws after the repository is
   * already assigned.
   */
  private SettingsActivity injectSettingsActivity2(SettingsActivity instance) {
    SettingsActivityMembersInjector.setRepository(
        instance,
        Preconditions.checkNotNull(
            appComponent.getLocalStore(), "Cannot return null from a non-@Nullable component method"));
    SettingsActivityMembersInjector.setApiService(
        instance,
        Preconditions.checkNotNull(
            appComponent.getApiService(), "Cannot return null from a non-@Nullable component method"));
    return instance;
  }

  /**
   * Receives only the remote store.
   */
  private SearchOrderListActivity injectSearchOrderListActivity2(SearchOrderListActivity instance) {
    SearchOrderListActivityMembersInjector.setDataSource(
        instance,
        Preconditions.checkNotNull(
            appComponent.getRemoteStore(),
            "Cannot return null from a non-@Nullable component method"));
    return instance;
  }

  /**
   * Same three values, in the same order, as injectScanCodeActivity2.
   */
  private QuickHsScanActivity injectQuickHsScanActivity2(QuickHsScanActivity instance) {
    QuickHsScanActivityInjector.setApiService(
        instance,
        Preconditions.checkNotNull(
            appComponent.getApiService(), "Cannot return null from a non-@Nullable component method"));
    QuickHsScanActivityInjector.setLocalDataStore(
        instance,
        Preconditions.checkNotNull(
            appComponent.getRemoteStore(),
            "Cannot return null from a non-@Nullable component method"));
    QuickHsScanActivityInjector.setSession(
        instance,
        Preconditions.checkNotNull(
            appComponent.getSettings(), "Cannot return null from a non-@Nullable component method"));
    return instance;
  }

  /**
   * Uses the same two BatchOperationInjector steps as SingleCDeliveryGroupOrderList, without that
   * class's extra setter.
   */
  private BatchOperationActivity injectBatchOperationActivity2(BatchOperationActivity instance) {
    BatchOperationInjector.injectDataService(
        instance,
        Preconditions.checkNotNull(
            appComponent.getRemoteStore(),
            "Cannot return null from a non-@Nullable component method"));
    BatchOperationInjector.injectUserSession(
        instance,
        Preconditions.checkNotNull(
            appComponent.getSettings(), "Cannot return null from a non-@Nullable component method"));
    return instance;
  }

  /**
   * Order repository then resources, each checked in that order before the constructor runs.
   */
  private LocationListModel getLocationModel() {
    return new LocationListModel(
        Preconditions.checkNotNull(
            appComponent.getOrderRepo(), "Cannot return null from a non-@Nullable component method"),
        Preconditions.checkNotNull(
            appComponent.getResources(), "Cannot return null from a non-@Nullable component method"));
  }

  /**
   * Settings first, then a fresh LocationListModel. The Context was given to the constructor in
   * getLocationListPresenter, and no Activity is set.
   */
  private LocationListPresenter injectLocationListPresenter(LocationListPresenter instance) {
    LocationListPresenterMembersInjector.setUserStore(
        instance,
        Preconditions.checkNotNull(
            appComponent.getSettings(), "Cannot return null from a non-@Nullable component method"));
    LocationListPresenterMembersInjector.setLocationListModel(instance, getLocationModel());
    return instance;
  }

  private LocationListPresenter getLocationListPresenter() {
    return injectLocationListPresenter(
        LocationListPresenterFactory.newInstance(contextProvider.get()));
  }

  private LocationActivity injectLocationActivity2(LocationActivity instance) {
    LocationActivityInjector.setPresenter(instance, getLocationListPresenter());
    return instance;
  }

  /**
   * Repository from getOrderRepo() is set after the constructor has taken the resources.
   */
  private RadiusMapModel injectRadiusMapModel(RadiusMapModel instance) {
    RadiusMapModelMembersInjector.setRepository(
        instance,
        Preconditions.checkNotNull(
            appComponent.getOrderRepo(), "Cannot return null from a non-@Nullable component method"));
    return instance;
  }

  /**
   * Factory gets resources first; injectRadiusMapModel then adds the repository. The factory is
   * requested again on every call.
   */
  private RadiusMapModel getRadiusMapModel() {
    return injectRadiusMapModel(RadiusMapModelFactory.newInstance(
        Preconditions.checkNotNull(
            appComponent.getResources(),
            "Cannot return null from a non-@Nullable component method")));
  }

  /**
   * Settings, then the cached Activity, then a new RadiusMapModel. The Context was already passed
   * to the constructor.
   */
  private SetLocationPresenter injectSetLocationPresenter(SetLocationPresenter instance) {
    SetLocationPresenterMembersInjector.setDataManager(
        instance,
        Preconditions.checkNotNull(
            appComponent.getSettings(), "Cannot return null from a non-@Nullable component method"));
    SetLocationPresenterMembersInjector.setActivity(instance, activityProvider.get());
    SetLocationPresenterMembersInjector.setLocationModel(instance, getRadiusMapModel());
    return instance;
  }

  private SetLocationPresenter getSetLocationPresenter() {
    return injectSetLocationPresenter(SetLocationPresenterFactory.newInstance(contextProvider.get()));
  }

  private SetLocationActivity injectSetLocationActivity2(SetLocationActivity instance) {
    SetLocationActivityInjector.setPresenter(instance, getSetLocationPresenter());
    return instance;
  }

  /**
   * Receives only the API service.
   */
  private PagesCargolinesActivity injectPagesCargolinesActivity2(PagesCargolinesActivity instance) {
    PagesCargolinesActivityInjector.setApiService(
        instance,
        Preconditions.checkNotNull(
            appComponent.getApiService(), "Cannot return null from a non-@Nullable component method"));
    return instance;
  }

  /**
   * Receives only the API service.
   */
  private ScheduleActivity injectScheduleActivity2(ScheduleActivity instance) {
    ScheduleActivityMembersInjector.setApiService(
        instance,
        Preconditions.checkNotNull(
            appComponent.getApiService(), "Cannot return null from a non-@Nullable component method"));
    return instance;
  }

  /**
   * Fresh string provider per call, wrapping AppComponent's resources.
   */
  private PromptStringProvider getImagePromptResources() {
    return new PromptStringProvider(
        Preconditions.checkNotNull(
            appComponent.getResources(), "Cannot return null from a non-@Nullable component method"));
  }

  /**
   * Five fields are set. Context and activity come from the memoized providers, and the
   * IntentUtils built here wraps that same Activity.
   */
  private ImagePromptPresenter injectImagePromptPresenter(ImagePromptPresenter instance) {
    ImagePromptPresenterMembersInjector.setContext(instance, contextProvider.get());
    ImagePromptPresenterMembersInjector.setActivity(instance, activityProvider.get());
    ImagePromptPresenterMembersInjector.setStringProvider(instance, getImagePromptResources());
    ImagePromptPresenterMembersInjector.setSession(
        instance,
        Preconditions.checkNotNull(
            appComponent.getSettings(), "Cannot return null from a non-@Nullable component method"));
    ImagePromptPresenterMembersInjector.setIntentUtils(instance, getIntentUtils());
    return instance;
  }

  /**
   * Starts from an empty presenter; injectImagePromptPresenter supplies every field.
   */
  private ImagePromptPresenter getImagePromptPresenter() {
    return injectImagePromptPresenter(ImagePromptPresenterFactory.newEmptyPresenter());
  }

  private FTutorialActivity injectFTutorialActivity2(FTutorialActivity instance) {
    FTutorialActivityInjector.injectPresenter(instance, getImagePromptPresenter());
    return instance;
  }

  private AuthorizedUsersActivity injectAuthorizedUsersActivity(AuthorizedUsersActivity instance) {
    AuthorizedUsersMembersInjector.setApiService(
        instance,
        Preconditions.checkNotNull(
            appComponent.getApiService(), "Cannot return null from a non-@Nullable component method"));
    return instance;
  }

  private CreateAuthorizedUserActivity injectCreateAuthorizedUserActivity(
      CreateAuthorizedUserActivity instance) {
    CreateAuthorizedUserActivityMembersInjector.setApiService(
        instance,
        Preconditions.checkNotNull(
            appComponent.getApiService(), "Cannot return null from a non-@Nullable component method"));
    return instance;
  }

  /**
   * Same two-phase setup as HsDeliveryEpodModel: resources go to the constructor, then the
   * app-initializer object is set as the repository.
   */
  private PicCommentModel injectPicCommentModel(PicCommentModel instance) {
    PicCommentModelMembersInjector.injectRepository(
        instance,
        Preconditions.checkNotNull(
            appComponent.getAppInitializer(), "Cannot return null from a non-@Nullable component method"));
    return instance;
  }

  /**
   * Factory is requested again on every call, then the repository is injected before the model is
   * returned.
   */
  private PicCommentModel getPicCommentModel() {
    return injectPicCommentModel(PicCommentModelFactory.newInstance(
        Preconditions.checkNotNull(
            appComponent.getResources(),
            "Cannot return null from a non-@Nullable component method")));
  }

  /**
   * Same three base steps as the upload presenters, then this presenter's own fresh
   * PicCommentModel.
   */
  private RemarkPresenter injectRemarkPresenter(RemarkPresenter instance) {
    IPicCommentPresenter_MembersInjector.injectMContext(instance, contextProvider.get());
    IPicCommentPresenter_MembersInjector.injectMActivity(instance, activityProvider.get());
    BaseUploadPicPresenterMembersInjector.injectHelper(
        instance,
        Preconditions.checkNotNull(
            appComponent.getSettings(), "Cannot return null from a non-@Nullable component method"));
    RemarkPresenter_MembersInjector.injectOrderModel(instance, getPicCommentModel());
    return instance;
  }

  private RemarkPresenter getRemarkPresenter() {
    return injectRemarkPresenter(RemarkPresenter_Factory.newInstance());
  }

  private RemarkActivity injectRemarkActivity2(RemarkActivity instance) {
    RemarkActivityInjector.setPresenter(instance, getRemarkPresenter());
    return instance;
  }

  /**
   * Collects the two inputs that build() requires. Calling a setter twice keeps only the last
   * value.
   */
  public static final class Builder {
    private ActivityModule activityModuleField;

    private AppComponent appComponentField;

    private Builder() {}

    /**
     * checkBuilderRequirement throws IllegalStateException naming the missing type when a field
     * was never set. The module is checked before the app component. Each build() returns a new
     * component with its own memoized providers, so activities injected by different components do
     * not share an Activity or Context through them.
     */
    public ActivityComponent build() {
      Preconditions.checkBuilderRequirement(activityModuleField, ActivityModule.class);
      Preconditions.checkBuilderRequirement(appComponentField, AppComponent.class);
      return new ActivityComponent2(this);
    }

    /**
     * A null module is rejected here with NullPointerException instead of at build().
     */
    public Builder activityModule(ActivityModule activityModule) {
      this.activityModuleField = Preconditions.checkNotNull(activityModule);
      return this;
    }

    /**
     * A null app component is rejected here with NullPointerException, so build() only sees
     * non-null values.
     */
    public Builder appComponent(AppComponent appComponent) {
      this.appComponentField = Preconditions.checkNotNull(appComponent);
      return this;
    }
  }
}
