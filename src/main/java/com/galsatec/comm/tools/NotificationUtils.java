package com.galsatec.comm.tools;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.provider.Settings;

import androidx.core.app.NotificationManagerCompat;

/**
 * Whether the system lets this app post notifications, and the way to the screen that changes it.
 */
public class NotificationUtils {

    public static boolean isNotificationEnabled(Context context) {
        // This reflects only the app-wide switch, not individual notification channels.
        return NotificationManagerCompat.from(context).areNotificationsEnabled();
    }

    /**
     * Opens the system's details page of this app.
     */
    public static void startAppDetailPage(Context context) {
        Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
        intent.setData(Uri.fromParts("package", context.getPackageName(), null));
        // The flag is needed because the context may not be an activity.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }
}
