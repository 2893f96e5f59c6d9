/*
 * Static helpers shared by the app. A fixed cutoff time selects which car icon the map shows, and
 * the result is cached in two static flags on first use. Other helpers map status and error codes,
 * parse strings leniently to numbers and format prices. Further helpers match phone-number
 * patterns, clear the login and push state, and inspect running processes through ActivityManager.
 * The rest set up storage paths, read location, Wi-Fi, version and channel information, and
 * enlarge touch areas.
 */
package com.selvevia.android.callmec.util;

import android.annotation.SuppressLint;
import android.app.ActivityManager;
import android.app.ActivityManager.RunningAppProcessInfo;
import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Rect;
import android.location.LocationManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Environment;
import android.os.storage.StorageManager;
import android.text.TextUtils;
import android.view.TouchDelegate;
import android.view.View;

import com.amap.api.maps.AMap;
import com.bumptech.glide.Glide;
import com.evriza.platform.util.DateFormatUtil;
import com.evriza.platform.util.FileUtil;
import com.evriza.platform.util.PhoneUtils;
import com.evriza.platform.util.ResourceUtils;
import com.evriza.platform.util.task.TaskExecutor;
import com.selvevia.android.callmec.ModeConfig;
import com.selvevia.android.callmec.R;
import com.selvevia.android.callmec.consts.UserSession;
import com.selvevia.android.callmec.push.service.PushRemoteService;
import com.selvevia.android.coremap.util.MapStyleHelper;
import com.igexin.sdk.PushManager;
import com.meituan.android.walle.WalleChannelReader;

import java.lang.reflect.Method;
import java.util.Iterator;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class CommonUtils {
    /**
     * Compares the current wall-clock time with a fixed target instant parsed from a constant
     * string.
     */
    public static boolean isPastCutoffDate() {
        // 定义目标日期字符串
        String targetDateString = "2019-02-20 00:00:00";

        // 使用 DateFormatUtil 解析目标日期字符串
        long targetTimeStamp = DateFormatUtil.parseToMillis(targetDateString, "yyyy-MM-dd HH:mm:ss");

        // 获取当前时间戳
        long currentTimeStamp = System.currentTimeMillis();

        // 比较时间戳
        return currentTimeStamp > targetTimeStamp;
    }

    /**
     * The cutoff is evaluated once per process, so a process started before the cutoff keeps the
     * non-test icon until it restarts.
     */
    private static boolean cutoffChecked;
    private static boolean cutoffPassed;

    public static int getStatusIconRes() {
        if (!cutoffChecked) {
            cutoffPassed = isPastCutoffDate();
            cutoffChecked = true;
        }
        return cutoffPassed ? R.drawable.ic_main_icon_car_free_test : R.drawable.ic_main_icon_car_free;
    }

    /**
     * Status 5 always gets the order icon; every other code falls back to the cutoff-dependent
     * free icon.
     */
    public static int getCarIconRes(int statusCode) {
        switch (statusCode) {
            case 5:
                return R.drawable.ic_main_icon_car_order_test;
            default:
                return getStatusIconRes();
        }
    }

    /**
     * Only codes 1, 5 and 9 are accepted.
     */
    public static boolean isValidStatusCode(int  state) {
        return state == 1
                || state == 5
                || state == 9;
    }

    /**
     * Maps a fixed set of error codes to one localized string and otherwise returns msg unchanged.
     * For example, "500105" gives the string resource, while "500110", which is not listed,
     * returns msg.
     */
    public static String getCityDisplayName(String errorCode, String msg) {
        // 检查错误代码是否为空
        if (TextUtils.isEmpty(errorCode)) {
            return msg; // 如果错误代码为空，则直接返回原始文本
        }

        // 判断错误代码是否为 "500103" 或 "500104" 等
        if (TextUtils.equals(errorCode, "500103") || TextUtils.equals(errorCode, "500104") ||
                TextUtils.equals(errorCode, "500105") || TextUtils.equals(errorCode, "500106") ||
                TextUtils.equals(errorCode, "500107") || TextUtils.equals(errorCode, "500108") ||
                TextUtils.equals(errorCode, "500109") || TextUtils.equals(errorCode, "500112") ||
                TextUtils.equals(errorCode, "500113")) {
            // 返回映射的文本
            return ResourceUtils.getString(R.string.order_txt_passenger_not_closed_test);
        }

        // 如果没有匹配的错误代码，则返回原始文本
        return msg;
    }
    /**
     * Null, "", "0", "0.0" and "0.00" count as zero; "0.000" or " 0" do not.
     */
    public static boolean isZeroValue(String value) {
        return TextUtils.isEmpty(value) ||
                TextUtils.equals("0", value) ||
                TextUtils.equals("0.0", value) ||
                TextUtils.equals("0.00", value);
    }

    /**
     * Never returns null: empty input and unparsable input such as "abc" both give 0.0, and the
     * parse exception is swallowed.
     */
    public static Double toDouble(String data) {
        if (TextUtils.isEmpty(data)) {
            return 0.0;
        }
        double result = 0;
        try {
            result = Double.parseDouble(data);
        } catch (Exception e) {
        }
        return result;
    }

    /**
     * @param price 金额 单位：分
     */
    public static String formatPrice(int price) {
        // price is in cents, so 1999 becomes 19.99 and is formatted as "19.99". The float division
        // and the default-locale String.format decide the exact digits and the decimal separator.
        float priceDiv = price / 100.0F;

        return String.format("%.2f", priceDiv);
    }

    /**
     * Any parse failure gives 0, including "12.5" and out-of-range values such as "99999999999".
     */
    public static int parseIntOrZero(String data) {
        if (TextUtils.isEmpty(data)) {
            return 0;
        }
        int result = 0;
        try {
            result = Integer.parseInt(data);
        } catch (Exception e) {
        }
        return result;
    }

    public static boolean isMobileNumber(String mobiles) {
        if (TextUtils.isEmpty(mobiles)) {
            return false;
        }
        // Matches exactly 11 digits that start with 1 and have a second digit from 1 to 9, so
        // "13812345678" matches and "10812345678" does not.
        Pattern p = Pattern.compile("^1[1-9]\\d{9}$");
        Matcher m = p.matcher(mobiles);
        return m.matches();
    }

    public static boolean isSpecialNumber(String mobiles){
        if (TextUtils.isEmpty(mobiles)) {
            return false;
        }
        // Matches exactly 11 digits that start with 9.
        Pattern pattern = Pattern.compile("^9\\d{10}$");
        Matcher matcher = pattern.matcher(mobiles);
        return matcher.matches();
    }
    public static boolean isPhoneNumber(String ph) {
        // A number passes if it matches the 9-prefixed special pattern or the shared PhoneUtils
        // check.
        return isSpecialNumber(ph) || PhoneUtils.isPhoneNumber(ph);
    }

    /**
     * A user counts as verified only when user info exists and its identifierNo is non-empty.
     */
    public static boolean isVerified() {
        if (UserSession.getUserInfo() == null) {
            return false;
        }
        return !TextUtils.isEmpty(UserSession.getUserInfo().identifierNo);
    }

    /**
     * Logging is disabled only when the configured mode equals 3.
     */
    public static boolean isLogDisabled() {
        return ModeConfig.mode.intValue() == 3;
    }

    /**
     * A null context makes the call a no-op. Otherwise the session is logged out first, then the
     * push service heartbeat is stopped if a service instance exists, and finally the Getui push
     * SDK is switched off.
     */
    public static void clearLoginState(Context context, boolean unbindPush) {
        if (context == null) {
            return;
        }
        UserSession.logout(context, unbindPush);
        // 同步标识到PushSDK服务
        PushRemoteService service = PushRemoteService.getInstance();
        if (service != null) {
            service.setHeartbeatEnabled(false);
        }
        PushManager.getInstance().turnOffPush(context);// 个推SDK 关闭推送及心跳
    }

    /**
     * Glide's disk cache must be cleared off the main thread, so the work is handed to
     * TaskExecutor, and the returned task context is not used as a result.
     */
    public static void clearGlideCache(final Context context) {

        TaskExecutor.getInstance().execute(new TaskExecutor.BackgroundTask<Object>() {
            @Override
            public Object run(TaskExecutor.TaskContext tc) {
                Glide.get(context).clearDiskCache();
                return tc;
            }
        });
    }

    /**
     * Finds the running-process entry whose pid equals this process and treats it as the main
     * process only if its name equals the package name. A process named "package:push" makes
     * getApplicationInfo throw, the exception is ignored and the loop ends, leaving processName
     * null and the result false. A null process list also gives false.
     */
    public static boolean isMainProcess(final Context context) {
        int pid = android.os.Process.myPid();
        String processName = null;
        ActivityManager mActivityManager = (ActivityManager) context
                .getSystemService(Context.ACTIVITY_SERVICE);
        List<ActivityManager.RunningAppProcessInfo> processList = mActivityManager
                .getRunningAppProcesses();
        if (processList == null) {
            return false;
        }
        Iterator<ActivityManager.RunningAppProcessInfo> iateAppProcesses = processList
                .iterator();
        PackageManager packageManager = context.getPackageManager();
        String context_ctx = context.getPackageName();
        while (iateAppProcesses.hasNext()) {
            ActivityManager.RunningAppProcessInfo appProcesses = iateAppProcesses
                    .next();
            try {
                if (appProcesses.pid == pid) {
                    ApplicationInfo app = packageManager.getApplicationInfo(
                            appProcesses.processName,
                            PackageManager.GET_META_DATA);
                    CharSequence LabelText = packageManager
                            .getApplicationLabel(app);
                    processName = appProcesses.processName;
                    if (processName != null
                            && processName.equalsIgnoreCase(context_ctx)) {
                        return true;
                    }
                    return false;
                }
            } catch (Exception ignored) {
            }
        }
        if (processName != null && processName.equalsIgnoreCase(context_ctx)) {
            return true;
        }
        return false;
    }

    /**
     * Enlarges a child view's tap area by expandSize on each side through its parent's
     * TouchDelegate, so a 48×48 hit rect with expandSize 20 becomes 88×88. Because a parent holds
     * one TouchDelegate, a later call for another child of the same parent replaces this one.
     */
    public static void expandTouchArea(final View view, final int expandSize) {// 处理按钮点击区域不够大
        final View parent = (View) view.getParent();
        if (parent == null) {
            return;
        }

        // Posting waits until the parent has run its pending layout, so getHitRect reads the
        // laid-out bounds rather than zeros.
        parent.post(new Runnable() {
            @Override
            public void run() {
                Rect rect = new Rect();
                view.getHitRect(rect);
                rect.top -= expandSize;
                rect.bottom += expandSize;
                rect.left -= expandSize;
                rect.right += expandSize;
                if (parent != null) {
                    parent.setTouchDelegate(new TouchDelegate(rect, view));
                }
            }
        });
    }

    @SuppressLint("InlinedApi")
    public static void initStoragePaths(Context context) {
        String[] paths = null;
        StorageManager storageManager = (StorageManager) context
                .getSystemService(Context.STORAGE_SERVICE);
        try {
            Method mMethodGetPaths = storageManager.getClass().getMethod(
                    "getVolumePaths");
            paths = (String[]) mMethodGetPaths.invoke(storageManager);
            if (paths != null && paths.length != 0) {
                for (int i = 0; i < paths.length; i++) {
                    if (!FileUtil.rootPath.equals(paths[i].trim())) {
                        if (Environment.getExternalStorageState().equals(
                                "removed")) {
                            FileUtil.rootPath = paths[i].trim();
                        }
                    }

                }
            }

        } catch (Throwable e) {
            e.printStackTrace();
        }
        // cachePath is set before FileUtil.init runs, and both steps always run, even when the
        // volume lookup failed.
        FileUtil.cachePath = context.getCacheDir().getAbsolutePath();
        FileUtil.init();
    }


    public static boolean isLocationServiceOn(Context mContext) {
        LocationManager locationManager = (LocationManager) mContext.getSystemService(Context.LOCATION_SERVICE);
        // Location counts as on if either the GPS provider or the network provider is enabled.
        return locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER) || locationManager.isProviderEnabled(LocationManager.NETWORK_PROVIDER);
    }

    public static boolean isGpsEnabled(Context mContext) {
        LocationManager locationManager = (LocationManager) mContext.getSystemService(Context.LOCATION_SERVICE);
        return locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER);
    }

    public static void setupMap(Context context, AMap map) {
        MapStyleHelper.applyMapStyle(context, map);
    }

    /**
     * Reads versionName of this app's own package and turns a lookup failure into an unchecked
     * RuntimeException.
     */
    public static String getVersionName(Context context) {
        String versionName;
        try {
            PackageManager pm = context.getPackageManager();
            PackageInfo pInfo = pm.getPackageInfo(context.getPackageName(), 0);
            versionName = pInfo.versionName;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
            throw new RuntimeException("get versionCode Exception(RuntimeException)");
        }

        return versionName;
    }

    /**
     * 判断App是否在前台
     */
    public static boolean isAppForeground(Context context) {
        ActivityManager mActivityManager = (ActivityManager) context
                .getSystemService(Context.ACTIVITY_SERVICE);
        String packageName = context.getPackageName();
        List<RunningAppProcessInfo> appProcesses = mActivityManager
                .getRunningAppProcesses();
        if (appProcesses == null)
            return false;
        // Only the process whose name equals the package name, with importance exactly
        // IMPORTANCE_FOREGROUND, counts as foreground.
        for (RunningAppProcessInfo appProcess : appProcesses) {
            // The name of the process that this object is associated with.
            if (appProcess.processName.equals(packageName)
                    && appProcess.importance == RunningAppProcessInfo.IMPORTANCE_FOREGROUND) {
                return true;
            }
        }
        return false;
    }

    /**
     * 获得渠道码
     */
    public static String getChannel(final Context context) {
        // Reads the channel that Walle stored in the APK and returns "1" when none is present.
        String channel = WalleChannelReader.getChannel(context.getApplicationContext());
        if (TextUtils.isEmpty(channel)) {
            channel = "1";//默认值
        }
        return channel;
    }

    /**
     * 是否是Wifi连接
     */
    public static boolean isWifiAvailable(Context context) {
        ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        // Looks up the Wi-Fi network type through the deprecated per-type API, and both
        // isAvailable and isConnected must be true.
        NetworkInfo info = manager.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
        return info != null && info.isAvailable() && info.isConnected();
    }
}
