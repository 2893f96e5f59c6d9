package com.evriza.platform.image.view;

import android.text.TextUtils;
import android.util.Log;

/**
 * Checks on values the image screens expect. A failed check is logged; the caller handles the
 * value itself.
 */
public final class Check {

    private static final String TAG = "Check";

    private Check() {
    }

    /** Logs a missing (null or empty) value. */
    public static void verify(String value) {
        if (TextUtils.isEmpty(value)) {
            Log.w(TAG, "missing value", new IllegalArgumentException());
        }
    }
}
