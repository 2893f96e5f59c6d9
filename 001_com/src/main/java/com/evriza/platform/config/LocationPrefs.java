package com.evriza.platform.config;

import android.content.Context;

/**
 * What every request tells the server about the client: the app's identity (set once by
 * PlatformConfig.init), the signed-in member's token, and the last known position. The app
 * writes token and position as they change; RequestInterceptor reads them for each request.
 */
public class LocationPrefs {

    /**
     * The member's token; empty when nobody is signed in.
     */
    public static volatile String token = "";

    public static volatile double latitude;

    public static volatile double longitude;

    /**
     * The app's id (its version name), key (its channel) and secret, from PlatformConfig.init.
     */
    public static String appId = "";
    public static String appKey = "";
    public static String appSecret = "";

    public static String packageName = "";

    public static void init(Context context, String id, String key, String secret) {
        appId = id == null ? "" : id;
        appKey = key == null ? "" : key;
        appSecret = secret == null ? "" : secret;
        packageName = context.getPackageName();
    }
}
