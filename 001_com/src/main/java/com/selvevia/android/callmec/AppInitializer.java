/*
 * Starts the app's third-party services in a fixed order: storage paths, crash reporting, the
 * platform network config and its error callback, push, then analytics, and last the foreground
 * monitor on AppManager. AppManager.onCreate calls start only in the main process and only once
 * the statement has been agreed. The API error callback turns every reported error into a logout:
 * it shows a toast, clears the login state and posts event 1 on the default EventBus.
 */
package com.selvevia.android.callmec;

import android.app.Application;
import android.content.Context;
import android.widget.Toast;

import com.baidu.mobstat.StatService;
import com.evriza.platform.common.ApiErrorListener;
import com.evriza.platform.config.LocationPrefs;
import com.evriza.platform.config.PlatformConfig;
import com.evriza.platform.util.AnalyticsUtils;
import com.selvevia.android.callmec.consts.UserSession;
import com.selvevia.android.callmec.data.info.LocalEventBusInfo;
import com.selvevia.android.callmec.util.CommonUtils;
import com.selvevia.android.callmec.util.ExceptionHandler;
import com.selvevia.android.callmec.util.SentryReporter;
import com.igexin.sdk.PushManager;
import com.tencent.bugly.crashreport.CrashReport;

import java.util.Map;
import org.greenrobot.eventbus.EventBus;

public class AppInitializer {
    /**
     * 初始化各第三方服务
     */
    public static void start(final Application application) {
        Context applicationContext = application.getApplicationContext();

        CommonUtils.initStoragePaths(application);

        initCrashReport(application);

        initStats(application);

        initPush(applicationContext);

        // Reverses the false that AppManager.onCreate set before the statement was agreed, so the
        // statistics service may report from here on.
        StatService.setAuthorizedState(application, true);
        AnalyticsUtils.init(application, CommonUtils.getChannel(applicationContext), false);
        AnalyticsUtils.enableAutoPageTracking();

        // getInstance is non-null only after AppManager.onCreate passes its main-process check, so
        // start must be called after that point.
        AppManager.getInstance().startForegroundMonitor();
    }

    private static void initCrashReport(Application application) {
        // ModeConfig.mode is a boxed Integer holding 3, so this compares as 3 != 3 and the crash
        // report library branch runs instead of ExceptionHandler.
        if (ModeConfig.mode != 3) {
            ExceptionHandler.getInstance().init(application);
        } else {
            CrashReport.initCrashReport(application, "YOUR_BUGLY_APP_ID", false);
        }

        // Runs in both branches, so this reporter is set up whatever the mode.
        SentryReporter.init(application);
    }

    private static void initStats(final Application application) {
        // Copies the token as it stands at start-up.
        LocationPrefs.token = UserSession.getToken();
        PlatformConfig.init(application, "3.6.3", CommonUtils.getChannel(application), "1");
        PlatformConfig.setCommonCallback(new ApiErrorListener() {
            @Override
            public void onRequest(Context context, String method, int code, String url, Map params) {
            }

            @Override
            public void onError(int code, String errorMessage) {
                // Ignores code and errorMessage, so every error reaching this callback is handled
                // as an expired login.
                Toast.makeText(application, "登录失效,请重新登录!", Toast.LENGTH_SHORT).show();
                CommonUtils.clearLoginState(application, true);

                LocalEventBusInfo msg = LocalEventBusInfo.create(1);
                EventBus.getDefault().post(msg);
            }
        });
    }

    private static void initPush(Context applicationContext) {
        PushManager.getInstance().initialize(applicationContext);
    }
}
