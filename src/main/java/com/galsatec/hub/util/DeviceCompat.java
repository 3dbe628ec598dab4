/*
 * Helpers for platform version checks, theme-aware color lookup and detecting a Chinese UI
 * language.
 */
package com.galsatec.hub.util;

import android.app.Activity;
import android.content.Context;
import android.os.Build;

public class DeviceCompat {
    public static boolean supportsIcs;
    public static final boolean supportsLollipop;

    static {
        supportsIcs = checkIcsSupported();
        supportsLollipop = checkLollipopSupported();
    }

    private static boolean checkIcsSupported() {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH;
    }

    private static boolean checkLollipopSupported() {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP;
    }

    /**
     * Below API 23 this uses the getColor overload without a theme; from API 23 on, the color
     * resolves against the activity's theme.
     */
    public static int getColorCompat(int id, Activity context) {
        int colorId = 0;
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
            colorId = context.getResources().getColor(id);
        } else {
            colorId = context.getResources().getColor(id, context.getTheme());
        }
        return colorId;
    }

    public static boolean isChineseLocale(Context context) {
        String lang = context.getResources().getConfiguration().locale.getLanguage();
        // Matches the language code, so a zh_CN or zh_TW locale yields "zh" and returns true.
        return lang.endsWith("zh");
    }
}
