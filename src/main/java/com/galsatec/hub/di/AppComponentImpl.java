/*
 * Builds and holds the app-wide object graph: initialize wraps each module factory in a caching
 * provider, the getters hand out those cached objects, and the inject methods copy them into
 * fields of objects that already exist. Networking is chained: the HTTP client needs the
 * preferences and context providers, the API service needs the client, and five repository
 * providers need the API service. Each provider creates its object once per component, so every
 * getter and inject call on the same component sees the same instance of each type. A component
 * comes only from Builder, which requires an AppModule before build.
 */
package com.galsatec.hub.di;

import android.content.Context;
import android.content.res.Resources;

import com.galsatec.comm.manager.SettingManager;
import com.galsatec.hub.controller.DriverCheckIn;
import com.galsatec.hub.controller.DriverCheckInInjector;
import com.galsatec.hub.controller.HubDao;
import com.galsatec.hub.controller.OrderSelectionInjector;
import com.galsatec.hub.controller.OrderSelectionManager;
import com.galsatec.hub.data.remote.ApiService;
import com.galsatec.hub.data.repository.FileUploader;
import com.galsatec.hub.data.repository.HubRepository;
import com.galsatec.hub.data.repository.LocationRepository;
import com.galsatec.hub.data.repository.LogReporter;
import com.galsatec.hub.data.repository.UserRepository;
import com.galsatec.hub.di.module.ApiServiceFactory;
import com.galsatec.hub.di.module.AppModule;
import com.galsatec.hub.di.module.ContextFactory;
import com.galsatec.hub.di.module.ContextRepositoryFactory;
import com.galsatec.hub.di.module.HubClientFactory;
import com.galsatec.hub.di.module.ItemRepositoryFactory;
import com.galsatec.hub.di.module.NetworkModule;
import com.galsatec.hub.di.module.OkHttpClientFactory;
import com.galsatec.hub.di.module.OrderRepositoryFactory;
import com.galsatec.hub.di.module.PreferencesFactory;
import com.galsatec.hub.di.module.ResourcesFactory;
import com.galsatec.hub.di.module.SessionRepositoryFactory;
import com.galsatec.hub.di.module.SettingManagerFactory;
import com.galsatec.hub.di.module.SyncRepositoryFactory;
import com.galsatec.hub.model.LogHelper;
import com.galsatec.hub.model.LogHelper_MembersInjector;
import com.galsatec.hub.model.message.InvitationMsgDelegate;
import com.galsatec.hub.model.message.InvitationMsgDelegate_MembersInjector;
import com.galsatec.hub.model.message.MsgAdapterDelegate;
import com.galsatec.hub.model.message.MsgAdapterDelegate_MembersInjector;
import com.galsatec.hub.ui.ocr.EpodUploader;
import com.galsatec.hub.ui.ocr.EpodUploader_MembersInjector;
import com.galsatec.hub.ui.scan.HandshakeInteractor;
import com.galsatec.hub.ui.scan.HandshakeInteractorMembersInjector;
import com.galsatec.hub.ui.scan.HandshakePresenter;
import com.galsatec.hub.ui.scan.HandshakePresenterInjector;
import com.galsatec.hub.util.AppPreferences;
import com.galsatec.hub.util.BatchRatingController;
import com.galsatec.hub.util.RatingControllerInjector;

import dagger.internal.DoubleCheck;
import dagger.internal.Preconditions;

import javax.inject.Provider;

import okhttp3.OkHttpClient;

public final class AppComponentImpl implements AppComponent {
  /**
   * Shared API service, passed to the five repository factories in initialize and injected into
   * five of the targets below.
   */
  private Provider<ApiService> apiService;

  private Provider<Context> context;

  /**
   * Preferences object; it feeds the HTTP client and API service factories, is returned by
   * getSettings and is injected into seven targets.
   */
  private Provider<AppPreferences> helper;

  /**
   * UserRepository from SyncRepositoryFactory, returned by getLocalStore; no inject method here
   * uses it.
   */
  private Provider<UserRepository> repository;

  /**
   * FileUploader from SessionRepositoryFactory, reachable through getAppInitializer.
   */
  private Provider<FileUploader> messageRepository;

  /**
   * HubRepository from ContextRepositoryFactory; exposed as getRemoteStore and injected into five
   * targets, so all of them share one instance.
   */
  private Provider<HubRepository> rxOrderUtils;

  private Provider<OkHttpClient> okHttpClient;

  private Provider<LogReporter> reportLog;

  private Provider<SettingManager> settingManager;

  /**
   * LocationRepository from ItemRepositoryFactory, reachable only through getOrderRepo.
   */
  private Provider<LocationRepository> reportDao;

  private Provider<Resources> resources;

  /**
   * Built from AppModule alone, without the API service; it is injected into four targets but no
   * getter returns it.
   */
  private Provider<HubDao> dbManager;

  /**
   * Private so that instances come only from Builder.build, which has already checked that
   * appModule is set.
   */
  private AppComponentImpl(Builder builder) {
    this.initialize(builder);
  }

  public static Builder builder() {
    return new Builder();
  }

  /**
   * Assignment order matters because each factory receives the provider fields it depends on:
   * helper and context must be set before okHttpClient, okHttpClient before apiService, and
   * apiService before the repository providers. Moving a line earlier would pass a still-null
   * field. DoubleCheck.provider makes each provider create its object on the first get() and
   * return that same object afterwards, with locking so concurrent first calls still yield one
   * instance.
   */
  private void initialize(final Builder builder) {
    this.context = DoubleCheck.provider(ContextFactory.create(builder.appModule));
    this.resources = DoubleCheck.provider(ResourcesFactory.create(builder.appModule));
    this.helper = DoubleCheck.provider(PreferencesFactory.create(builder.appModule));
    this.okHttpClient = DoubleCheck.provider(OkHttpClientFactory.create(builder.networkModule, this.helper, this.context));
    this.apiService = DoubleCheck.provider(ApiServiceFactory.create(builder.networkModule, this.okHttpClient, this.helper));
    this.repository = DoubleCheck.provider(SyncRepositoryFactory.create(builder.appModule, this.apiService));
    this.rxOrderUtils = DoubleCheck.provider(ContextRepositoryFactory.create(builder.appModule, this.apiService));
    this.settingManager = DoubleCheck.provider(SettingManagerFactory.create(builder.appModule));
    this.messageRepository = DoubleCheck.provider(SessionRepositoryFactory.create(builder.appModule, this.apiService));
    this.reportLog = DoubleCheck.provider(OrderRepositoryFactory.create(builder.appModule, this.apiService));
    this.reportDao = DoubleCheck.provider(ItemRepositoryFactory.create(builder.appModule, this.apiService));
    this.dbManager = DoubleCheck.provider(HubClientFactory.create(builder.appModule));
  }

  /**
   * Each getter returns the cached object, so the first call to a getter is what triggers
   * creation.
   */
  @Override
  public Context getApplicationContext() {
    return context.get();
  }

  @Override
  public Resources getResources() {
    return resources.get();
  }

  @Override
  public AppPreferences getSettings() {
    return helper.get();
  }

  @Override
  public UserRepository getLocalStore() {
    return repository.get();
  }

  @Override
  public HubRepository getRemoteStore() {
    return rxOrderUtils.get();
  }

  @Override
  public ApiService getApiService() {
    return apiService.get();
  }

  @Override
  public SettingManager getSettingManager() {
   return settingManager.get();
  }
  @Override
  public FileUploader getAppInitializer() {
    return messageRepository.get();
  }

  @Override
  public LogReporter getTripRepo() {
    return reportLog.get();
  }

  @Override
  public LocationRepository getOrderRepo() {
    return reportDao.get();
  }
  /**
   * Each public inject overload forwards to a private helper that sets the target's fields through
   * its injector class; the component never constructs these targets, so the caller must pass an
   * existing instance.
   */
  @Override
  public void inject(InvitationMsgDelegate invitationMsgDelegate) {
    injectInvitationMsgDelegate(invitationMsgDelegate);
  }

  @Override
  public void inject(BatchRatingController batchRatingController) {
    injectBatchRatingController(batchRatingController);
  }
  @Override
  public void inject(OrderSelectionManager baseActivity) {
    injectBaseActivity(baseActivity);
  }
   @Override
   public void inject(DriverCheckIn baseService){
    injectBaseService(baseService);
  }

  @Override
  public void inject(HandshakeInteractor handshakeInteractor) {
    injectHandshakeInteractor(handshakeInteractor);
  }

  @Override
  public void inject(HandshakePresenter handshakePresenter) {
    injectHandshakePresenter(handshakePresenter);
  }

  @Override
  public void inject(MsgAdapterDelegate invitationMsgDelegate) {
    injectMsgAdapterDelegate(invitationMsgDelegate);
  }

  @Override
  public void inject(LogHelper logHelper) {
    injectLogHelper(logHelper);
  }
  @Override
  public void inject(EpodUploader epodUploader) {
     injectEpodUploader(epodUploader);
  }

  private InvitationMsgDelegate injectInvitationMsgDelegate(
      InvitationMsgDelegate instance) {
    InvitationMsgDelegate_MembersInjector.injectApiService(instance, apiService.get());
    return instance;
  }

  private BatchRatingController injectBatchRatingController(
      BatchRatingController instance) {
    RatingControllerInjector.setRatingService(instance, rxOrderUtils.get());
    RatingControllerInjector.setLocationStore(instance, helper.get());
    return instance;
  }

  /**
   * The HubDao and HubRepository set here are the same objects the other targets receive, so any
   * state held in them is shared across those targets.
   */
  private OrderSelectionManager injectBaseActivity(OrderSelectionManager instance) {
    OrderSelectionInjector.injectApiService(instance, apiService.get());
    OrderSelectionInjector.injectSettingStore(instance, helper.get());
    OrderSelectionInjector.injectHubDao(instance, dbManager.get());
    OrderSelectionInjector.injectRepository(instance, rxOrderUtils.get());
    return instance;
  }

  /**
   * Same wiring as OrderSelectionManager minus the HubDao.
   */
  private DriverCheckIn injectBaseService(DriverCheckIn instance){
    DriverCheckInInjector.injectApiService(instance, apiService.get());
    DriverCheckInInjector.injectSettingStore(instance, helper.get());
    DriverCheckInInjector.injectRepository(instance, rxOrderUtils.get());
    return instance;
  }

  /**
   * HandshakeInteractor and HandshakePresenter receive the same three singletons; only the setter
   * names on their injector classes differ.
   */
  private HandshakeInteractor injectHandshakeInteractor(HandshakeInteractor instance) {
    HandshakeInteractorMembersInjector.setSession(instance, helper.get());
    HandshakeInteractorMembersInjector.setApiService(instance, apiService.get());
    HandshakeInteractorMembersInjector.setTokenRepository(instance, dbManager.get());
    return instance;
  }

  private HandshakePresenter injectHandshakePresenter(HandshakePresenter instance) {
    HandshakePresenterInjector.setSession(instance, helper.get());
    HandshakePresenterInjector.setApiService(instance, apiService.get());
    HandshakePresenterInjector.setOrderRepository(instance, dbManager.get());
    return instance;
  }

  private MsgAdapterDelegate injectMsgAdapterDelegate(
      MsgAdapterDelegate instance) {
    MsgAdapterDelegate_MembersInjector.injectRxOrderUtils(instance, rxOrderUtils.get());
    MsgAdapterDelegate_MembersInjector.injectDbManager(instance, dbManager.get());
    return instance;
  }

  /**
   * The only target that receives reportLog, which is otherwise reachable only through
   * getTripRepo.
   */
  private LogHelper injectLogHelper(LogHelper instance) {
    LogHelper_MembersInjector.injectMRxReportLog(instance, reportLog.get());
    LogHelper_MembersInjector.injectSHelper(instance, helper.get());
    return instance;
  }

  private EpodUploader injectEpodUploader(EpodUploader instance) {
    EpodUploader_MembersInjector.injectRxOrderUtils(instance, rxOrderUtils.get());
    EpodUploader_MembersInjector.injectSHelper(instance, helper.get());
    return instance;
  }


  /**
   * Only appModule has a setter, so networkModule stays null until build fills it.
   */
  public static final class Builder {
    private AppModule appModule;
    private NetworkModule networkModule;

    private Builder() {
    }

    /**
     * Throws IllegalStateException when appModule was never set; a missing NetworkModule is
     * replaced by a default instance, since its constructor needs nothing from the caller.
     */
    public AppComponent build() {
      Preconditions.checkBuilderRequirement(this.appModule, AppModule.class);
      if (this.networkModule == null) {
        this.networkModule = new NetworkModule();
      }
      return new AppComponentImpl(this);
    }

    /**
     * Rejects null immediately with a NullPointerException rather than waiting for build, and
     * returns this for chaining.
     */
    public Builder appModule(AppModule appModule) {
      this.appModule = Preconditions.checkNotNull(appModule);
      return this;
    }
  }
}
