/*
 * Shared static formatters for 24-hour time and date patterns in the default locale, plus a debug
 * flag fixed at false, alongside what Constants provides.
 */
package com.galsatec.hub.util;

import com.galsatec.comm.tools.Constants;

import java.text.SimpleDateFormat;

public class DateFormats extends Constants {
    public static final SimpleDateFormat hourMinuteFormat = new SimpleDateFormat("HH:mm");
    public static final SimpleDateFormat hourMinuteSecondFormat = new SimpleDateFormat("HH:mm:ss");
    public static final SimpleDateFormat shortDateTimeFormat = new SimpleDateFormat("yy-MM-dd HH:mm");
    public static final SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd");

    public static final Boolean debugEnabled = false;
}
