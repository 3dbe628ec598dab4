package com.galsatec.comm.tools.notify;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.content.Context;
import android.os.Build;

import androidx.core.app.NotificationCompat;

/**
 * Posts the app's notifications: creates their channels and builds them in the common form.
 */
public class NotifyManager {
    private final Context context;
    private final NotificationManager notificationManager;

    public NotifyManager(Context context) {
        this.context = context;
        this.notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
    }

    public NotificationManager getNotificationManager() {
        return notificationManager;
    }

    /**
     * A silent channel has low importance (no sound or vibration); others high.
     */
    public void createNotificationChannel(String channelId, String name, boolean silent) {
        // Channels exist only from Android O on. Older versions take importance from the builder's
        // priority and defaults instead, so there this does nothing.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            NotificationChannel channel = new NotificationChannel(channelId, name,
                    silent ? NotificationManager.IMPORTANCE_LOW : NotificationManager.IMPORTANCE_HIGH);
            if (silent) {
                // Once a channel exists, the app cannot change its sound or vibration. Switching
                // an existing id between silent and loud needs a new channel id.
                channel.setSound(null, null);
                channel.enableVibration(false);
            }
            notificationManager.createNotificationChannel(channel);
        }
    }

    /**
     * A builder with title, text and small icon; a silent one alerts only on its first post (for
     * notifications updated in place), others use the default sound, vibration and light.
     */
    public NotificationCompat.Builder getDefaultBuilder(String channelId, String title, String content,
                                                       boolean autoCancel, int smallIcon, boolean silent) {
        NotificationCompat.Builder builder = new NotificationCompat.Builder(context, channelId)
                .setContentTitle(title)
                .setContentText(content)
                .setSmallIcon(smallIcon)
                .setAutoCancel(autoCancel)
                .setWhen(System.currentTimeMillis());
        if (silent) {
            // Posting again under the same id then updates the notification without a new sound or
            // vibration.
            builder.setOnlyAlertOnce(true);
        } else {
            builder.setDefaults(Notification.DEFAULT_ALL);
            // Priority and defaults count only below Android O; from O on, the channel's
            // importance decides.
            builder.setPriority(NotificationCompat.PRIORITY_HIGH);
        }
        return builder;
    }

    public void notifyNotify(int id, Notification notification) {
        // Posting under an id that is already shown replaces that notification.
        notificationManager.notify(id, notification);
    }

    public void clearAll() {
        // Removes every notification this app has posted.
        notificationManager.cancelAll();
    }
}
