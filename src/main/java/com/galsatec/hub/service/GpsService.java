/*
 * Runs a background service that starts a LocationUtil as soon as it is created. While logging is
 * on, it asks that locator for a location every 50 seconds on a single-thread scheduler. The state
 * field (2 stopped, 1 logging) guards the synchronized startLogging and stopLogging, so a repeated
 * call in the same state does nothing. A main-thread Handler turns message what == 1 into a stop.
 * Binding returns a remote stub whose getStatus reports that state.
 */
package com.galsatec.hub.service;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.location.LocationManager;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.os.PowerManager;
import android.os.RemoteException;

import com.galsatec.hub.GpsLoggerServiceRemote;
import com.galsatec.hub.util.LocationUtil;
import com.galsatec.hub.util.LogUtil;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;

public class GpsService extends Service {

    private static final String TAG = "LBSGPSService";
    // 2 = stopped, 1 = logging
    private int state = 2;
    /**
     * Created in onCreate before any task can run. The scheduled task, stopLogging and onDestroy
     * all dereference it without a null check.
     */
    private LocationUtil gpsLocator;
    private LocationManager locationManager;
    /**
     * Read once in onCreate and not updated anywhere in this class. The stub's provider check
     * compares against this value.
     */
    private boolean gpsEnabled = false;

    public boolean logging = false;

    private PowerManager.WakeLock wakeLock = null;
    /**
     * After shutdownExecutor it accepts no new tasks, so startLogging replaces it with a new
     * executor before scheduling again.
     */
    private ScheduledExecutorService scheduler = Executors.newSingleThreadScheduledExecutor();

    @Override
    public void onCreate() {
        super.onCreate();
        LogUtil.info2(TAG, "----------->onCreate<-------------------");

        // The locator starts right away, independent of state, so locating runs even while state
        // is still 2.
        this.locationManager = (LocationManager) this.getSystemService(Context.LOCATION_SERVICE);
        this.gpsEnabled = this.locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER);
        startLocating();
    }

    @Override
    public IBinder onBind(Intent arg0) {

        return new GpsLoggerServiceRemote.GpsLoggerServiceStub() {

            @Override
            public long getElapsedTime() throws RemoteException {
                GpsService.this.startLogging();
                return 0;
            }

            @Override
            public void startLogging() throws RemoteException {
                GpsService.this.stopLogging();
            }

            @Override
            public int getStatus() throws RemoteException {
                return GpsService.this.state;
            }

            @Override
            public void stopLogging() throws RemoteException {
                // Reads the current GPS provider state and returns early when it matches the value
                // captured in onCreate. Only a difference reaches the log line.
                boolean enabled = locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER);

                if (gpsEnabled == enabled) return;

                // Gps status has changed
                LogUtil.info2(TAG, "-----------> onGpsChange(" + enabled + ")<-------------------");
            }
        };
    }

    /**
     * Starts periodic location requests
     */
    public synchronized void startLogging() {
        // The check on state makes a second call while logging a no-op, so only one repeating task
        // is ever scheduled at a time.
        if (state == 2) {
            LogUtil.info2(TAG, "----------->stopLogging<-------------------");
            if (scheduler.isShutdown()) {
                scheduler = Executors.newSingleThreadScheduledExecutor();
            }
            scheduleLocationRequests();
            state = 1;
        }
    }

    /**
     * Stops logging data
     */
    public synchronized void stopLogging() {
        if (state == 1) {
            LogUtil.info2(TAG, "----------->stopLogging<-------------------");
            // Stops the locator first, then tears down the scheduler, so no further scheduled run
            // can restart it.
            gpsLocator.stopLocating();
            // Blocks for up to about 20 seconds while holding this object's lock. Concurrent
            // startLogging or stopLogging calls wait for that long.
            shutdownExecutor(scheduler);

            state = 2;
            // Drops any queued what == 1 message. If such a message ran after this point, it would
            // find state 2 and do nothing.
            handler.removeMessages(1);
        }
    }

    @Override
    public void onDestroy() {
        LogUtil.info2(TAG, "----------->onDestroy<-------------------");
        // Covers the stopped case. When logging, the stopLogging call below stops the locator, so
        // in either state it is stopped once.
        if (state == 2) {
            gpsLocator.stopLocating();
        }
        this.stopLogging();

        super.onDestroy();
    }


    /**
     * The no-argument Handler binds to the looper of the thread that builds the service, so
     * messages run there. Only what == 1 has an effect; any other value is ignored.
     */
    public Handler handler = new Handler() {

        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 1:
                    stopLogging();
                    break;
                default:
                    break;
            }
        }
    };

    private void startLocating() {
        gpsLocator = new LocationUtil(GpsService.this);
        gpsLocator.startLocating();
    }


    private void scheduleLocationRequests() {
        try {
            // The first run comes 3 seconds after scheduling, then every 50 seconds, e.g. at 3, 53
            // and 103 s. On a single thread, a run that overruns delays the next one instead of
            // overlapping it.
            scheduler.scheduleAtFixedRate(new Runnable() {
                public void run() {
                    LogUtil.info2(TAG, "requestLocation()");
                    gpsLocator.startLocating();
                }
            }, 3, 50, TimeUnit.SECONDS);
        } catch (Exception e) {
            // Scheduling on an executor that is already shut down throws, and that exception lands
            // here.
            LogUtil.error2(TAG, e.getMessage());
            shutdownExecutor(scheduler);
        }
    }

    /**
     * Shuts the pool down in two phases. It waits up to 10 s for running tasks to finish, then
     * interrupts them and waits another 10 s. If the calling thread is interrupted while waiting,
     * it cancels the tasks at once and restores the thread's interrupt flag.
     */
    void shutdownExecutor(ExecutorService pool) {
        pool.shutdown(); // Disable new tasks from being submitted
        try {
            // Wait a while for existing tasks to terminate
            if (!pool.awaitTermination(10, TimeUnit.SECONDS)) {
                pool.shutdownNow(); // Cancel currently executing tasks
                // Wait a while for tasks to respond to being cancelled
                if (!pool.awaitTermination(10, TimeUnit.SECONDS))
                    LogUtil.error2(TAG, "Pool did not terminate");
            }
        } catch (InterruptedException ie) {
            // (Re-)Cancel if current thread also interrupted
            pool.shutdownNow();
            // Preserve interrupt status
            Thread.currentThread().interrupt();
        }
    }
}
