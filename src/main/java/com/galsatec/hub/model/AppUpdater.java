package com.galsatec.hub.model;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;

import com.galsatec.comm.tools.AppCompat;
import com.galsatec.hub.R;
import com.galsatec.hub.api.HubApi;
import com.galsatec.hub.model.event.update.CheckEvent;
import com.galsatec.hub.model.event.update.CheckStartEvent;
import com.galsatec.hub.model.event.update.ErrorEvent;
import com.galsatec.hub.model.event.update.FinishEvent;
import com.galsatec.hub.model.event.update.ProgressEvent;
import com.galsatec.hub.model.event.update.StartEvent;
import com.galsatec.hub.model.response.GetAppVersionResponse;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.ResponseBody;

import org.greenrobot.eventbus.EventBus;

/**
 * Checks the server for a newer app version, downloads the package and hands it to the installer.
 * Work runs on a background thread, one job at a time, and every step is reported on the event
 * bus: CheckStartEvent and CheckEvent for the check, StartEvent, ProgressEvent and FinishEvent
 * for the download, ErrorEvent when a step fails.
 */
public class AppUpdater {
    private static final String FILE_PROVIDER_AUTHORITY = "com.galsatec.hub.fileProvider";
    private static AppUpdater instance;

    private final Context context;
    /**
     * These fields are written on the worker threads and read on the caller's thread, hence
     * volatile.
     */
    private volatile boolean running;
    private volatile UpdateInfo updateInfo;
    private volatile File apkFile;

    private AppUpdater(Context context) {
        // Keeps the application context, so the singleton does not hold an activity alive. It
        // falls back to the given context when that context has none.
        this.context = context.getApplicationContext() != null ? context.getApplicationContext() : context;
    }

    /**
     * Synchronized so that two threads cannot create two instances. Only the first caller's
     * context is used; later arguments are ignored.
     */
    public static synchronized AppUpdater getInstance(Context context) {
        if (instance == null) {
            instance = new AppUpdater(context);
        }
        return instance;
    }

    /**
     * True while a check or a download is in progress.
     */
    public boolean isRunning() {
        return running;
    }

    /**
     * Asks the server for the latest version and posts a CheckEvent with it. Ignored while another
     * job is running.
     */
    public void checkUpdate() {
        // start() claims the running flag atomically. A second check or download started meanwhile
        // returns here and posts no event.
        if (!start()) {
            return;
        }
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    post(new CheckStartEvent());
                    GetAppVersionResponse response = HubApi.getAppVersion();
                    if (response != null && response.isSuccess()) {
                        // Stored before posting, so update() downloads the version this check
                        // found.
                        updateInfo = response.data;
                        post(new CheckEvent(response.data));
                    } else if (response != null) {
                        // The server answered with an error: show its message. A null response is
                        // reported as a network error.
                        post(new ErrorEvent(context.getString(response.getCodeMsgRid())));
                    } else {
                        post(new ErrorEvent(context.getString(R.string.error_network)));
                    }
                } catch (Exception e) {
                    post(new ErrorEvent(messageOf(e)));
                } finally {
                    // Cleared in finally so that a thrown error does not leave every later job
                    // refused.
                    running = false;
                }
            }
        }, "AppUpdater-check").start();
    }

    /**
     * Downloads the package of the version found by the last check. Ignored while another job is
     * running; posts an ErrorEvent when no version with a download URL has been found.
     */
    public void update() {
        // Read once into a local, so a check finishing concurrently cannot swap the info between
        // the test below and the download.
        final UpdateInfo info = updateInfo;
        // This test comes before start(), so this error is posted even while another job is
        // running.
        if (info == null || info.getUrl() == null || info.getUrl().isEmpty()) {
            post(new ErrorEvent(context.getString(R.string.error_network)));
            return;
        }
        if (!start()) {
            return;
        }
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    File file = download(info);
                    // Set only after the whole stream has been written, so install() sees either
                    // the previous package or a complete new one.
                    apkFile = file;
                    post(new FinishEvent(file));
                } catch (Exception e) {
                    post(new ErrorEvent(messageOf(e)));
                } finally {
                    running = false;
                }
            }
        }, "AppUpdater-download").start();
    }

    /**
     * Opens the system installer for the downloaded package; does nothing before a download has
     * finished.
     */
    public void install() {
        File file = apkFile;
        // Files in the cache directory can be removed by the system, so the file is checked again
        // here.
        if (file == null || !file.exists()) {
            return;
        }
        Intent intent = AppCompat.getInstallIntent(context, FILE_PROVIDER_AUTHORITY, file);
        // Needed because the context is the application context, not an activity, and starting an
        // activity from it requires a new task.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }

    /**
     * 0 when the installed version is the latest (or the info names no version), 2 when the
     * update is forced or the installed version is below the minimum supported one, 1 otherwise.
     */
    public static int compareVersion(Context context, UpdateInfo info) {
        // Example: installed 40, latest 42, minimum 41 gives 2. Installed 40, latest 42, minimum
        // 38, not forced gives 1. Installed 42 gives 0.
        if (info == null || info.getLatestVersion() == null) {
            return 0;
        }
        long current = getVersionCode(context);
        // An installed version equal to or above the latest gives 0 even when the update is marked
        // forced.
        if (current >= info.getLatestVersion()) {
            return 0;
        }
        if (info.isForceUpdate() || (info.getMinVersion() != null && current < info.getMinVersion())) {
            return 2;
        }
        return 1;
    }

    @SuppressWarnings("deprecation")
    private static long getVersionCode(Context context) {
        try {
            PackageInfo packageInfo = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
            return packageInfo.versionCode;
        } catch (PackageManager.NameNotFoundException e) {
            // 0 makes any latest version look newer, so a failed lookup still offers the update.
            return 0;
        }
    }

    /**
     * Check and set happen under one lock, so only one of two simultaneous callers gets true.
     */
    private synchronized boolean start() {
        if (running) {
            return false;
        }
        running = true;
        return true;
    }

    /**
     * Streams the package into the app's cache, posting StartEvent first and a ProgressEvent each
     * time the percentage changes.
     */
    private File download(UpdateInfo info) throws IOException {
        // Worked out once and carried by every ProgressEvent.
        boolean forceUpdate = compareVersion(context, info) == 2;
        File dir = new File(context.getCacheDir(), "update");
        if (!dir.exists() && !dir.mkdirs()) {
            throw new IOException("Cannot create " + dir);
        }
        // Named by version, e.g. "update-42.apk". Downloading the same version again overwrites
        // it, because FileOutputStream truncates the file.
        File file = new File(dir, "update-" + info.getLatestVersion() + ".apk");

        post(new StartEvent());
        Request request = new Request.Builder().url(info.getUrl()).build();
        // execute() blocks until the response headers arrive, so this must run on a worker thread
        // only.
        Response response = new OkHttpClient().newCall(request).execute();
        try {
            ResponseBody body = response.body();
            // A failed status becomes an IOException such as "Download failed: HTTP 404"; the
            // outer finally still closes the response.
            if (!response.isSuccessful() || body == null) {
                throw new IOException("Download failed: HTTP " + response.code());
            }
            // -1 when the server sends no length; then no ProgressEvent is posted, only StartEvent
            // and FinishEvent.
            long total = body.contentLength();
            InputStream in = body.byteStream();
            OutputStream out = new FileOutputStream(file);
            try {
                byte[] buffer = new byte[8192];
                long done = 0;
                int lastProgress = -1;
                int read;
                while ((read = in.read(buffer)) != -1) {
                    out.write(buffer, 0, read);
                    done += read;
                    if (total > 0) {
                        // Computed in long so that large files do not overflow, e.g. 3,500,000 of
                        // 7,000,000 bytes gives 50. At most 101 events are posted, for 0 to 100.
                        int progress = (int) (done * 100 / total);
                        if (progress != lastProgress) {
                            lastProgress = progress;
                            post(new ProgressEvent(progress, forceUpdate));
                        }
                    }
                }
            } finally {
                out.close();
                in.close();
            }
        } finally {
            response.close();
        }
        return file;
    }

    /**
     * The exception's message, or the generic network error text when it has none.
     */
    private String messageOf(Exception e) {
        String message = e.getMessage();
        return message != null ? message : context.getString(R.string.error_network);
    }

    private static void post(Object event) {
        // EventBus delivers by default on the posting thread, which here is a worker thread.
        // Subscribers that touch views must ask for main-thread delivery.
        EventBus.getDefault().post(event);
    }
}
