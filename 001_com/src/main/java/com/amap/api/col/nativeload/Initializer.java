package com.amap.api.col.nativeload;

import android.content.Context;

/**
 * One-time set-up of the component's shared state before any native library work.
 */
public class Initializer {
    private static boolean initialized;

    public static synchronized void init(Context context) {
        if (initialized || context == null) {
            return;
        }
        ErrorReporter.init(context, GeoCodec.getSdkInfo());
        initialized = true;
    }
}
