package com.selvevia.android.callmec.ui.mine;

import static org.robolectric.Shadows.shadowOf;

import android.content.pm.PackageInfo;

import com.alibaba.android.arouter.launcher.ARouter;
import com.selvevia.android.callmec.AppHost;
import com.selvevia.android.callmec.AppManager;

import java.lang.reflect.Field;
import java.util.Arrays;
import java.util.HashSet;

/**
 * The application for the account, personal centre, settings and message screen tests: the app's
 * own AppManager, started on a host that has the app's main process, with its route tables
 * offered through ARouter's cache.
 */
public class MineTestApplication extends AppManager {

    @Override
    public void onCreate() {
        AppHost.giveMainProcess();
        // ARouter finds its route tables by scanning the APK's dex files, or, for an installed
        // version it has seen before, in its cache: the cache is what a test runtime can offer.
        PackageInfo info = shadowOf(getPackageManager()).getInternalMutablePackageInfo(getPackageName());
        info.versionName = "test";
        info.versionCode = 1;
        String routes = "com.alibaba.android.arouter.routes.";
        getSharedPreferences("SP_AROUTER_CACHE", MODE_PRIVATE).edit()
                .putString("LAST_VERSION_NAME", "test")
                .putInt("LAST_VERSION_CODE", 1)
                .putStringSet("ROUTER_MAP", new HashSet<>(Arrays.asList(routes + "ARouter$$Root$$arouterapi",
                        routes + "ARouter$$Providers$$arouterapi", routes + "ARouter$$Root$$app")))
                .commit();
        super.onCreate();
        ARouter.init(this);
        try {
            // ARouter keeps the application of its first init for the life of the test sandbox;
            // navigations must start from this test's application.
            Field context = Class.forName("com.alibaba.android.arouter.launcher._ARouter").getDeclaredField("mContext");
            context.setAccessible(true);
            context.set(null, this);
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
    }
}
