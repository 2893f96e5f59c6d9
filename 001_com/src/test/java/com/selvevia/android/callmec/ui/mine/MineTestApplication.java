package com.selvevia.android.callmec.ui.mine;

import static org.robolectric.Shadows.shadowOf;

import android.content.pm.PackageInfo;

import com.alibaba.android.arouter.launcher.ARouter;
import com.evriza.platform.util.ResourceUtils;
import com.selvevia.android.callmec.AppManager;

import java.lang.reflect.Field;
import java.util.Arrays;
import java.util.HashSet;

/**
 * The application for the account, personal centre, settings and message screen tests. It is an
 * AppManager, since UserSession reads its preferences through AppManager.getInstance(), but it
 * does only what those screens need: AppManager.onCreate checks the APK's signing certificate
 * against the official one, which a test runtime has no way to carry.
 */
public class MineTestApplication extends AppManager {

    @Override
    public void onCreate() {
        try {
            Field instance = AppManager.class.getDeclaredField("instance");
            instance.setAccessible(true);
            instance.set(null, this);
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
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
        ResourceUtils.init(getResources());
    }
}
