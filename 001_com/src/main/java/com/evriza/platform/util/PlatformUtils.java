package com.evriza.platform.util;

import android.app.Activity;
import android.content.pm.ActivityInfo;
import android.os.Build;

import java.lang.reflect.Field;

/**
 * Quirks of the Android platform.
 */
public class PlatformUtils {

    /**
     * Android 8.0 (API 26) throws "Only fullscreen opaque activities can request orientation"
     * when a translucent activity has a fixed orientation. Such an activity has to drop the
     * fixed orientation there.
     */
    public static boolean isLockedOrientation(Activity activity) {
        return Build.VERSION.SDK_INT == Build.VERSION_CODES.O
                && activity.getRequestedOrientation() != ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED;
    }

    /**
     * Drops the fixed orientation, so the activity can start on Android 8.0.
     */
    public static void applyLockedFlags(Activity activity) {
        try {
            Field field = Activity.class.getDeclaredField("mActivityInfo");
            field.setAccessible(true);
            ActivityInfo info = (ActivityInfo) field.get(activity);
            info.screenOrientation = ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED;
        } catch (Exception ignore) {
            // Without the field the activity keeps its orientation.
        }
    }
}
