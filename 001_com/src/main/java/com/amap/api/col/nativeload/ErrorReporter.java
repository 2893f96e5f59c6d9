package com.amap.api.col.nativeload;

import android.content.Context;
import android.util.Log;

/**
 * Reports exceptions the component catches, tagged with the class and method they came from and
 * the SDK they belong to, so a caught failure still shows in the log.
 */
public class ErrorReporter {
    private static final String TAG = "AMap_PickupSpot";
    private static SdkInfo sdkInfo;

    /**
     * Records which SDK later reports belong to. The context is not kept.
     */
    public static void init(Context context, SdkInfo info) {
        sdkInfo = info;
    }

    public static void reportException(Throwable th, String className, String methodName) {
        SdkInfo info = sdkInfo;
        String sdk = info != null ? info.getName() + " " + info.getVersion() + " " : "";
        Log.e(TAG, sdk + className + "." + methodName, th);
    }
}
