/*
 * Shows download and install notifications for an app update, driven by update events from the
 * default EventBus on the main thread. A start event posts an indeterminate progress notification
 * under id 1, and each progress event turns it into a percentage. A finish event cancels it, posts
 * an install notification under id 2 and stops the service. An error cancels it and stops the
 * service. Registration lasts from onCreate to onDestroy, so events are only seen while the
 * service is alive.
 */
package com.galsatec.hub.service;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Intent;
import android.os.Build;
import android.os.IBinder;

import androidx.core.app.NotificationCompat;

import com.growingio.android.sdk.autoburry.VdsAgent;
import com.galsatec.comm.tools.AppCompat;
import com.galsatec.comm.tools.notify.NotifyManager;
import com.galsatec.hub.R;
import com.galsatec.hub.model.event.update.CheckEvent;
import com.galsatec.hub.model.event.update.CheckStartEvent;
import com.galsatec.hub.model.event.update.ErrorEvent;
import com.galsatec.hub.model.event.update.FinishEvent;
import com.galsatec.hub.model.event.update.IUpdate;
import com.galsatec.hub.model.event.update.ProgressEvent;
import com.galsatec.hub.model.event.update.StartEvent;
import com.galsatec.hub.ui.MainActivity;
import com.galsatec.hub.util.LogUtil;

import java.io.File;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class UpdateService extends Service implements IUpdate {

	/**
	 * Every progress update reuses this id, so each update replaces the same notification instead
	 * of adding a new one.
	 */
	private int progressNotificationId = 1;
	/**
	 * A separate id, so the install prompt is not removed by the cancel of the progress id.
	 */
	private int installNotificationId = 2;
	private NotifyManager notifyManager;
	private NotificationCompat.Builder progressBuilder;
	private PendingIntent contentIntent;

	@Override
	public void onCreate() {
		super.onCreate();

		notifyManager = new NotifyManager(this);
		contentIntent = createMainIntent();

		// Must pair with the unregister in onDestroy. Otherwise the bus would keep a reference to
		// a destroyed service.
		EventBus.getDefault().register(this);
	}

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		VdsAgent.onServiceStartCommand(this, intent, flags, startId);
		return super.onStartCommand(intent, flags, startId);
	}

	/**
	 * Returning null means the service can only be started, not bound.
	 */
	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}

	private PendingIntent createInstallIntent(File apkFile) {
		// The authority string must match the FileProvider the app declares, or building the
		// install intent for the file fails.
		Intent installIntent = AppCompat.getInstallIntent(UpdateService.this, "com.galsatec.hub.fileProvider", apkFile);

		VdsAgent.onPendingIntentGetActivityShortBefore(UpdateService.this, 1, installIntent, PendingIntent.FLAG_UPDATE_CURRENT);
		PendingIntent pendingIntent = PendingIntent
				.getActivity(UpdateService.this, 1, installIntent, PendingIntent.FLAG_UPDATE_CURRENT);
		VdsAgent.onPendingIntentGetActivityShortAfter(UpdateService.this, 1, installIntent, PendingIntent.FLAG_UPDATE_CURRENT, pendingIntent);
		return pendingIntent;
	}

	private PendingIntent createMainIntent() {
		Intent notificationIntent = new Intent(this, MainActivity.class);
		notificationIntent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
		VdsAgent.onPendingIntentGetActivityShortBefore(this, 1, notificationIntent, PendingIntent.FLAG_UPDATE_CURRENT);
		PendingIntent pendingIntent = PendingIntent.getActivity(this, 1, notificationIntent, PendingIntent.FLAG_UPDATE_CURRENT);
		VdsAgent.onPendingIntentGetActivityShortAfter(this, 1, notificationIntent, PendingIntent.FLAG_UPDATE_CURRENT, pendingIntent);
		return pendingIntent;
	}

	/**
	 * Requires progressBuilder to exist. onProgressEvent makes sure of this before calling.
	 */
	private void updateProgress(int progress) {
		progressBuilder.setDefaults(8);
		progressBuilder.setContentText(progress + "%");
		// A maximum of 100 treats the value as a percent. For example, 42 shows a bar at 42/100
		// with the text "42%". Values are passed through without clamping.
		progressBuilder.setProgress(100, progress, false);

		NotificationManager notificationManager = notifyManager.getNotificationManager();
		Notification notification = progressBuilder.build();
		// Re-posts under the same id, which updates the existing notification in place.
		notificationManager.notify(progressNotificationId, notification);
		VdsAgent.onNotify(notificationManager, progressNotificationId, notification);
	}

	private void showDownloadNotification() {
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
			notifyManager.createNotificationChannel("otms.notify.channel.download", "Download", true);
		}

		progressBuilder = notifyManager.getDefaultBuilder("otms.notify.channel.download", getString(R.string.app_name), getString(R.string.downloading_update), true, R.drawable.icon, true);
		progressBuilder.setContentIntent(createMainIntent());
		progressBuilder.setDefaults(8);
		// A zero maximum with the indeterminate flag shows a moving bar until the first progress
		// event sets real numbers.
		progressBuilder.setProgress(0, 0, true);

		NotificationManager notificationManager = notifyManager.getNotificationManager();
		Notification notification = progressBuilder.build();
		notificationManager.notify(progressNotificationId, notification);
		VdsAgent.onNotify(notificationManager, progressNotificationId, notification);
	}

	private void showInstallNotification(File apkFile) {
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
			notifyManager.createNotificationChannel("otms.notify.channel.download", "Install apk", true);
		}

		NotificationCompat.Builder builder = notifyManager.getDefaultBuilder("otms.notify.channel.download", getString(R.string.app_name), getString(R.string.clikc_to_install), true, R.drawable.icon, true);
		builder.setContentIntent(createInstallIntent(apkFile));

		NotificationManager notificationManager = notifyManager.getNotificationManager();
		Notification notification = builder.build();
		notificationManager.notify(installNotificationId, notification);
		VdsAgent.onNotify(notificationManager, installNotificationId, notification);
	}

	private void cancelProgressNotification() {
		notifyManager.getNotificationManager().cancel(progressNotificationId);
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		EventBus.getDefault().unregister(this);
	}

	/**
	 * Check start and finish events are accepted but ignored, so update checks alone show nothing.
	 */
	@Override
	@Subscribe(threadMode = ThreadMode.MAIN)
	public void onCheckStartEvent(CheckStartEvent startEvent) {
	}

	@Override
	@Subscribe(threadMode = ThreadMode.MAIN)
	public void onCheckFinishEvent(CheckEvent checkEvent) {
	}

	@Override
	@Subscribe(threadMode = ThreadMode.MAIN)
	public void onDownloadStartEvent(StartEvent event) {
		showDownloadNotification();
	}

	@Override
	@Subscribe(threadMode = ThreadMode.MAIN)
	public void onProgressEvent(ProgressEvent event) {
		// Handles a progress event that arrives before any start event by building the
		// notification on the spot.
		if (progressBuilder == null) {
			showDownloadNotification();
		}

		LogUtil.verbose("UpdateService", "-------------" + event.getProgress());
		updateProgress(event.getProgress());
	}

	@Override
	@Subscribe(threadMode = ThreadMode.MAIN)
	public void onDownloadFinishEvent(FinishEvent event) {
		// The progress notification goes away before the install prompt appears, so the two are
		// never shown together.
		notifyManager.getNotificationManager().cancel(progressNotificationId);

		showInstallNotification(event.getApkFile());
		// Stopping leads to onDestroy and unregistering. The install notification stays, because
		// it is an ordinary notification and not tied to the service.
		stopSelf();
	}

	@Override
	@Subscribe(threadMode = ThreadMode.MAIN)
	public void onErrorEvent(ErrorEvent event) {
		// On error only the progress notification is removed, and no install prompt is posted.
		cancelProgressNotification();
		stopSelf();
	}
}
