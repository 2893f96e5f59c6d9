/*
 * Fans each analytics call out to two SDKs, the UMConfigure/MobclickAgent pair and StatService.
 * init configures the first and then starts the second with the same channel and debug flag. The
 * pause, resume and event methods forward the same activity or event to both.
 */
package com.evriza.platform.util;

import android.app.Activity;
import android.app.Application;
import android.content.Context;

import com.baidu.mobstat.StatService;
import com.umeng.analytics.MobclickAgent;
import com.umeng.commonsdk.UMConfigure;

/**
 * 统计入口
 */
public class AnalyticsUtils {

    public static void enableAutoPageTracking() {
        MobclickAgent.setPageCollectionMode(MobclickAgent.PageMode.AUTO);
    }

    public static void init(Application context, String channel, boolean debug) {
        // Null is passed for the app key and push secret, so this call sets neither; encryption is
        // switched on right after init.
        UMConfigure.init(context, null, channel, UMConfigure.DEVICE_TYPE_PHONE, null);
        UMConfigure.setLogEnabled(debug);
        UMConfigure.setEncryptEnabled(true);

        initStatService(context, channel, debug);
    }

    public static void initStatService(Application context, String channel, boolean debug) {
        StatService.start(context);
        StatService.setDebugOn(debug);
        StatService.setAppChannel(channel);
    }

    /**
     * Only the UMConfigure side is pre-initialised here; StatService is not touched until init
     * runs.
     */
    public static void preInit(Context context, String channel) {
        UMConfigure.preInit(context, null, channel);
    }

    public static void onPause(Activity activity) {
        StatService.onPause(activity);
        MobclickAgent.onPause(activity);
    }

    public static void onResume(Activity activity) {
        StatService.onResume(activity);
        MobclickAgent.onResume(activity);
    }

    public static void onEvent(Context context, String event) {
        MobclickAgent.onEvent(context, event);
        // StatService receives an empty label alongside the event id.
        StatService.onEvent(context, event, "");
    }

}
