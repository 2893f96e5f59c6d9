/*
 * Sends debug text to the Android log under one fixed tag; callers check debugEnabled before
 * calling.
 */
package com.amap.api.col.nativeload;

import android.util.Log;

public class PickupLog {
    public static boolean debugEnabled = false;

    public static void logDebug(String msg) {
        Log.d("AMap_PickupSpot", msg);
    }
}
