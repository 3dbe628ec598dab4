/*
 * Checks network state and makes sure GPS and location permission are ready before location work
 * starts.
 */
package com.galsatec.hub.util;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.galsatec.hub.ui.view.MaterialDialogUtils;
import com.galsatec.comm.utils.ToastUtils;
import com.galsatec.hub.R;

public class ConnectivityUtil {
    /**
     * Returns false when there is no ConnectivityManager or no active network; otherwise returns
     * whether the active network is connected.
     */
    public static boolean isNetworkConnected(Context context) {
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        if (cm != null) {
            NetworkInfo ni = cm.getActiveNetworkInfo();
            if (ni != null) {
                return ni.isConnected();
            }
        }
        return false;
    }

    /**
     * Stops at the first thing missing and returns false; callers try again once the user has
     * acted. If the GPS provider is off, a settings dialog opens and permissions are not checked
     * yet. If permission is missing, a toast is shown and permission is requested, which needs a
     * FragmentActivity context.
     */
    public static boolean ensureLocationReady(final Context context) {
        if (!LocationUtil.isGpsEnabled(context)) {
            MaterialDialogUtils.createBaseBuilder(context)
                    .title(R.string.enable_gps)
                    .content(R.string.enable_locatoin_service_details)
                    .positiveText(R.string.confirm)
                    .canceledOnTouchOutside(false)
                    .onPositive(new MaterialDialog.SingleButtonCallback() {
                        @Override
                        public void onClick(MaterialDialog dialog, DialogAction which) {
                            LocationUtil.openLocationSettings(context);
                        }
                    }).show();
            return false;
        }

        if (!LocationPermissions.hasLocationPermission(context)) {
            ToastUtils.show(context, "请先设置允许使用此设备的位置信息权限.");
            LocationPermissions.requestLocationPermissions(context);
            return false;
        }
        return true;
    }
}
