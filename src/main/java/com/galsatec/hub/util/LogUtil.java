/*
 * Static logging facade that sends each message both to an SLF4J logger named by the tag and to
 * Android logcat at the matching level. The unnumbered names forward to the numbered variants.
 * verbose maps to SLF4J trace, since SLF4J has no verbose level.
 */
package com.galsatec.hub.util;

import android.util.Log;

import org.slf4j.LoggerFactory;

public final class LogUtil {
    private LogUtil() {
    }

    public static void verbose(String tag, String msg) {
        org.slf4j.Logger logger = LoggerFactory.getLogger(tag);
        logger.trace(msg);

        Log.v(tag, msg);
    }

    public static void info2(String tag, String msg) {
        org.slf4j.Logger logger = LoggerFactory.getLogger(tag);
        logger.info(msg);

        Log.i(tag, msg);
    }

    public static void warn2(String tag, String msg) {
        org.slf4j.Logger logger = LoggerFactory.getLogger(tag);
        logger.warn(msg);

        Log.w(tag, msg);
    }

    public static void warn3(String tag, String msg, Throwable e) {
        org.slf4j.Logger logger = LoggerFactory.getLogger(tag);
        logger.warn(msg, e);

        Log.w(tag, msg, e);
    }

    public static void error2(String tag, String msg) {
        org.slf4j.Logger logger = LoggerFactory.getLogger(tag);
        logger.error(msg);

        Log.e(tag, msg);
    }

    public static void error3(String tag, String msg, Throwable e) {
        org.slf4j.Logger logger = LoggerFactory.getLogger(tag);
        logger.error(msg, e);

        Log.e(tag, msg, e);
    }
    /**
     * info, error and log are aliases that forward at the same level, so changing a numbered
     * variant changes its alias too.
     */
    public static void info(String tag, String msg) {
        info2(tag, msg);
    }

    public static void info(String tag, String msg, Throwable e) {
        info2(tag, msg, e);
    }

    public static void info2(String tag, String msg, Throwable e) {
        org.slf4j.Logger logger = LoggerFactory.getLogger(tag);
        logger.info(msg, e);

        Log.i(tag, msg, e);
    }

    public static void error(String tag, String msg) {
        error2(tag, msg);
    }

    public static void error(String tag, String msg, Throwable e) {
        error3(tag, msg, e);
    }

    /**
     * Goes to SLF4J debug level and logcat debug.
     */
    public static void log(String tag, String msg) {
        // The null throwable goes to both loggers, which then log just the message.
        log(tag, msg, null);
    }

    public static void log(String tag, String msg, Throwable e) {
        org.slf4j.Logger logger = LoggerFactory.getLogger(tag);
        logger.debug(msg, e);

        Log.d(tag, msg, e);
    }
}
