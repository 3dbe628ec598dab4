/*
 * Gets one location fix from the Baidu location client and hands it out. locate sets a callback
 * and starts the client with high-accuracy options. The listener then handles each fix: accepted
 * types are rounded to six decimals, saved to AppPreferences, given to the callback, and then
 * locating stops. Other types are only logged, and the client keeps running. Static helpers check
 * the GPS provider and open the location settings screen.
 */
package com.galsatec.hub.util;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.location.LocationManager;

import com.baidu.location.BDAbstractLocationListener;
import com.baidu.location.BDLocation;
import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;
import com.growingio.android.sdk.autoburry.VdsAgent;

import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.util.Locale;

public class LocationUtil {
    private Context context;
    private LocationClient locationClient;
    private boolean hasLocationService;
    private boolean hasNetworkLocation;
    private boolean hasGpsLocation;
    /**
     * Set through setCallback or locate and cleared by stopLocating, so it gets at most one
     * accepted fix per start.
     */
    public LocationCallback callback;
    private BaiduLocationListener locationListener;
    private BDLocation lastLocation;
    private AppPreferences locationStore;

    public void setCallback(LocationCallback callback) {
        this.callback = callback;
    }

    public interface LocationCallback {
        void onLocationChanged(BDLocation location);
    }

    public void clearCallback() {
        if (callback != null) {
            callback = null;
        }
    }

    /**
     * Only the accepted type codes lead to a stop; for any other code the client keeps running and
     * later fixes come back here.
     */
    public class BaiduLocationListener extends BDAbstractLocationListener {
        @Override
        public void onReceiveLocation(BDLocation location) {
            VdsAgent.onReceiveLocation(this, location);
            //获取定位类型、定位错误返回码，具体信息可参照类参考中BDLocation类中的说明
            int errorCode = location.getLocType();
            // 定位类型常量表示  61:	GPS定位结果，GPS定位成功 161:	网络定位结果，网络定位成功
            if (errorCode == 61 || errorCode == 161 || errorCode == 65 || errorCode == 68 || errorCode == 66) {
                if (location != null) {
                    // 经纬度保留小数点后6位
                    DecimalFormat df = new DecimalFormat("###.######", DecimalFormatSymbols.getInstance(Locale.US));
                    double lat = Double.parseDouble(df.format(location.getLatitude()));
                    location.setLatitude(lat);
                    double lng = Double.parseDouble(df.format(location.getLongitude()));
                    location.setLongitude(lng);

                    // Coordinates outside this box are only logged as a warning; they are still
                    // stored and delivered.
                    if (location.getLatitude() < 3 || location.getLatitude() > 55 || location.getLongitude() < 72 || location.getLongitude() > 137) {
                        String badCoordinates = location.getLatitude() + "," + location.getLongitude();
                        LogUtil.warn2("LocationUtil", "bad coordinates: " + badCoordinates);
                    }

                    lastLocation = location;

                    updateLocation(location);

                    if (callback != null) {
                        callback.onLocationChanged(location);
                    }

                    // Stopping also clears the callback, so locate must be called again to get
                    // another fix.
                    stopLocating();
                }
            } else {
                LogUtil.info2("LocationUtil", "onReceiveLocation, error " + errorCode);
            }
        }
    }

    /**
     * Every instance creates its own LocationClient and AppPreferences; the network and GPS flags
     * stay false when the location feature is missing.
     */
    public LocationUtil(Context context) {
        this.context = context;
        PackageManager packageManager = context.getPackageManager();

        hasLocationService = packageManager.hasSystemFeature(PackageManager.FEATURE_LOCATION);
        if (hasLocationService) {
            hasNetworkLocation = packageManager.hasSystemFeature(PackageManager.FEATURE_LOCATION_NETWORK);
            hasGpsLocation = packageManager.hasSystemFeature(PackageManager.FEATURE_LOCATION_GPS);
        } else {
            hasNetworkLocation = false;
            hasGpsLocation = false;
        }
        LogUtil.verbose("LocationUtil", "hasLocationService:" + hasLocationService + ", hasNetwork: " + hasNetworkLocation + ", hasGps:" + hasGpsLocation);

        // use the Application's Context
        locationClient = new LocationClient(context.getApplicationContext());

        locationListener = null;
        lastLocation = null;

        locationStore = new AppPreferences(context);
    }

    public static boolean isGpsEnabled(Context context) {
        LocationManager locationManager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
        // Checks only the GPS provider; a device that uses network location alone gets false.
        return locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER);
    }

    public static void openLocationSettings(Context context) {
        context.startActivity(new Intent(android.provider.Settings.ACTION_LOCATION_SOURCE_SETTINGS));
    }

    /**
     * A call while the client is running returns early without new options or a new request,
     * though a callback set by locate still gets the pending fix.
     */
    public void startLocating() {
        if (locationClient.isStarted()) {
            LogUtil.verbose("LocationUtil", "Baidu Location is already running");
            return;
        }

        LogUtil.verbose("LocationUtil", "detectLocation: startCheckIn");
        lastLocation = null;
        LocationClientOption option = new LocationClientOption();
        option.setLocationMode(LocationClientOption.LocationMode.Hight_Accuracy);//设置定位模式
        option.setCoorType("bd09ll");//返回的定位结果是百度经纬度
        option.setIsNeedAddress(false);
        option.setNeedDeviceDirect(false);  // 可选，设置是否要求设备的方向结果
        option.setOpenGps(true);
        option.setAddrType("all");
        locationClient.setLocOption(option);

        locationListener = new BaiduLocationListener();
        // Kept in a field so that stopLocating can unregister it.
        locationClient.registerLocationListener(locationListener);

        locationClient.start();

        // Asks for a fix right after starting; the result arrives later on the listener.
        locationClient.requestLocation();
    }

    /**
     * The callback is set before starting, so the first accepted fix can reach it.
     */
    public void locate(LocationCallback locationCallback) {
        setCallback(locationCallback);
        startLocating();
    }

    private void updateLocation(BDLocation location) {
        LogUtil.verbose("LL__updateLocation", ": ---" + location.getLatitude() + "---" + location.getLongitude());
        locationStore.setLocationLon(location.getLongitude());
        locationStore.setLocationLat(location.getLatitude());
        LogUtil.verbose("LocationUtil", "updateLocation: ---" + location.getLatitude() + "---" + location.getLongitude());
    }

    /**
     * Also works when not locating: with no listener, unregistering is skipped and the client is
     * still told to stop.
     */
    public void stopLocating() {
        clearCallback();

        if (locationListener != null) {
            locationClient.unRegisterLocationListener(locationListener);
            locationListener = null;
        }
        locationClient.stop();
    }
}
