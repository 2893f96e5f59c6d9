// Stand-in for Tencent QQ open SDK's Tencent (the SDK is not served by any registry and QQ cannot be installed here): answers as on a phone without QQ, so no share is sent.
package com.tencent.tauth;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;

/**
 * Entry point of the QQ open SDK. Sharing hands the request to the QQ app, which is never
 * installed here, so every share ends at once in the listener's onError.
 */
public class Tencent {

    /** Error code given when QQ is not installed. */
    public static final int ERROR_QQ_NOT_INSTALLED = -6;

    private final String appId;

    private Tencent(String appId) {
        this.appId = appId;
    }

    public static Tencent createInstance(String appId, Context context) {
        return new Tencent(appId);
    }

    /**
     * Nothing is sent; the listener hears that QQ is not installed.
     */
    public void shareToQQ(Activity activity, Bundle params, IUiListener listener) {
        if (listener != null) {
            listener.onError(new UiError(ERROR_QQ_NOT_INSTALLED, "QQ is not installed",
                    "app " + appId + " cannot share to QQ on this device"));
        }
    }
}
