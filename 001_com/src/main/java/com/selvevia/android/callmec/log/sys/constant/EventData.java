/*
 * Event category names for the remote log collector. Most values equal the simple class names of
 * the log models, which PushRemoteLogs sends as the event field, so renaming a model class changes
 * the event name the server gets and separates it from its constant here.
 */
package com.selvevia.android.callmec.log.sys.constant;

public class EventData {
    /** 地图同步展示 */
    public static final String EVENT_MAP_SYNC_SHOW = "MapSyncShow";
    /** 客户端运行状态 */
    public static final String EVENT_APP_RUNING = "CAppRuning";
    /** 设备状态 */
    public static final String EVENT_DEVICE_STATE = "DeviceState";
    /** 位置上报数据 */
    public static final String EVENT_LOCATION = "Location";
    /** GMS状态上报 */
    public static final String EVENT_GMS_OPERATOR = "GMSOperator";
    /**API请求记录*/
    public static final String EVENT_RESTFUL_API = "RestfulApi";
    /**结单失败**/
    public static final String EVENT_END_ORDER_FAIL = "EndOrderFail";
    /**推送*/
    public static final String EVENT_PUSH = "Push";
    /***导航 */
    public static final String EVENT_NAVIGATION = "Navigation";
    /***强制结单 */
    public static final String EVENT_FORCE_END_ODER = "ForceEndOrder";

}
