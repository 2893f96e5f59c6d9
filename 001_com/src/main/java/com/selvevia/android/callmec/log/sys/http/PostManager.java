/*
 * Entry points the app calls to report events to the log service. Each method builds or passes a
 * model and hands it to PushRemoteLogs, which drops it unless EnvConfig.environment is 3 and a log
 * id is stored. getLogId is the call that obtains that id, using terminal type C.
 */
package com.selvevia.android.callmec.log.sys.http;

import android.content.Context;

import com.evriza.platform.util.db.Entry;
import com.selvevia.android.callmec.consts.EnvConfig;
import com.selvevia.android.callmec.log.sys.model.CAppRuning;
import com.selvevia.android.callmec.log.sys.model.EndOrderFail;
import com.selvevia.android.callmec.log.sys.model.ForceEndOrder;
import com.selvevia.android.callmec.log.sys.model.GMSOperator;
import com.selvevia.android.callmec.log.sys.model.Location;
import com.selvevia.android.callmec.log.sys.model.MapSyncShow;
import com.selvevia.android.callmec.log.sys.model.Navigation;
import com.selvevia.android.callmec.log.sys.model.Push;
import com.selvevia.android.callmec.log.sys.model.Restful;
import com.selvevia.android.callmec.log.sys.model.SysBean;

import java.util.List;
import java.util.Map;

public class PostManager {

    /**
     * Uses the same environment gate as the uploads, so no id is requested where nothing would be
     * sent.
     */
    public static void getLogId(Context context, int enviType, String loginName) {
        if (EnvConfig.environment != 3) {
            return;
        }
        //先要获取sys
        SysBean bean = GetLogId.getSysBean(context, enviType, "C", loginName);
        GetLogId.getLogId(context, bean);
    }

    /**
     * 客户端运行状态上报
     */
    public static void postAppRuning(Context context, boolean isForeground){
        // The foreground flag is wrapped in a CAppRuning model, so its class name becomes the
        // event.
        CAppRuning running = new CAppRuning(isForeground);
        PushRemoteLogs.pushRemoteLogs(context, running);
    }

    /**
     * GMS状态上报
     */
    public static void postGMS(Context context, GMSOperator operator) {
        PushRemoteLogs.pushRemoteLogs(context, operator);
    }

    /**
     * List overloads upload a batch and, on success, delete those rows through LogDataManager, so
     * the list should hold stored entries of one table type.
     */
    public static void postGMS(Context context, List<? extends Entry> entries) {
        PushRemoteLogs.pushRemoteLogs(context, entries);
    }

    /**
     * 位置上报
     */
    public static void postLocation(Context context, Location location) {
        PushRemoteLogs.pushRemoteLogs(context, location);
    }

    /**
     * 位置上报
     */
    public static void postLocation(Context context, List<? extends Entry> entries) {
        PushRemoteLogs.pushRemoteLogs(context, entries);
    }

    /**
     * 地图同步上报
     */
    public static void postMapSyncShow(Context context, String mapType, int accuracy, int duration,
            String trackPoint) {
        MapSyncShow sync = new MapSyncShow(mapType, accuracy, duration, trackPoint);
        PushRemoteLogs.pushRemoteLogs(context, sync);
    }

    /***
     * 推送相关的操作上报
     */
    public static void postPush(Context context, String pushEvent, String status) {
        Push push = new Push(pushEvent, status);
        PushRemoteLogs.pushRemoteLogs(context, push);
    }

    /**
     * restApi请求记录上报，状态码为501或isPartialUpload为true时上报
     */
    public static void postRestful(Context context, String url, int code, String message, Map params) {
        // Requests to the collect endpoint itself are skipped, so a report never produces another
        // report about its own upload.
        if (url.contains(Api.COLLECT_DATA)) {
            return;
        }
        // Because isPartialUpload returns false for every url, only code 501 gets through: 501 is
        // reported, while 404 or 200 return here.
        if (code != 501 && !isPartialUpload(url)) {
            return;
        }
        Restful restful = new Restful(url, code, message, params);
        PushRemoteLogs.pushRemoteLogs(context, restful);
    }

    private static boolean isPartialUpload(String url) {
        return false;

    }

    /**
     * 结单失败上报
     */
    public static void postEndOrderFail(Context context, EndOrderFail endOrderFail) {
        PushRemoteLogs.pushRemoteLogs(context, endOrderFail);
    }

    /**
     * 导航
     */
    public static void postNavigation(Context context, String action, String triggerType) {
        Navigation navigation = new Navigation(action, triggerType);
        PushRemoteLogs.pushRemoteLogs(context, navigation);
    }

    /**
     * 强制结单
     */
    public static void postForceEndOrder(Context context, String endReason) {
        // endReason must parse as an int. "abc" or null throws, the catch swallows it and nothing
        // is reported, while "2" sends ForceEndOrder(2).
        int val = -1;
        try {
            val = Integer.valueOf(endReason);
            ForceEndOrder order = new ForceEndOrder(val);
            PushRemoteLogs.pushRemoteLogs(context, order);
        } catch (Exception e) {

        }
    }
}
