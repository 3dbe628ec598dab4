// Stand-in for the Baidu map SDK's BMapManager: only hands out the application context.
package com.baidu.mapapi;

import android.content.Context;

public final class BMapManager {
    private static volatile Context appContext;

    private BMapManager() {
    }

    /**
     * The application context the Baidu stand-ins were given (recorded when a MapView,
     * TextureMapView or LocationClient is created); null if none has been created yet.
     */
    public static Context getContext() {
        return appContext;
    }

    /** Stand-in hook: records the application context of a context handed to a Baidu stand-in. */
    public static void setContext(Context context) {
        if (context != null && appContext == null) {
            Context app = context.getApplicationContext();
            appContext = app != null ? app : context;
        }
    }
}
