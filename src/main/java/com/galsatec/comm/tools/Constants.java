package com.galsatec.comm.tools;

import java.text.SimpleDateFormat;

/**
 * Date patterns shared by the app: a calendar day, and the text form SQLite's datetime() uses.
 */
public class Constants {
    public static final SimpleDateFormat DATE_FORMAT = new SimpleDateFormat("yyyy-MM-dd");
    /**
     * This is the same text form as SQLite datetime(), and its fixed width lets values sort
     * correctly as strings.
     */
    public static final SimpleDateFormat dateTimeFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
}
