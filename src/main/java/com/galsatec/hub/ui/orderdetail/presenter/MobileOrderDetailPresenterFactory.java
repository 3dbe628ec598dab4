/*
 * Creates MobileOrderDetailPresenter for Dagger. provideInstance calls the no-argument constructor
 * and fills the base map presenter's context, activity, IntentUtils and BaseMapModel through
 * BaseMapPresenter_MembersInjector. It then passes the OrderMapModel to
 * OrderDetailMapPresenterInjector.setOrderDetailRepository. get() forwards the five stored
 * providers, while newInstance skips every injection step.
 */
package com.galsatec.hub.ui.orderdetail.presenter;

import android.app.Activity;
import android.content.Context;

import com.galsatec.comm.tools.IntentUtils;
import com.galsatec.comm.ui.map.model.BaseMapModel;
import com.galsatec.comm.ui.map.presenter.BaseMapPresenter_MembersInjector;
import com.galsatec.hub.ui.orderdetail.model.OrderMapModel;

import javax.inject.Provider;

public final class MobileOrderDetailPresenterFactory implements dagger.internal.Factory<MobileOrderDetailPresenter> {

    private Provider<Context> contextProvider;
    private Provider<Activity> activityProvider;
    private Provider<IntentUtils> intentUtilsProvider;
    private Provider<BaseMapModel> mapModelProvider;

    /**
     * The only provider handed to OrderDetailMapPresenterInjector rather than
     * BaseMapPresenter_MembersInjector.
     */
    private Provider<OrderMapModel> modelProvider;

    public MobileOrderDetailPresenterFactory(Provider<Context> contextProvider, Provider<Activity> activityProvider, Provider<IntentUtils> intentUtilsProvider, Provider<BaseMapModel> mapModelProvider, Provider<OrderMapModel> modelProvider) {
        this.contextProvider = contextProvider;
        this.activityProvider = activityProvider;
        this.intentUtilsProvider = intentUtilsProvider;
        this.mapModelProvider = mapModelProvider;
        this.modelProvider = modelProvider;
    }

    @Override
    public MobileOrderDetailPresenter get() {
        return provideInstance(contextProvider, activityProvider, intentUtilsProvider, mapModelProvider, modelProvider);
    }

    public static MobileOrderDetailPresenter provideInstance(Provider<Context> contextProvider, Provider<Activity> activityProvider, Provider<IntentUtils> intentUtilsProvider, Provider<BaseMapModel> mapModelProvider, Provider<OrderMapModel> modelProvider) {
        MobileOrderDetailPresenter instance = new MobileOrderDetailPresenter();
        // The base presenter fields are set before the order map model, and each provider is read
        // once per instance.
        BaseMapPresenter_MembersInjector.injectMContext(instance, contextProvider.get());
        BaseMapPresenter_MembersInjector.injectMActivity(instance, activityProvider.get());
        BaseMapPresenter_MembersInjector.injectIntentUtils(instance, intentUtilsProvider.get());
        BaseMapPresenter_MembersInjector.injectMModel(instance, mapModelProvider.get());
        OrderDetailMapPresenterInjector.setOrderDetailRepository(instance, modelProvider.get());
        return instance;
    }

    public static MobileOrderDetailPresenter newInstance() {
        return new MobileOrderDetailPresenter();
    }
}
