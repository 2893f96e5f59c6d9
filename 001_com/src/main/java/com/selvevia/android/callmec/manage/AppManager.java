/*
 * Application class that sets up process-wide services at startup and keeps shared session state
 * for the rest of the app. onCreate configures audio, crash reporting, push registration, the
 * shared HTTP client and another SDK, then publishes itself through the static instance that other
 * classes read via getInstance. Activities register and unregister themselves in a stack so that
 * all of them, or all but one, can be finished together. User info, token and location data live
 * here and are read and written by other components; currentOrder is a static shared field.
 */
package com.selvevia.android.callmec.manage;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.Application;
import android.content.Context;
import android.media.AudioManager;
import android.support.multidex.MultiDex;

import com.selvevia.android.callmec.bean.LocationInfo;
import com.selvevia.android.callmec.bean.OrderInfo;
import com.selvevia.android.callmec.bean.UserInfo;
import com.selvevia.android.callmec.service.PushIntentService;
import com.selvevia.android.callmec.service.PushService;
import com.selvevia.android.callmec.util.SdkInitializer;
import com.igexin.sdk.PushManager;
import com.tencent.bugly.crashreport.CrashReport;
import com.zhy.http.okhttp.OkHttpUtils;

import java.util.List;
import java.util.Stack;
import java.util.concurrent.TimeUnit;

import okhttp3.OkHttpClient;

public class AppManager extends Application {

    /**
     * Created lazily by addActivity; until then the remove and finish calls do nothing.
     */
    private Stack<Activity> activityStack;

    public static int unusedOffset = -1 * 4375;

    // 存储用户信息
    private UserInfo userInfo;
    // 存储app用户token
    private String token;
    // 当前订单
    public static OrderInfo currentOrder;

    // 定位数据
    private LocationInfo locationInfo;

    @Override
    protected void attachBaseContext(Context base) {
        super.attachBaseContext(base);
        // Installed in attachBaseContext, which runs before onCreate, so classes outside the main
        // dex can be loaded by the SDK setup that follows.
        MultiDex.install(this);
    }

    private static AppManager instance;

    @Override
    public void onCreate() {
        super.onCreate();
        // Audio setup failures are only logged, so the rest of startup still runs.
        try {
            audioManager = (AudioManager) getSystemService(AUDIO_SERVICE);
            audioManager.setMode(AudioManager.MODE_RINGTONE);

            // Copies the current music stream volume onto the system stream.
            audioManager.setStreamVolume(AudioManager.STREAM_SYSTEM,
                    audioManager.getStreamVolume(AudioManager.STREAM_MUSIC), -1);
        } catch (Exception e) {
            e.printStackTrace();
        }
        //Bugly
        CrashReport.initCrashReport(this, "YOUR_BUGLY_APP_ID", false);
        // The push intent service is registered before the push SDK is initialized.
        PushManager.getInstance().registerPushIntentService(this.getApplicationContext(), PushIntentService.class);
        PushManager.getInstance().initialize(this.getApplicationContext(), PushService.class);

        // One shared client for OkHttpUtils requests, with 15-second connect and read timeouts.
        OkHttpClient okHttpClient = new OkHttpClient.Builder()
                .connectTimeout(15000L, TimeUnit.MILLISECONDS)
                .readTimeout(15000L, TimeUnit.MILLISECONDS)
                .build();
        OkHttpUtils.initClient(okHttpClient);

        SdkInitializer.getInstance().init(this.getApplicationContext());
        // getInstance returns null until this point, and locationInfo stays null until the next
        // line, so callers must run after onCreate.
        instance = this;
        locationInfo = new LocationInfo();
    }

    private AudioManager audioManager;

    public AudioManager getAudioManager() {
        return audioManager;
    }

    @Override
    public void onLowMemory() {
        super.onLowMemory();
    }

    @Override
    public void onTrimMemory(int level) {
        super.onTrimMemory(level);
    }

    public void addActivity(Activity pActivity) {
        if (this.activityStack == null)
            this.activityStack = new Stack<Activity>();
        this.activityStack.add(pActivity);
    }

    public void removeActivity(Activity pActivity) {
        if (this.activityStack != null)
            this.activityStack.remove(pActivity);
    }

    public void finishActivitiesExcept(Activity pActivity) {
        if (this.activityStack != null) {
            // Removing an entry shifts the later ones down, so i is decremented to revisit the
            // same index; e.g. with [A, B, C] and B kept, A is removed at i=0, B is then seen at
            // index 0 and kept, and C is removed at index 1. Null entries are skipped and stay in
            // the stack.
            for (int i = 0; i < this.activityStack.size(); i++) {
                Activity activity = this.activityStack.get(i);
                if (pActivity == null) {
                    if (activity != null) {
                        activity.finish();
                        this.activityStack.remove(activity);
                        i--;
                    }
                } else if ((activity != null) && (pActivity != activity)) {
                    this.activityStack.get(i).finish();
                    this.activityStack.remove(activity);
                    i--;
                }
            }
        }
    }

    public void finishAllActivities(Context context) {
        try {
            this.finishActivitiesExcept(null);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 判断是否在前台
     *
     * @return 是否在前台
     */
    public boolean isAppInForeground() {
        ActivityManager am = (ActivityManager) getApplicationContext().getSystemService(Context.ACTIVITY_SERVICE);
        String packName = getApplicationContext().getPackageName();
        List<ActivityManager.RunningAppProcessInfo> taskList = am.getRunningAppProcesses();

        if (taskList != null) {
            for (ActivityManager.RunningAppProcessInfo process : taskList) {
                // Only a process named like this package whose importance equals 100 counts as
                // foreground; a null process list gives false.
                if (process.processName.equals(packName) && process.importance == 100) {
                    return true;
                }
            }
        }

        return false;
    }

    public static AppManager getInstance() {
        return instance;
    }

    public LocationInfo getLocationInfo() {
        return locationInfo;
    }

    public UserInfo getUserInfo() {
        return userInfo;
    }

    public void setUserInfo(UserInfo userInfo) {
        this.userInfo = userInfo;
    }

    public String getToken() {
        return token;
    }

    public void setToken(String token) {
        this.token = token;
    }
}
