package com.amap.api.col.nativeload;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Build;
import android.text.TextUtils;

/**
 * A SharedPreferences wrapper whose file name comes from StringUtils.toPrefKey. Reads fall back to
 * the given default.
 */
public class PrefHelper {
    private String spName;

    public PrefHelper(String str) {
        // An all-digit name is replaced by "SPUtil".
        this.spName = StringUtils.toPrefKey(TextUtils.isDigitsOnly(str) ? "SPUtil" : str);
    }


    public void setBoolean(Context context, String str, boolean z) {
        try {
            SharedPreferences.Editor edit = context.getSharedPreferences(this.spName, 0).edit();
            edit.putBoolean(str, z);
            commitEditor(edit);
        } catch (Throwable th) {
        }
    }

    public boolean getBoolean(Context context, String str, boolean z) {
        if (context == null) {
            return z;
        }
        try {
            return context.getSharedPreferences(this.spName, 0).getBoolean(str, z);
        } catch (Throwable th) {
            return z;
        }
    }

    private void commitEditor(SharedPreferences.Editor editor) {
        if (editor == null) {
            return;
        }
        // VERSION_CODES.GINGERBREAD Android 2.3
        if (Build.VERSION.SDK_INT >= 9) {
            editor.apply();
        } else {
            editor.commit();
        }

    }
}
