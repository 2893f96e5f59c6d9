/*
 * String values used as push and navigation log labels: push event names, status words and channel
 * tags, plus the start-up and exit actions recorded for navigation.
 */
package com.selvevia.android.callmec.log.sys.constant;

public class Constants {

    /**push*/
    public static final String PUSH_SEND = "send";
    public static final String PUSH_CONNECT = "connect";
    public static final String PUSH_CALLBACK = "callback";
    public static final String PUSH_INFO = "info";
    public static final String PUSH_ERROR = "error";
    public static final String PUSH_GT = "GT";
    public static final String PUSH_GMS = "GMS";


    /**导航*/
    public static final String NAVIGATION_ACTION_START_UP = "启动";
    public static final String NAVIGATION_ACTION_EXIT = "退出";
}
