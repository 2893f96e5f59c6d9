package com.evriza.platform.common;

import android.content.Context;

import java.util.Map;

/**
 * The app's common listener for request errors (see PlatformConfig.setCommonCallback).
 */
public interface ApiErrorListener {

    /**
     * A request failed.
     *
     * @param url     the request's URL
     * @param code    the error code
     * @param message the error message
     * @param params  extra details, may be null
     */
    void onRequest(Context context, String url, int code, String message, Map params);

    /**
     * The login has expired.
     */
    void onError(int code, String errorMessage);
}
