package com.amap.api.col.nativeload;

import android.text.TextUtils;

/**
 * Compares dotted version strings part by part as numbers: "1.10.0" is above "1.9.2". A missing
 * part counts as 0, and a part that is not a number counts as 0.
 */
public class VersionUtil {

    /**
     * Negative when first is below second, 0 when equal, positive when above. An empty version is
     * below any other.
     */
    public static int compare(String first, String second) {
        if (TextUtils.isEmpty(first) || TextUtils.isEmpty(second)) {
            return (TextUtils.isEmpty(first) ? 0 : 1) - (TextUtils.isEmpty(second) ? 0 : 1);
        }
        String[] a = first.split("\\.");
        String[] b = second.split("\\.");
        for (int i = 0; i < Math.max(a.length, b.length); i++) {
            int x = i < a.length ? toNumber(a[i]) : 0;
            int y = i < b.length ? toNumber(b[i]) : 0;
            if (x != y) {
                return x < y ? -1 : 1;
            }
        }
        return 0;
    }

    private static int toNumber(String part) {
        try {
            return Integer.parseInt(part.trim());
        } catch (NumberFormatException e) {
            return 0;
        }
    }
}
