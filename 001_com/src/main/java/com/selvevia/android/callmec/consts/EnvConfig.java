/*
 * Picks server roots for the environment code taken from AppFlags at class load. setEnvironment
 * overwrites baseUrl, rsUrl and the push service's default server for codes 1 to 3; any other code
 * keeps the previous values. webUrl is always reset to baseUrl.
 */
package com.selvevia.android.callmec.consts;

import com.selvevia.android.callmec.push.service.PushRemoteService;

public class EnvConfig {

    public static int environment;

    public static String baseUrl = "http://api-one.example/";
    public static String webUrl;

    public static String rsUrl;

    static {
        environment = AppFlags.serviceEnvironment;
        EnvConfig.setEnvironment(environment);
        webUrl = baseUrl;
    }

    public static void setEnvironment(int environment) {
        EnvConfig.environment = environment;
        // WebUrls copies these roots into static finals when it loads, so a later call here does
        // not change those constants.
        switch (environment) {
            case 1:
                baseUrl = "http://api-one.example/";
                PushRemoteService.defaultServer = "push-one.example:8019";
                rsUrl = "http://static-one.example";
                break;
            case 2:
                baseUrl = "http://api-two.example/";
                PushRemoteService.defaultServer = "push-two.example:8020";
                rsUrl = "http://static-two.example";
                break;
            case 3:
                baseUrl = "https://api-main.example/";
                PushRemoteService.defaultServer = "push-main.example:5050";
                rsUrl = "http://static-main.example";
                break;
        }
        webUrl = baseUrl;
    }
}
