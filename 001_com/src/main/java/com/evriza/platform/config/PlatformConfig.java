/*
 * Static process-wide configuration holding the application Context and an optional global
 * ApiErrorListener. init must run before getAppContext returns non-null, and it also forwards the
 * id and key pair to LocationPrefs.
 */
package com.evriza.platform.config;

import android.content.Context;

import com.evriza.platform.common.ApiErrorListener;

public class PlatformConfig {
    private static Context appContext;
    /**
     * Read by ResultHandler on auth failures and for error reporting; null means nobody is
     * notified.
     */
    private static ApiErrorListener commonCallback;

    /**
     * 初始化 全局唯一
     *
     * @param context   context of passed apk
     * @param appKey    App key
     */
    public static void init(Context context,String id, String appKey,String appSecret) {
        // Keeps the application context rather than the caller's, so a static field does not hold
        // an Activity alive.
        appContext = context.getApplicationContext();
        LocationPrefs.init(context,id,appKey,appSecret);
    }

    public static void setCommonCallback(ApiErrorListener commonCallback) {
        PlatformConfig.commonCallback = commonCallback;
    }

    public static ApiErrorListener getCommonCallback() {
        return commonCallback;
    }

    public static Context getAppContext() {
        return appContext;
    }
}
