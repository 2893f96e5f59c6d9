package com.amap.api.col.nativeload;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;

/**
 * The app's AMap key, read once from the manifest's meta-data com.amap.api.v2.apikey, where every
 * AMap SDK reads it.
 */
public class ApiKeyProvider {
    public static final String META_KEY = "com.amap.api.v2.apikey";
    private static String key;

    /**
     * "" when the manifest has no key; AMap's servers then answer with an invalid-key error.
     */
    public static String getKey(Context context) {
        String cached = key;
        if (cached != null) {
            return cached;
        }
        String found = "";
        try {
            ApplicationInfo info = context.getPackageManager().getApplicationInfo(context.getPackageName(),
                    PackageManager.GET_META_DATA);
            Bundle metaData = info.metaData;
            if (metaData != null && metaData.getString(META_KEY) != null) {
                found = metaData.getString(META_KEY);
            }
        } catch (Throwable th) {
            ErrorReporter.reportException(th, "ApiKeyProvider", "getKey");
        }
        key = found;
        return found;
    }
}
