// Stand-in for the JPush SDK's JPushInterface: the broadcast action and extra names the app
// matches, no registration id (no push service is connected), and no notifications to clear.
package cn.jpush.android.api;

import android.content.Context;

public class JPushInterface {
    public static final String ACTION_REGISTRATION_ID = "cn.jpush.android.intent.REGISTRATION";
    public static final String ACTION_MESSAGE_RECEIVED = "cn.jpush.android.intent.MESSAGE_RECEIVED";
    public static final String ACTION_NOTIFICATION_RECEIVED =
            "cn.jpush.android.intent.NOTIFICATION_RECEIVED";
    public static final String ACTION_NOTIFICATION_OPENED =
            "cn.jpush.android.intent.NOTIFICATION_OPENED";
    public static final String EXTRA_REGISTRATION_ID = "cn.jpush.android.REGISTRATION_ID";
    public static final String EXTRA_EXTRA = "cn.jpush.android.EXTRA";

    private JPushInterface() {
    }

    /** Always null: this stand-in never registers with a push service. */
    public static String getRegistrationID(Context context) {
        return null;
    }

    /** Nothing to do: this stand-in never shows a notification. */
    public static void clearNotificationById(Context context, int notificationId) {
    }
}
