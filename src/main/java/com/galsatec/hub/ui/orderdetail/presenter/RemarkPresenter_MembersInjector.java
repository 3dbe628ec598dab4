/*
 * Performs field injection on a RemarkPresenter that already exists. It uses the same four
 * providers, in the same order, as RemarkPresenter_Factory.provideInstance. The static
 * injectOrderModel is shared with that factory, so both paths assign orderModel the same way.
 */
package com.galsatec.hub.ui.orderdetail.presenter;

import android.app.Activity;
import android.content.Context;

import com.galsatec.comm.ui.uploadpic.presenter.IPicCommentPresenter_MembersInjector;
import com.galsatec.hub.ui.orderdetail.model.PicCommentModel;
import com.galsatec.hub.ui.uploadpic.presenter.BaseUploadPicPresenterMembersInjector;
import com.galsatec.hub.util.AppPreferences;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class RemarkPresenter_MembersInjector implements MembersInjector<RemarkPresenter> {
    private Provider<Context> contextProvider;

    private Provider<Activity> activityProvider;

    private Provider<AppPreferences> dataManagerProvider;

    private Provider<PicCommentModel> orderModelProvider;

    public RemarkPresenter_MembersInjector(
            Provider<Context> contextProvider,
            Provider<Activity> activityProvider,
            Provider<AppPreferences> dataManagerProvider,
            Provider<PicCommentModel> orderModelProvider) {
        this.contextProvider = contextProvider;
        this.activityProvider = activityProvider;
        this.dataManagerProvider = dataManagerProvider;
        this.orderModelProvider = orderModelProvider;
    }

    /**
     * Calls each provider once per injection and sets the inherited context, activity and helper
     * before this class's own model.
     */
    @Override
    public void injectMembers(RemarkPresenter instance) {
        IPicCommentPresenter_MembersInjector.injectMContext(instance, contextProvider.get());
        IPicCommentPresenter_MembersInjector.injectMActivity(instance, activityProvider.get());
        BaseUploadPicPresenterMembersInjector.injectHelper(instance, dataManagerProvider.get());
        injectOrderModel(instance, orderModelProvider.get());
    }

    /**
     * Writes the package-private field directly; no check is made, so a null model is stored as
     * given.
     */
    public static void injectOrderModel(RemarkPresenter instance, PicCommentModel orderModel) {
        instance.orderModel = orderModel;
    }
}
