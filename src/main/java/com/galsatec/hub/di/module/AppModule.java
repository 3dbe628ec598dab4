/*
 * Declares the application-wide bindings: the application Context, Resources, ContentResolver,
 * AppPreferences, a SettingManager, a HubDao taken from ServiceLocator, and five objects that each
 * receive the ApiService. The preferences and content resolver are created once in the constructor
 * and returned as they are, so every binding that uses preferences shares one instance. The
 * repository methods call provideApplicationContext directly instead of receiving a Context from
 * the graph.
 */
package com.galsatec.hub.di.module;

import android.content.ContentResolver;
import android.content.Context;
import android.content.res.Resources;

import com.galsatec.comm.di.scope.ContextLife;
import com.galsatec.comm.manager.SettingManager;
import com.galsatec.hub.HubApplication;
import com.galsatec.hub.ServiceLocator;
import com.galsatec.hub.controller.HubDao;
import com.galsatec.hub.data.remote.ApiService;
import com.galsatec.hub.data.repository.FileUploader;
import com.galsatec.hub.data.repository.HubRepository;
import com.galsatec.hub.data.repository.LocationRepository;
import com.galsatec.hub.data.repository.LogReporter;
import com.galsatec.hub.data.repository.UserRepository;
import com.galsatec.hub.util.AppPreferences;

import dagger.Module;
import dagger.Provides;

import javax.inject.Singleton;

@Module
public class AppModule {

    private final HubApplication application;
    private final AppPreferences preferences;
    private ContentResolver contentResolver;

    /**
     * The application must be non-null, because the constructor builds AppPreferences from it and
     * reads its content resolver right away; both values are then fixed for the module's lifetime.
     */
    public AppModule(HubApplication application) {
        this.application = application;
        this.preferences = new AppPreferences(this.application);
        this.contentResolver = this.application.getContentResolver();
    }

    /**
     * The "Application" qualifier here must match the one on the Context parameter of
     * NetworkModule.provideHttpClient, or that injection point finds no binding.
     */
    @Provides
    @Singleton
    @ContextLife("Application")
    public Context provideApplicationContext() {
        return application.getApplicationContext();
    }

    @Provides
    @Singleton
    protected Resources provideResources() {
        return application.getResources();
    }

    @Provides
    @Singleton
    protected AppPreferences providePreferences() {
        return preferences;
    }

    @Provides
    @Singleton
    protected ContentResolver provideContentResolver() {
        return contentResolver;
    }

    @Provides
    @Singleton
    protected HubRepository provideContextRepository(ApiService apiService) {
        // HubRepository takes the preferences before the ApiService, while UserRepository below
        // takes them after it.
        return new HubRepository(application.getApplicationContext(), preferences, apiService);
    }

    @Provides
    @Singleton
    protected UserRepository provideSyncRepository(ApiService apiService) {
        return new UserRepository(provideApplicationContext(), apiService, preferences);
    }

    @Provides
    @Singleton
    protected SettingManager provideSettingManager() {
        return SettingManager.getInstance();
    }

    @Provides
    @Singleton
    protected FileUploader provideSessionRepository(ApiService apiService) {
        return new FileUploader(provideApplicationContext(), apiService);
    }

    @Provides
    @Singleton
    protected LogReporter provideOrderRepository(ApiService apiService) {
        return new LogReporter(provideApplicationContext(), apiService);
    }

    @Provides
    @Singleton
    protected HubDao provideHubClient() {
        // Taken from ServiceLocator rather than built from this module's state; with @Singleton,
        // the graph keeps the first value returned here.
        return ServiceLocator.getInstance().getDataAccessor();
    }

    @Provides
    @Singleton
    protected LocationRepository provideItemRepository(ApiService apiService) {
        return new LocationRepository(provideApplicationContext(), apiService);
    }
}
