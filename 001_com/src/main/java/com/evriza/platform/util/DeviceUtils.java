/*
 * Static helpers that read device and display properties: screen metrics and dp-to-pixel
 * conversion, SDK level, telephony identifiers, the wlan0 MAC address, network reachability, and
 * whether a touch fell outside an EditText. The methods hold no state and do not depend on each
 * other. getDeviceId, getImeiBySlot and getPhoneNumber catch exceptions and return an empty
 * string. getDeviceId and getPhoneNumber also turn a null result into an empty string.
 */
package com.evriza.platform.util;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.graphics.Rect;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;

import com.evriza.platform.util.permission.PermissionHelper;

import java.lang.reflect.Field;
import java.net.NetworkInterface;
import java.util.Collections;
import java.util.List;

public class DeviceUtils {
    /**
     * 转换px和dp
     *
     * @param context
     * @param dpVal
     * @return
     */
    public static int dp2px(Context context, float dpVal) {
        // Adding 0.5 before the int cast rounds positive values to the nearest pixel. At density
        // 2.75, 10 dp gives 27.5 + 0.5 = 28.0, so the result is 28 px.
        return (int) (dpVal * context.getResources().getDisplayMetrics().density + 0.5f);
    }

    /**
     * 获取手机系统版本号
     *
     * @return
     */
    public static String getSystemVersion() {
        // Built from the API level, not the release name, so API level 30 yields Android30.
        return "Android" + Build.VERSION.SDK_INT;
    }

    /**
     * 获取手机IMEI唯一码
     *
     * @param context
     * @return
     */
    @SuppressLint("MissingPermission")
    public static String getDeviceId(Context context) {
        String deviceId = "";
        // Without READ_PHONE_STATE the lookup is skipped and the empty initial value is returned.
        if (PermissionHelper.hasPermissions(context, Manifest.permission.READ_PHONE_STATE)) {
            try {
                TelephonyManager telephonyManager = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
                if (telephonyManager == null) {
                    return "";
                }
                deviceId = telephonyManager.getDeviceId();
                if (deviceId == null) {
                    deviceId = "";
                }
            } catch (Exception e) {
                e.printStackTrace();
                return "";
            }
        }
        return deviceId;
    }

    public static String getImeiBySlot(Context context, int slotId) {
        String imei = "";
        try {
            TelephonyManager telephonyManager = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
            // 调用hide的方法
            java.lang.reflect.Method method = telephonyManager.getClass().getMethod("getImei", int.class);
            // Any failure, including a null manager or no getImei(int) method on the manager's
            // class, ends in an empty string. A null result from the call is returned as null.
            imei = (String) method.invoke(telephonyManager, slotId);
        } catch (Exception e) {
            return "";
        }
        return imei;
    }

    /**
     * 获取手机MAC地址
     *
     * @return
     */
    public static String getMacAddress() {
        try {
            List<NetworkInterface> interfaces = Collections.list(NetworkInterface.getNetworkInterfaces());
            for (NetworkInterface networkInterface : interfaces) {
                // Only the interface named wlan0, in any letter case, is read. The loop returns at
                // the first such interface, so later ones are never examined.
                if (!networkInterface.getName().equalsIgnoreCase("wlan0")) {
                    continue;
                }
                byte[] macBytes = networkInterface.getHardwareAddress();
                if (macBytes == null) {
                    return "";
                }
                StringBuilder macBuf = new StringBuilder();
                for (byte b : macBytes) {
                    // Each byte becomes two uppercase hex digits and a colon, with negative bytes
                    // printed as their unsigned value. Bytes 0x0A and 0xFF give 0A:FF: before the
                    // trailing colon is removed.
                    macBuf.append(String.format("%02X:", b));
                }
                if (macBuf.length() > 0) {
                    macBuf.deleteCharAt(macBuf.length() - 1);
                }
                String macString = macBuf.toString();
                if (!TextUtils.isEmpty(macString)) {
                    return macString;
                }
                return "";
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Reached when no interface is named wlan0 or when listing the interfaces throws. A wlan0
        // interface without a hardware address returns an empty string instead.
        return "02:00:00:00:00:00";
    }

    /**
     * 获取手机型号
     *
     * @return
     */
    public static String getDeviceModel() {
        return Build.MODEL;
    }

    /**
     * 获取手机号码
     *
     * @param context
     * @return
     */
    @SuppressLint("MissingPermission")
    public static String getPhoneNumber(Context context) {
        try {
            TelephonyManager telephonyManager = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
            String phoneNumber = telephonyManager.getLine1Number();
            if (phoneNumber == null) {
                phoneNumber = "";
            }
            return phoneNumber;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return "";
    }

    /**
     * 获取屏幕高度px值
     *
     * @param context
     * @return
     */
    public static int getScreenHeight(Context context) {
        return context.getResources().getDisplayMetrics().heightPixels;
    }

    /**
     * 获取屏幕宽度px值
     *
     * @param context
     * @return
     */
    public static int getScreenWidth(Context context) {
        return context.getResources().getDisplayMetrics().widthPixels;
    }


    public static int getStatusBarHeight(Activity activity) {
        Rect frame = new Rect();
        activity.getWindow().getDecorView().getWindowVisibleDisplayFrame(frame);
        // Uses the top edge of the window's visible display frame as the height.
        int statusBarHeight = frame.top;
        // When that edge is 0, the height is read by reflection from the status_bar_height
        // dimension and converted to pixels. If any reflective step throws, 0 is returned.
        if (statusBarHeight == 0) {
            try {
                Class<?> c = Class.forName("com.android.internal.R$dimen");
                Object object = c.newInstance();
                Field field = c.getField("status_bar_height");
                // The field holds a resource id, and its value is converted to an int through its
                // string form.
                int x = Integer.parseInt(field.get(object).toString());
                statusBarHeight = activity.getResources().getDimensionPixelSize(x);
            } catch (Exception e) {
                e.printStackTrace();
            }

        }
        return statusBarHeight;
    }

    public static int getSdkInt() {
        return Build.VERSION.SDK_INT;
    }

    @SuppressLint("MissingPermission")
    public static boolean isNetworkAvailable(Context context) {
        boolean available = false;
        ConnectivityManager manager = (ConnectivityManager) context
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        if (manager != null) {
            NetworkInfo netinfo = manager.getActiveNetworkInfo();
            if (netinfo != null) {
                // A network counts as usable if it is either connected or only available. No
                // manager, or no active network, leaves the result false.
                if (netinfo.isConnected() || netinfo.isAvailable())
                    available = true;
            }
        }
        return available;
    }

    /**
     * 判断点击位置是否在EditText之外，可据此隐藏软键盘
     *
     * @param view
     * @param event
     * @return
     */
    public static boolean isTouchOutsideEditText(View view, MotionEvent event) {
        // A view that is null or not an EditText always yields false.
        if (view != null && (view instanceof EditText)) {
            int[] location = new int[]{0, 0};
            view.getLocationInWindow(location);
            int left = location[0];
            int top = location[1];
            int bottom = top + view.getHeight();
            int right = left + view.getWidth();
            // Bounds are exclusive, so a touch exactly on an edge counts as outside. For an
            // EditText at (100, 200) sized 300 by 80, a touch at (100, 250) returns true and one
            // at (150, 250) returns false. The view's window position from getLocationInWindow is
            // compared directly with the event's getX and getY.
            if (event.getX() > left && event.getX() < right
                    && event.getY() > top && event.getY() < bottom) {
                // 点击EditText的事件，忽略（touch EditText，keep keyboard）
                return false;
            } else {
                // 点击除了EditText的任何事件，忽略（touch anywhere else，hide keyboard）
                return true;
            }
        }
        return false;
    }
}
