/*
 * Handles JPush broadcast intents on the IntentService worker thread, one intent at a time. A
 * clear action wipes all shown notifications. Registration-id and custom-message intents are only
 * logged. A received notification refreshes notifications and, for chat, may show a local
 * notification and send a chat broadcast. An opened notification is routed to an activity chosen
 * from its JSON extra. On API 26+ the service runs in the foreground for as long as it exists.
 */
package com.galsatec.hub.service;

import android.app.IntentService;
import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;

import androidx.core.app.NotificationCompat;

import cn.jpush.android.api.JPushInterface;

import com.growingio.android.sdk.autoburry.VdsAgent;
import com.galsatec.comm.bean.RatingAction;
import com.galsatec.comm.tools.notify.NotifyManager;
import com.galsatec.hub.R;
import com.galsatec.hub.ServiceLocator;
import com.galsatec.hub.model.ChatAction;
import com.galsatec.hub.model.MsgLoader;
import com.galsatec.hub.model.NotificationExtra;
import com.galsatec.hub.model.NotificationType;
import com.galsatec.hub.model.TokenOwnerRole;
import com.galsatec.hub.ui.ExceptionMsgActivity;
import com.galsatec.hub.ui.MainActivity;
import com.galsatec.hub.ui.NotificationMenuActivity;
import com.galsatec.hub.ui.OrderMsgActivity;
import com.galsatec.hub.ui.WelcomeActivity;
import com.galsatec.hub.util.AppPreferences;
import com.galsatec.hub.util.LogUtil;

import org.json.JSONObject;

public class NotificationService extends IntentService {
	
	private NotifyManager notifyManager;
	/**
	 * Read once in the constructor, so a change to the setting only applies to an instance created
	 * later.
	 */
	private boolean chatNotificationsEnabled;
	private AppPreferences appSettings;

	public NotificationService() {
		super("NotificationService");
		chatNotificationsEnabled = ServiceLocator.getInstance().getSettings().isChatNotifyFlag();
		appSettings = ServiceLocator.getInstance().getSettings();
	}

	@Override 
	public void onCreate() {
		super.onCreate();
		// On API 26+ it creates a silent high-importance channel (vibration off, no sound) and
		// goes foreground with notification id 6 and empty text. onDestroy removes that
		// notification again.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
			String channelId = "otms.notify.channel.jpush.service";
			NotificationChannel channel = new NotificationChannel(channelId, "JPush", NotificationManager.IMPORTANCE_HIGH);
			NotificationManager notificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
			channel.enableVibration(false);
			channel.setSound(null, null);

			notificationManager.createNotificationChannel(channel);
			Notification noti = new Notification.Builder(getApplicationContext(), channelId)
					.setContentTitle(getString(R.string.app_name))
					.setContentText("")
					.setSmallIcon(R.drawable.icon)
					.build();

			startForeground(6, noti);
		}
		// Created after the foreground step. Every later path that shows or clears notifications
		// depends on it.
		notifyManager = new NotifyManager(this);
	}

	@Override
	protected void onHandleIntent(Intent intent) {
		Bundle bundle = intent.getExtras();
        // The clear action is checked before the null-bundle test, so it works even when the
        // intent carries no extras.
        if ("com.galsatec.clear_notification".equals(intent.getAction())) {
            notifyManager.clearAll();
            return;
        } else if (bundle == null) {
            return;
        }

		if (JPushInterface.ACTION_REGISTRATION_ID.equals(intent.getAction())) {
            LogUtil.verbose("NotificationService", "[MyReceiver] 接收Registration Id : " + bundle.getString(JPushInterface.EXTRA_REGISTRATION_ID));

		} else if (JPushInterface.ACTION_MESSAGE_RECEIVED.equals(intent.getAction())) {
            LogUtil.verbose("NotificationService", "用户接收到推送下来的自定义消息");

		} else if (JPushInterface.ACTION_NOTIFICATION_RECEIVED.equals(intent.getAction())) {
            LogUtil.verbose("NotificationService", "用户接收到推送下来的通知");
			handleNotificationExtras(bundle);

		} else if (JPushInterface.ACTION_NOTIFICATION_OPENED.equals(intent.getAction())) {
            LogUtil.verbose("NotificationService", "用户点击打开了通知");

            try {
                //打开自定义的Activity
                String jPushData = bundle.getString(JPushInterface.EXTRA_EXTRA);
                LogUtil.verbose("NotificationService", "JPush json---" + jPushData);

                // A null or malformed extra makes this line throw. The catch below then logs it,
                // and no activity is started.
                JSONObject json = new JSONObject(jPushData);
                // optInt returns 0 when the key is missing, and 0 is then passed to
                // clearNotificationById.
                int notifyId = json.optInt( "notifyInfoId");
                // An unknown or empty name leaves the type null, so the WelcomeActivity default
                // applies.
                NotificationType notificationType = null;
                try {
                    notificationType = NotificationType.valueOf(json.optString("notificationTypeName"));
                } catch (IllegalArgumentException ignored) {
                    LogUtil.verbose("NotificationService", "Unknown notificationTypeName");
                }

                //Go to WelcomeActivity
                Intent intent2 = new Intent(this, WelcomeActivity.class);

                // The checks compare a single enum value, so at most one branch replaces the
                // WelcomeActivity target. For example, "rating" opens MainActivity with a
                // RatingAction for the order.
                if (notificationType != null) {
                    if (notificationType == NotificationType.chat) {
                        intent2 = new Intent(this, NotificationMenuActivity.class);
                        LogUtil.verbose("NotificationService", "Go to NotificationMenuActivity");
                    } else if (notificationType == NotificationType.message) {
                        intent2 = new Intent(this, OrderMsgActivity.class);
                        LogUtil.verbose("NotificationService", "Go to OrderMsgActivity");
                    }

                    if (notificationType == NotificationType.exception) {
                        intent2 = new Intent(this, ExceptionMsgActivity.class);
                        LogUtil.verbose("NotificationService", "Go to ExceptionMsgActivity");
                    }

                    if (notificationType == NotificationType.rating) {
                        // optString gives an empty string when orderId is absent, so the
                        // RatingAction can carry an empty id.
                        String orderId = json.optString("orderId");
                        RatingAction action = new RatingAction(orderId);

                        intent2 = new Intent(this, MainActivity.class);
                        intent2.putExtra("EXTRA_AUTO_OPERATION", action);
                        LogUtil.verbose("NotificationService", "Go to MainActivity");
                    }
                }

                intent2.setAction(Intent.ACTION_MAIN);
                intent2.addCategory(Intent.CATEGORY_LAUNCHER);
                // The service is not an activity, so the activity has to start in a new task. The
                // launcher action and category make the intent look like an app launch.
                intent2.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                startActivity(intent2);
                // Removes the tapped notification using the id taken from the JSON extra.
                JPushInterface.clearNotificationById(this, notifyId);

            } catch (Exception e){
                LogUtil.verbose("NotificationService", "Exception:" + e.getMessage());
                e.printStackTrace();
            }

		}
	}

    public void handleNotificationExtras(Bundle extras) {
		// Runs before the extra is parsed, so the refresh happens even when parsing fails below.
		MsgLoader.getInstance().getNewNotification();
		LogUtil.verbose("NotificationService", "--------getNewNotification");

        try {
            String extra = extras.getString(JPushInterface.EXTRA_EXTRA);
            NotificationExtra data = parseNotificationExtra(extra);

            // Only chat-type extras get handling here. Whether a local notification appears
            // depends on both the setting and the current token owner role.
            if (data.getType() == NotificationExtra.Type.ch) {
                if (chatNotificationsEnabled) {
                    TokenOwnerRole ownerRole = appSettings.getCurrentTokenOwnerRole();

                    // Destination c reaches only a Consignee and s reaches only a Shipper. Any
                    // other pairing shows nothing.
                    if (data.getDestination() == NotificationExtra.Source.c && ownerRole == TokenOwnerRole.Consignee) {
                        showNotification(data.getTitle(), data.getContent(), "otms.notify.channel.normal","ORDER");

                    } else if (data.getDestination() == NotificationExtra.Source.s && ownerRole == TokenOwnerRole.Shipper) {
                        showNotification(data.getTitle(), data.getContent(), "otms.notify.channel.normal","ORDER");
                    }
                }

                // Sent for every chat extra, whether or not a notification was shown.
                sendChatBroadcast();

            }

            data.getNotificationType();

        } catch (Exception e) {
            LogUtil.verbose("NotificationService", "Exception:" + e.getMessage());
        }
    }

    /**
     * The content argument is also the ChatAction payload of the tap intent, so the title passed
     * by handleNotificationExtras becomes what NotificationMenuActivity receives.
     */
    public void showNotification(String content, String desc, String channel, String tag) {
        Intent innerIntent = new Intent(this, NotificationMenuActivity.class);
        innerIntent.putExtra("EXTRA_AUTO_OPERATION", new ChatAction(content));
        innerIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
        // These VdsAgent calls wrap the PendingIntent creation so the analytics SDK sees it. The
        // same pattern appears in UpdateService.
        VdsAgent.onPendingIntentGetActivityShortBefore(this, 0, innerIntent, PendingIntent.FLAG_UPDATE_CURRENT);
        // Request code 0 with FLAG_UPDATE_CURRENT reuses one PendingIntent, so each new chat
        // overwrites the extras of the previous one.
        PendingIntent pendingIntent = PendingIntent.getActivity(this, 0, innerIntent, PendingIntent.FLAG_UPDATE_CURRENT);
        VdsAgent.onPendingIntentGetActivityShortAfter(this, 0, innerIntent, PendingIntent.FLAG_UPDATE_CURRENT, pendingIntent);

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            notifyManager.createNotificationChannel(channel, tag, false);
        }

        NotificationCompat.Builder builder = notifyManager.getDefaultBuilder(channel, content, desc, true, R.drawable.ic_noti, false);
        builder.setContentIntent(pendingIntent);
        // Always uses id 0, so a new chat notification replaces the one shown before it.
        notifyManager.notifyNotify(0, builder.build());
    }

	private NotificationExtra parseNotificationExtra(String json) {
        return NotificationExtra.fromJson(json);
    }

    /**
     * An implicit broadcast with no extras. Receivers only learn that some chat notification
     * arrived.
     */
    private void sendChatBroadcast() {
		Intent intent = new Intent();
		intent.setAction("INTENT_ACTION_CHAT");
		sendBroadcast(intent);
	}

    public static volatile int lastNotificationId = 0;

	@Override
	public void onDestroy() {
		super.onDestroy();
		// Removes the foreground notification that onCreate posted on API 26+.
		stopForeground(true);
	}
}
