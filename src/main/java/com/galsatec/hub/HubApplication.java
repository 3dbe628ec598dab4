package com.galsatec.hub;

import android.app.Application;

import com.galsatec.hub.api.HubApi;
import com.galsatec.hub.di.AppComponent;
import com.galsatec.hub.di.AppComponentImpl;
import com.galsatec.hub.di.module.AppModule;

/**
 * The application: opens the app-wide state (ServiceLocator), points the server calls at the
 * stored server host, and builds the app component that every screen's component stands on.
 */
public class HubApplication extends Application {
    private AppComponent appComponent;

    @Override
    public void onCreate() {
        super.onCreate();
        ServiceLocator.getInstance().init(this);
        HubApi.initServerHost(this);
        appComponent = AppComponentImpl.builder().appModule(new AppModule(this)).build();
        AppComponent.AppComponentBuilder.instance = appComponent;
    }

    public AppComponent getAppComponent() {
        return appComponent;
    }
}
