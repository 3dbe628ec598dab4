/*
 * Exposes the app-wide objects through getters. It also fills the injected fields of helpers that
 * no screen creates, such as message delegates, controllers and uploaders, through inject
 * overloads. Code that has no screen reaches the single instance through the nested holder's
 * static field.
 */
package com.galsatec.hub.di;

import android.content.Context;
import android.content.res.Resources;

import com.galsatec.comm.manager.SettingManager;
import com.galsatec.hub.controller.DriverCheckIn;
import com.galsatec.hub.controller.OrderSelectionManager;
import com.galsatec.hub.data.remote.ApiService;
import com.galsatec.hub.data.repository.FileUploader;
import com.galsatec.hub.data.repository.HubRepository;
import com.galsatec.hub.data.repository.LocationRepository;
import com.galsatec.hub.data.repository.LogReporter;
import com.galsatec.hub.data.repository.UserRepository;
import com.galsatec.hub.model.LogHelper;
import com.galsatec.hub.model.message.InvitationMsgDelegate;
import com.galsatec.hub.model.message.MsgAdapterDelegate;
import com.galsatec.hub.ui.ocr.EpodUploader;
import com.galsatec.hub.ui.scan.HandshakeInteractor;
import com.galsatec.hub.ui.scan.HandshakePresenter;
import com.galsatec.hub.util.AppPreferences;
import com.galsatec.hub.util.BatchRatingController;

/**
 * The app-wide component: its singletons, and the injection of the objects that no screen
 * creates. AppComponentImpl implements it; the application builds it once.
 */
public interface AppComponent {
    Context getApplicationContext();

    Resources getResources();

    AppPreferences getSettings();

    UserRepository getLocalStore();

    HubRepository getRemoteStore();

    ApiService getApiService();

    SettingManager getSettingManager();

    /**
     * Returns the FileUploader; go by the return type when picking this getter, and likewise for
     * the two getters below.
     */
    FileUploader getAppInitializer();

    LogReporter getTripRepo();

    LocationRepository getOrderRepo();

    /**
     * These overloads serve objects built outside any activity, so their dependencies come from
     * this component rather than from a per-screen one.
     */
    void inject(InvitationMsgDelegate invitationMsgDelegate);

    void inject(BatchRatingController batchRatingController);

    void inject(OrderSelectionManager orderSelectionManager);

    void inject(DriverCheckIn driverCheckIn);

    void inject(HandshakeInteractor handshakeInteractor);

    void inject(HandshakePresenter handshakePresenter);

    void inject(MsgAdapterDelegate msgAdapterDelegate);

    void inject(LogHelper logHelper);

    void inject(EpodUploader epodUploader);

    /**
     * Holds the component the application built, for the objects that have no screen to ask.
     */
    class AppComponentBuilder {
        /**
         * Stays null until it is assigned. Any helper that calls a getter or inject through it
         * before then gets a NullPointerException.
         */
        public static AppComponent instance;
    }
}
