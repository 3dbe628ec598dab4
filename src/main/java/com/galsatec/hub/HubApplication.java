package com.galsatec.hub;

import android.app.Application;
import android.content.Intent;

import com.galsatec.hub.api.HubApi;
import com.galsatec.hub.di.AppComponent;
import com.galsatec.hub.di.AppComponentImpl;
import com.galsatec.hub.di.module.AppModule;
import com.galsatec.hub.service.GpsService;
import com.galsatec.hub.service.UploadFileService;

/**
 * The application: opens the app-wide state (ServiceLocator), points the server calls at the
 * stored server host, builds the app component that every screen's component stands on, and
 * starts the background upload and location services.
 */
public class HubApplication extends Application {
    private AppComponent appComponent;

    @Override
    public void onCreate() {
        super.onCreate();
        // Runs first, so the calls below and the services find the app-wide state ready.
        ServiceLocator.getInstance().init(this);
        // Set before the component is built, because the component's ApiService calls the stored
        // host.
        HubApi.initServerHost(this);
        initAppComponent();
        // queued pictures and cached handshakes are sent in the background; the position is kept
        startService(new Intent(this, UploadFileService.class));
        startService(new Intent(this, GpsService.class));
    }

    /**
     * Builds the app component, whose ApiService calls the stored server host; built again when
     * that host changes, so the screens opened after it call the new host.
     */
    public void initAppComponent() {
        appComponent = AppComponentImpl.builder().appModule(new AppModule(this)).build();
        // The static reference always points at the latest build, for code that reaches it without
        // the application.
        AppComponent.AppComponentBuilder.instance = appComponent;
    }

    public AppComponent getAppComponent() {
        return appComponent;
    }
}
