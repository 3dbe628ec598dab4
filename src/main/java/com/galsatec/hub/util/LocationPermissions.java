/*
 * Checks and requests coarse and fine location permissions. The request goes through
 * PermissionManager, which needs a FragmentActivity.
 */
package com.galsatec.hub.util;

import android.Manifest;
import android.content.Context;
import android.content.pm.PackageManager;

import androidx.core.app.ActivityCompat;
import androidx.fragment.app.FragmentActivity;

import com.galsatec.comm.tools.PermissionManager;

public class LocationPermissions {
    private static final String[] locationPermissions = new String[]{
            Manifest.permission.ACCESS_COARSE_LOCATION,
            Manifest.permission.ACCESS_FINE_LOCATION,
    };

    public static void requestLocationPermissions(Context context) {
        // Throws ClassCastException unless the context is a FragmentActivity.
        PermissionManager permissionManager = new PermissionManager((FragmentActivity) context);
        permissionManager.getPermissions(locationPermissions);
    }

    public static boolean hasLocationPermission(Context context) {
        // Either permission is enough: this returns false, and logs an error, only when both fine
        // and coarse are denied.
        if (ActivityCompat.checkSelfPermission(context, Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED
                && ActivityCompat.checkSelfPermission(context, Manifest.permission.ACCESS_COARSE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
            LogUtil.error2("LbsPermission", "没有打开位置请求权限.");

            return false;
        }
        return true;
    }
}
