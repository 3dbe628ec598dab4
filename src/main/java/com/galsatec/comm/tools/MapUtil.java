package com.galsatec.comm.tools;

import android.content.Context;

import com.baidu.location.BDLocation;
import com.galsatec.comm.R;
import com.galsatec.comm.utils.ToastUtils;

/**
 * Location checks shared by the screens that send the device position with an operation.
 */
public class MapUtil {

    /**
     * False, with a toast, when there is no location or only the 0,0 a missing fix leaves behind.
     */
    public static boolean checkLocAndToast(Context context, BDLocation location) {
        // Exact comparison is enough, because a missing fix leaves both coordinates at exactly 0.
        // A point with only one coordinate at 0 still passes.
        if (location == null || (location.getLatitude() == 0 && location.getLongitude() == 0)) {
            ToastUtils.show(context, R.string.location_unavailable);
            return false;
        }
        return true;
    }
}
