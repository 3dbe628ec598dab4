package com.velnetor.dbo.sdk.common;

import android.util.Log;

/**
 * Debug log of the browser SDK.
 */
public final class DboLog {

    /**
     * No instances; the class is only used statically.
     */
    private DboLog() {
    }

    public static void log(String tag, String message) {
        // Always logged at debug level, whatever the message.
        Log.d(tag, message);
    }
}
