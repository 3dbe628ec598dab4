package com.galsatec.hub.util;

import android.util.Log;

import org.slf4j.LoggerFactory;

/**
 * Every call writes to both SLF4J and Android logcat under the same tag.
 */
public final class LogUtil {
    private LogUtil() {
    }

    /**
     * Goes to SLF4J trace level and logcat verbose.
     */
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
}
