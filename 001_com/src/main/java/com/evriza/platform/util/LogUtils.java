/*
 * Thin static wrappers over android.util.Log: debug, info and error write at their levels, and the
 * log, logDebug and logError variants forward to debug or error.
 */
package com.evriza.platform.util;

import android.util.Log;

/**
 * Log output of the app, through android.util.Log. A null message is written as "null".
 */
public class LogUtils {

    public static void debug(String tag, String message) {
        Log.d(tag, String.valueOf(message));
    }

    public static void info(String tag, String message) {
        Log.i(tag, String.valueOf(message));
    }

    public static void error(String tag, String message) {
        Log.e(tag, String.valueOf(message));
    }

    /**
     * Writes at debug level, the same as logDebug.
     */
    public static void log(String tag, String message) {
        debug(tag, message);
    }

    public static void logDebug(String tag, String message) {
        debug(tag, message);
    }

    public static void logError(String tag, String message) {
        error(tag, message);
    }
}
