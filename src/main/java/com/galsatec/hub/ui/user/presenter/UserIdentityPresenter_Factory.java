/*
 * Creates UserIdentityPresenter instances by calling the no-argument constructor and then filling
 * fields from six providers. Context, activity and intent utilities go into base-class fields
 * through IUserInfoPresenter_MembersInjector; the model, preferences and location provider go in
 * through UserIdentityPresenter_MembersInjector. Each get call builds a new presenter.
 */
package com.galsatec.hub.ui.user.presenter;

import android.app.Activity;
import android.content.Context;

import com.galsatec.comm.tools.IntentUtils;
import com.galsatec.comm.tools.RxBaiduLocation;
import com.galsatec.comm.ui.user.presenter.IUserInfoPresenter_MembersInjector;
import com.galsatec.hub.ui.user.model.UserIdentityModel;
import com.galsatec.hub.util.AppPreferences;

import javax.inject.Provider;

/**
 * Every provider must be non-null, since createPresenter calls get on each one.
 */
public final class UserIdentityPresenter_Factory implements dagger.internal.Factory<UserIdentityPresenter> {
    private Provider<Context> contextProvider;

    private Provider<Activity> activityProvider;

    private Provider<IntentUtils> intentUtilsProvider;

    private Provider<UserIdentityModel> modelProvider;

    private Provider<AppPreferences> appSettingsProvider;

    private Provider<RxBaiduLocation> locationProvider;

    /**
     * Stores the providers only; no values are fetched until a presenter is built.
     */
    public UserIdentityPresenter_Factory(
            Provider<Context> contextProvider,
            Provider<Activity> activityProvider,
            Provider<IntentUtils> intentUtilsProvider,
            Provider<UserIdentityModel> modelProvider,
            Provider<AppPreferences> appSettingsProvider,
            Provider<RxBaiduLocation> locationProvider) {
        this.contextProvider = contextProvider;
        this.activityProvider = activityProvider;
        this.intentUtilsProvider = intentUtilsProvider;
        this.modelProvider = modelProvider;
        this.appSettingsProvider = appSettingsProvider;
        this.locationProvider = locationProvider;
    }

    @Override
    public UserIdentityPresenter get() {
        // Returns a new presenter on every call, with no caching.
        return createPresenter();
    }

    public UserIdentityPresenter createPresenter() {
        return newInstance(contextProvider, activityProvider, intentUtilsProvider, modelProvider, appSettingsProvider, locationProvider);
    }

    /**
     * Each provider's get is called once per presenter, and base-class fields are set before this
     * class's own fields.
     */
    public static UserIdentityPresenter newInstance(Provider<Context> contextProvider, Provider<Activity> activityProvider, Provider<IntentUtils> intentUtilsProvider, Provider<UserIdentityModel> modelProvider, Provider<AppPreferences> appSettingsProvider, Provider<RxBaiduLocation> locationProvider) {
        UserIdentityPresenter userIdentityPresenter = new UserIdentityPresenter();
        // These three fields belong to the IUserInfoPresenter base, so its injector sets them.
        IUserInfoPresenter_MembersInjector.injectMContext(userIdentityPresenter, contextProvider.get());
        IUserInfoPresenter_MembersInjector.injectMActivity(userIdentityPresenter, activityProvider.get());
        IUserInfoPresenter_MembersInjector.injectIntentUtils(userIdentityPresenter, intentUtilsProvider.get());
        UserIdentityPresenter_MembersInjector.injectModel(userIdentityPresenter, modelProvider.get());
        UserIdentityPresenter_MembersInjector.injectAppSettings(userIdentityPresenter, appSettingsProvider.get());
        // Sets the field named locationProvider, which startLogic subscribes to.
        UserIdentityPresenter_MembersInjector.injectLocation(userIdentityPresenter, locationProvider.get());
        return userIdentityPresenter;
    }

    /**
     * Returns a presenter with no fields injected, so model, appSettings and locationProvider are
     * all null.
     */
    public static UserIdentityPresenter createEmpty() {
        return new UserIdentityPresenter();
    }
}
