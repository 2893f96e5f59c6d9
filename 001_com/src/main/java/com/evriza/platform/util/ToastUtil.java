package com.evriza.platform.util;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.widget.Toast;

/**
 * Toasts for the whole app. One Toast is reused, so a new message replaces the one on screen
 * instead of queueing behind it. Safe to call from any thread: the work is posted to the main
 * looper when needed.
 */
public class ToastUtil {

    private static Toast toast;

    /**
     * Shows a short toast. An empty message or a null context shows nothing.
     */
    public static void show(final Context context, final CharSequence message) {
        if (context == null || TextUtils.isEmpty(message)) {
            return;
        }
        if (Looper.myLooper() != Looper.getMainLooper()) {
            new Handler(Looper.getMainLooper()).post(new Runnable() {
                @Override
                public void run() {
                    show(context, message);
                }
            });
            return;
        }
        if (toast != null) {
            toast.cancel();
        }
        // The application context keeps the toast from holding an Activity.
        toast = Toast.makeText(context.getApplicationContext(), message, Toast.LENGTH_SHORT);
        toast.show();
    }

    public static void show(Context context, int resId) {
        if (context == null) {
            return;
        }
        show(context, context.getString(resId));
    }

    public static void showText(Context context, String message) {
        show(context, message);
    }

    public static void showTextRes(Context context, int resId) {
        show(context, resId);
    }

    public static void showToast(Context context, String message) {
        show(context, message);
    }

    public static void showToast(Context context, int resId) {
        show(context, resId);
    }

    public static void showToastRes(Context context, int resId) {
        show(context, resId);
    }

    public static void showMessage(Context context, String message) {
        show(context, message);
    }

    public static void showMessageRes(Context context, int resId) {
        show(context, resId);
    }

    public static void showRes(Context context, int resId) {
        show(context, resId);
    }

    public static void showById(Context context, int resId) {
        show(context, resId);
    }
}
