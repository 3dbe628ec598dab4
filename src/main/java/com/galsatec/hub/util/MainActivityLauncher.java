/*
 * Returns to MainActivity with CLEAR_TOP. No NEW_TASK flag is set, so Android expects the calling
 * context to be an Activity.
 */
package com.galsatec.hub.util;

import android.content.Context;
import android.content.Intent;

import com.galsatec.hub.ui.MainActivity;

public class MainActivityLauncher {
    /**
     * Starts MainActivity, clearing any activities above it.
     */
    public static void startMainActivity(Context context) {
        Intent intent = new Intent(context, MainActivity.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        context.startActivity(intent);
    }
}
