package com.galsatec.comm.utils;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * Formatting shared by the lists and details: dates, order titles, shortened numbers.
 */
public class CommonUtils {
    private static final int LIMIT = 24;

    /**
     * Month, day and time, e.g. "03-28 14:05".
     */
    public static String dateFormatShort(long time) {
        // A new formatter on each call, since SimpleDateFormat is not thread-safe. Uses the
        // default locale and time zone.
        return new SimpleDateFormat("MM-dd HH:mm").format(new Date(time));
    }

    /**
     * The zero-padded day, "yyyy-MM-dd", that the order table stores and compares as text.
     */
    public static String dateFormatYMDShort(Date date) {
        // Uses the device's time zone, so one instant can give different days on devices in
        // different zones.
        return new SimpleDateFormat("yyyy-MM-dd").format(date);
    }

    public static String getLimitString(String text) {
        return getLimitString(text, LIMIT);
    }

    /**
     * The text cut to at most limit characters, the last three of them "..." when it was longer.
     */
    public static String getLimitString(String text, int limit) {
        // Null comes back as null.
        if (text == null || text.length() <= limit) {
            return text;
        }
        // With limit 24, a 30-character text becomes its first 21 characters plus "...". The limit
        // must be at least 3, or substring throws for longer text.
        return text.substring(0, limit - 3) + "...";
    }

    /**
     * The ERP number when it is to be shown and there is one, else the order number.
     */
    public static String getTitle(boolean showErp, String erpNumber, String orderNumber) {
        // Only the ERP number is shortened; the order number comes back whole, even when it is
        // null.
        return showErp && StringUtils.isNotBlank(erpNumber) ? getLimitString(erpNumber) : orderNumber;
    }

    public static boolean isConnectionAvailable(Context context) {
        ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        // No connectivity service and no active network both count as offline.
        NetworkInfo info = manager == null ? null : manager.getActiveNetworkInfo();
        return info != null && info.isConnected();
    }
}
