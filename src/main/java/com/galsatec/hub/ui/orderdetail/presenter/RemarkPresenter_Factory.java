/*
 * Builds injected RemarkPresenter instances for Dagger. Each get creates a new presenter with the
 * no-argument constructor and then fills its fields from four providers. The context and activity
 * go through IPicCommentPresenter_MembersInjector, the AppPreferences go through
 * BaseUploadPicPresenterMembersInjector as the helper, and the PicCommentModel goes through
 * RemarkPresenter_MembersInjector. newInstance skips all injection.
 */
package com.galsatec.hub.ui.orderdetail.presenter;

import android.app.Activity;
import android.content.Context;

import com.galsatec.comm.ui.uploadpic.presenter.IPicCommentPresenter_MembersInjector;
import com.galsatec.hub.ui.orderdetail.model.PicCommentModel;
import com.galsatec.hub.ui.uploadpic.presenter.BaseUploadPicPresenterMembersInjector;
import com.galsatec.hub.util.AppPreferences;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class RemarkPresenter_Factory implements Factory<RemarkPresenter> {
    private Provider<Context> contextProvider;

    private Provider<Activity> activityProvider;

    /**
     * Feeds BaseUploadPicPresenterMembersInjector.injectHelper, not a field of its own name.
     */
    private Provider<AppPreferences> dataManagerProvider;

    private Provider<PicCommentModel> orderModelProvider;

    public RemarkPresenter_Factory(
            Provider<Context> contextProvider,
            Provider<Activity> activityProvider,
            Provider<AppPreferences> dataManagerProvider,
            Provider<PicCommentModel> orderModelProvider) {
        this.contextProvider = contextProvider;
        this.activityProvider = activityProvider;
        this.dataManagerProvider = dataManagerProvider;
        this.orderModelProvider = orderModelProvider;
    }

    public static RemarkPresenter_Factory create(
            Provider<Context> contextProvider,
            Provider<Activity> activityProvider,
            Provider<AppPreferences> dataManagerProvider,
            Provider<PicCommentModel> orderModelProvider) {
        return new RemarkPresenter_Factory(
                contextProvider, activityProvider, dataManagerProvider, orderModelProvider);
    }

    @Override
    public RemarkPresenter get() {
        // Builds a new instance on every call and asks each provider again, so scoping depends on
        // the providers passed in.
        return provideInstance(contextProvider, activityProvider, dataManagerProvider, orderModelProvider);
    }

    public static RemarkPresenter provideInstance(
            Provider<Context> contextProvider,
            Provider<Activity> activityProvider,
            Provider<AppPreferences> dataManagerProvider,
            Provider<PicCommentModel> orderModelProvider) {
        // Fields are injected after construction, so the constructor must not use mContext,
        // mActivity, the helper or orderModel.
        RemarkPresenter instance = new RemarkPresenter();
        IPicCommentPresenter_MembersInjector.injectMContext(instance, contextProvider.get());
        IPicCommentPresenter_MembersInjector.injectMActivity(instance, activityProvider.get());
        BaseUploadPicPresenterMembersInjector.injectHelper(instance, dataManagerProvider.get());
        RemarkPresenter_MembersInjector.injectOrderModel(instance, orderModelProvider.get());
        return instance;
    }

    /**
     * Returns a presenter with every injected field still null; it is usable only if the caller
     * injects it later, for example through RemarkPresenter_MembersInjector.
     */
    public static RemarkPresenter newInstance() {
        return new RemarkPresenter();
    }
}
