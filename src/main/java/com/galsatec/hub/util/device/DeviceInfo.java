package com.galsatec.hub.util.device;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Build;

import com.galsatec.hub.util.LogUtil;

import java.net.Inet4Address;
import java.net.InetAddress;
import java.net.NetworkInterface;
import java.net.SocketException;
import java.util.Collections;

/**
 * What the app reports about itself and the phone: in the settings screen and with uploaded logs.
 */
public class DeviceInfo {
    private final Context context;

    /**
     * The context is kept only to read this app's package name and version.
     */
    public DeviceInfo(Context context) {
        this.context = context;
    }

    /**
     * The installed version, e.g. "2.3.1 (231)"; "" when the package cannot be read.
     */
    public static String getInfo(Context context) {
        PackageInfo info = packageInfo(context);
        // A package that cannot be read gives "" rather than null, so callers can concatenate
        // without a check.
        if (info == null) {
            return "";
        }
        return info.versionName + " (" + info.versionCode + ")";
    }

    /**
     * E.g. "Android 14 (API 34)".
     */
    public String getPlatformInfo() {
        return "Android " + Build.VERSION.RELEASE + " (API " + Build.VERSION.SDK_INT + ")";
    }

    /**
     * The package name with the version, e.g. "com.galsatec.hub 2.3.1 (231)".
     */
    public String getAppInfo() {
        // Reads the package through the static getInfo, so an unreadable package leaves only the
        // name and a space.
        return context.getPackageName() + " " + getInfo(context);
    }

    public String getPhoneModel() {
        return Build.MANUFACTURER + " " + Build.MODEL;
    }

    /**
     * The first IPv4 address of an active network interface other than loopback; "" when there
     * is none.
     */
    public String getIpAddress() {
        try {
            // Collections.list throws NullPointerException on a null enumeration; that is caught
            // below and ends in "".
            for (NetworkInterface networkInterface : Collections.list(NetworkInterface.getNetworkInterfaces())) {
                if (!networkInterface.isUp() || networkInterface.isLoopback()) {
                    continue;
                }
                for (InetAddress address : Collections.list(networkInterface.getInetAddresses())) {
                    // IPv6 addresses are skipped. The first IPv4 address in enumeration order
                    // wins, so with two networks up the answer follows that order.
                    if (address instanceof Inet4Address && !address.isLoopbackAddress()) {
                        return address.getHostAddress();
                    }
                }
            }
        } catch (SocketException | NullPointerException e) {
            // A failure is only logged and reads the same as having no address.
            LogUtil.warn3("DeviceInfo", "no network interfaces", e);
        }
        return "";
    }

    /**
     * Null stands for a missing package, and getInfo turns it into "".
     */
    private static PackageInfo packageInfo(Context context) {
        try {
            return context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
        } catch (PackageManager.NameNotFoundException e) {
            return null;
        }
    }
}
