package com.selvevia.android.callmec;

import android.app.Application;
import android.content.Context;
import android.support.multidex.MultiDex;
import com.alibaba.android.arouter.launcher.ARouter;

import com.alibaba.android.arouter.core.LogisticsCenter;
import com.baidu.mobstat.StatService;
import com.evriza.platform.util.ActivityCollector;
import com.evriza.platform.util.ForegroundMonitor;
import com.evriza.platform.util.ResourceUtils;
import com.evriza.platform.util.SpHelper;
import com.evriza.platform.util.AnalyticsUtils;
import com.evriza.platform.util.task.TaskExecutor;
import com.selvevia.android.callmec.consts.AppFlags;
import com.selvevia.android.callmec.log.sys.http.PostManager;
import com.selvevia.android.callmec.util.ApiKeyHelper;
import com.selvevia.android.callmec.util.CommonUtils;
import com.selvevia.android.callmec.util.SecurityGuard;

import java.lang.reflect.Method;

/**
 * Application entry point. Outside the app's main process onCreate does nothing beyond super. In
 * the main process the third-party services start only once the statement has been agreed; until
 * then SplashActivity's agreement dialog starts them.
 */
public class AppManager extends Application {


    /**
     * Assigned only in onCreate, after the main-process check. Until then getInstance returns null.
     */
    private static AppManager instance;

    public static int offset = -4375;

    private ForegroundMonitor foregroundMonitor;



    /**
     * The stored server environment is applied only in test mode. With no stored value,
     * AppFlags.serviceEnvironment keeps its current value.
     */
    private void loadServerLocation() {
        SpHelper sp = SpHelper.getInstance(AppManager.this);
        if (AppFlags.isTestMode) {
            AppFlags.serviceEnvironment = sp.getInt("server_location_switch", AppFlags.serviceEnvironment);
        }
    }

    public static AppManager getInstance() {
        return instance;
    }

    private void initRouter() {
        // Runs on a TaskExecutor background task so onCreate does not wait for this call.
        TaskExecutor.getInstance().execute(new TaskExecutor.BackgroundTask<Void>() {
            @Override
            public Void run(TaskExecutor.TaskContext taskContext) {
                registerRouteTables();
                ARouter.init(AppManager.this);
                return null;
            }
        });
    }


    /**
     * ARouter finds its route tables by scanning the APK's dex files; a Gradle build gets them
     * from ARouter's plugin instead, which makes LogisticsCenter register each table by class name.
     * Neither exists on the JVM, so the tables are registered here the plugin's way, before init.
     */
    private static void registerRouteTables() {
        try {
            Method register = LogisticsCenter.class.getDeclaredMethod("register", String.class);
            register.setAccessible(true);
            for (String table : new String[]{"ARouter$$Root$$arouterapi", "ARouter$$Providers$$arouterapi", "ARouter$$Root$$app"}) {
                register.invoke(null, "com.alibaba.android.arouter.routes." + table);
            }
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
    }

    @Override
    protected void attachBaseContext(Context base) {
        super.attachBaseContext(base);
        // Must run in attachBaseContext, before onCreate loads classes that may sit in secondary
        // dex files.
        MultiDex.install(this);
    }

    public void startForegroundMonitor() {
        foregroundMonitor = ForegroundMonitor.getInstance();
        foregroundMonitor.register(this, new ForegroundMonitor.Listener() {

            @Override
            public void onForeground() {
                PostManager.postAppRuning(instance, true);
            }

            @Override
            public void onBackgroundModerate() {
                reportState(3);
            }

            @Override
            public void onBackgroundCritical() {
                reportState(4);
            }

            @Override
            public void onIdle() {

            }

            // Posts "not running" only for level 4 with exactly one activity, or level 3 with more
            // than one. Level 3 with one activity posts nothing.
            private void reportState(int level) {
                int activityCount = ActivityCollector.getInstance().getActivityCount();
                boolean isMutable = (level == 4 && activityCount == 1) || (level == 3 && activityCount > 1);
                if (!isMutable) {
                    return;
                }
                PostManager.postAppRuning(instance, false);
            }
        });

    }


    @Override
    public void onCreate() {
        super.onCreate();
        // Outside the main process, onCreate returns here and the instance, router and analytics
        // stay uninitialised.
        if (!CommonUtils.isMainProcess(this)) {
            return;
        }
        // Stats stay unauthorised here; AppInitializer.start switches them on after consent.
        StatService.setAuthorizedState(this, false);
        ApiKeyHelper.enforceOfficialSignature(this,
                false,
                "A1:C7:7F:48:F2:1B:5C:31:BD:70:27:7D:1D:EF:41:5A:68:9A:F4:05");
        SecurityGuard.startGuard(this);
        // Must be set before AppInitializer.start, which calls
        // getInstance().startForegroundMonitor().
        instance = this;
        StartupHelper.init(instance);
        initRouter();
        ResourceUtils.init(getResources());
        loadServerLocation();
        AnalyticsUtils.preInit(this, CommonUtils.getChannel(this));
        // Third-party services start only if the separate statement-agreement flag is also stored
        // as true.
        boolean agree = SpHelper.getInstance(this).getBoolean("key_statement_agree", false);
        if (agree) {
            AppInitializer.start(this);
        }
    }
}
