// Stand-in for the Baidu location SDK's LocationClient. It has no positioning of its own: the
// position it reports is the one given to setLocation (by a test, a debug screen or a setting).
// requestLocation() on a started client delivers, on the main thread, a BDLocation built from that
// position (type 61), or a no-fix result (type 62) when none has been given; giving a position
// while clients are started delivers it to them as well.
package com.baidu.location;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.baidu.mapapi.BMapManager;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class LocationClient {
    private static final int TYPE_FIX = 61;
    private static final int TYPE_NO_FIX = 62;

    private static final Handler MAIN = new Handler(Looper.getMainLooper());
    private static final List<LocationClient> STARTED = new CopyOnWriteArrayList<>();
    private static volatile double[] givenPosition;

    private final List<BDAbstractLocationListener> listeners = new CopyOnWriteArrayList<>();
    private LocationClientOption option;
    private volatile boolean started;

    public LocationClient(Context context) {
        BMapManager.setContext(context);
    }

    /** Stand-in hook: the device position (degrees) that started clients report. */
    public static void setLocation(double latitude, double longitude) {
        givenPosition = new double[] {latitude, longitude};
        for (LocationClient client : new ArrayList<>(STARTED)) {
            client.requestLocation();
        }
    }

    public void setLocOption(LocationClientOption option) {
        this.option = option;
    }

    public void registerLocationListener(BDAbstractLocationListener listener) {
        if (listener != null && !listeners.contains(listener)) {
            listeners.add(listener);
        }
    }

    public void unRegisterLocationListener(BDAbstractLocationListener listener) {
        listeners.remove(listener);
    }

    public void start() {
        if (!started) {
            started = true;
            STARTED.add(this);
        }
    }

    public void stop() {
        started = false;
        STARTED.remove(this);
    }

    public boolean isStarted() {
        return started;
    }

    public void requestLocation() {
        if (!started) {
            return;
        }
        final double[] position = givenPosition;
        MAIN.post(new Runnable() {
            @Override
            public void run() {
                if (!started) {
                    return;
                }
                for (BDAbstractLocationListener l : listeners) {
                    BDLocation location = new BDLocation();
                    if (position != null) {
                        location.setLatitude(position[0]);
                        location.setLongitude(position[1]);
                        location.setLocType(TYPE_FIX);
                    } else {
                        location.setLocType(TYPE_NO_FIX);
                    }
                    l.onReceiveLocation(location);
                }
            }
        });
    }
}
