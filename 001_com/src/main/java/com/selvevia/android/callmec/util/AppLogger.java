/*
 * Logging calls at debug, info and warn levels, each taking a tag and a message; every body is
 * empty, so a call has no effect.
 */
package com.selvevia.android.callmec.util;

public class AppLogger {

    public static void logDebug(String tag, String msg) {
    }

    public static void logInfo(String tag, String msg) {
    }

    public static void logWarn(String tag, String msg) {
    }
}
