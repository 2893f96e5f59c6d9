/*
 * Reads and writes boolean flags in one private SharedPreferences file, whose name comes from
 * StringUtils.toPrefKey. Writes swallow every error, and reads return the default on a null
 * context or failure.
 */
package com.amap.api.col.nativeload;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Build;
import android.text.TextUtils;

public class PrefHelper {
    private String spName;

    public PrefHelper(String name) {
        // An all-digit name is replaced by "SPUtil" before conversion.
        this.spName = StringUtils.toPrefKey(TextUtils.isDigitsOnly(name) ? "SPUtil" : name);
    }


    public void setBoolean(Context context, String key, boolean value) {
        try {
            // A null context throws inside the try, and the write is silently dropped.
            SharedPreferences.Editor edit = context.getSharedPreferences(this.spName, Context.MODE_PRIVATE).edit();
            edit.putBoolean(key, value);
            commitEditor(edit);
        } catch (Throwable th) {
        }
    }

    public boolean getBoolean(Context context, String key, boolean defaultValue) {
        if (context == null) {
            return defaultValue;
        }
        try {
            return context.getSharedPreferences(this.spName, Context.MODE_PRIVATE).getBoolean(key, defaultValue);
        } catch (Throwable th) {
            return defaultValue;
        }
    }

    private void commitEditor(SharedPreferences.Editor editor) {
        if (editor == null) {
            return;
        }
        // VERSION_CODES.GINGERBREAD Android 2.3
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.GINGERBREAD) {
            editor.apply();
        } else {
            editor.commit();
        }

    }
}
