package com.galsatec.comm.utils;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * Dates in the form the backend reads and writes.
 */
public class DateFormatUtil {

    /**
     * To the millisecond with the zone offset, e.g. "2024-03-28T14:05:09.120+0800".
     */
    public static String formatDateMS(Date date) {
        // Locale.US keeps the digits ASCII in any device language. The offset is the device's
        // zone.
        return new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSSZ", Locale.US).format(date);
    }
}
