/*
 * Each subscription gets its own LocationClient, set to high accuracy with GPS on, bd09ll
 * coordinates and no address lookup. A listener forwards fixes to the subscriber, dropping those
 * that isUsable rejects and any that arrive after unsubscribing. The cleanup added to the
 * subscriber unregisters that listener and stops the client. The OnSubscribe here calls neither
 * onCompleted nor onError, so callers end the stream by unsubscribing. LocationObserver is a base
 * subscriber whose onNext only logs.
 */
package com.galsatec.comm.tools;

import android.content.Context;
import android.util.Log;

import com.baidu.location.BDAbstractLocationListener;
import com.baidu.location.BDLocation;
import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;

import rx.Observable;
import rx.Subscriber;
import rx.functions.Action0;
import rx.subscriptions.Subscriptions;

/**
 * The Baidu LocationClient as an Observable: subscribing starts a client and asks for a fix, every
 * usable fix (GPS, network or cached) is emitted, and unsubscribing stops the client.
 */
public class RxBaiduLocation {
    private static final String TAG = "RxBaiduLocation";

    private final Context context;

    public RxBaiduLocation(Context context) {
        // Holds the application context when there is one, so a long-lived client does not keep an
        // activity alive.
        this.context = context.getApplicationContext() == null ? context : context.getApplicationContext();
    }

    public Observable<BDLocation> getLocation() {
        return Observable.create(new Observable.OnSubscribe<BDLocation>() {
            @Override
            public void call(final Subscriber<? super BDLocation> subscriber) {
                // A new client per subscriber, so two subscriptions run two independent clients.
                final LocationClient client = new LocationClient(context);
                LocationClientOption option = new LocationClientOption();
                option.setLocationMode(LocationClientOption.LocationMode.Hight_Accuracy);
                option.setCoorType("bd09ll");
                option.setIsNeedAddress(false);
                option.setOpenGps(true);
                client.setLocOption(option);
                final BDAbstractLocationListener listener = new BDAbstractLocationListener() {
                    @Override
                    public void onReceiveLocation(BDLocation location) {
                        // Callbacks can still arrive between unsubscribing and the client
                        // stopping; they are dropped here.
                        if (subscriber.isUnsubscribed()) {
                            return;
                        }
                        if (location != null && isUsable(location.getLocType())) {
                            subscriber.onNext(location);
                        } else {
                            Log.i(TAG, "no fix, type " + (location == null ? "null" : location.getLocType()));
                        }
                    }
                };
                client.registerLocationListener(listener);
                // Runs on unsubscribe, removing the listener and then stopping the client.
                subscriber.add(Subscriptions.create(new Action0() {
                    @Override
                    public void call() {
                        client.unRegisterLocationListener(listener);
                        client.stop();
                    }
                }));
                client.start();
                // Asks for a fix at once, right after the client starts.
                client.requestLocation();
            }
        });
    }

    /**
     * 61 GPS, 161 network, 65/66/68 cached or offline fixes.
     */
    private static boolean isUsable(int locType) {
        return locType == 61 || locType == 161 || locType == 65 || locType == 66 || locType == 68;
    }

    /**
     * A subscriber that needs only onNext; errors are logged.
     */
    public static class LocationObserver extends Subscriber<BDLocation> {
        @Override
        public void onCompleted() {
        }

        @Override
        public void onError(Throwable e) {
            Log.e(TAG, "location error", e);
        }

        @Override
        public void onNext(BDLocation location) {
            // Only logs the fix; subclasses override onNext to use it.
            Log.v(TAG, "location " + location.getLatitude() + "," + location.getLongitude());
        }
    }
}
