/*
 * Endpoint URLs of the log collection service, all built by appending paths to the shared HOST
 * base.
 */
package com.selvevia.android.callmec.log.sys.http;

public class Api {

    public static final String HOST = "http://collect.example/api/v1/";


    public static final String COLLECT_DATA = HOST + "collect/data";
    public static final String LOG_ID = HOST + "collect/logid";
    public static final String APP_CONFIG = HOST + "app/appconfig";
}
