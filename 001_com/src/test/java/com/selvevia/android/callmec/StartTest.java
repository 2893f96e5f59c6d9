package com.selvevia.android.callmec;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.selvevia.android.callmec.ui.AdvertCache;
import com.selvevia.android.callmec.ui.common.AdvertisementActivity;
import com.selvevia.android.callmec.ui.home.main.MainActivity;
import com.selvevia.android.callmec.ui.home.main.fragment.BasicHomeFragment;
import com.selvevia.android.callmec.ui.home.main.fragment.StartEndFragment;
import com.selvevia.android.callmec.ui.mine.ScreenDriver;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.experimental.LazyApplication;
import org.robolectric.annotation.experimental.LazyApplication.LazyLoad;
import org.robolectric.shadows.ShadowToast;

import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.time.Duration;
import java.util.List;

import standin.server.ServerStandIn;

/**
 * The start command (README: {@code mvn -q test -Dtest=StartTest}): starts the server stand-in,
 * then the app as Android does (the manifest's Application, then its launcher activity), goes
 * through the agreement as a new user would and prints what each screen shows, down to the main
 * screen with the start address; then a later start in a new process, when the splash ad shows first.
 */
@RunWith(RobolectricTestRunner.class)
@LazyApplication(LazyLoad.ON)
@Config(shadows = AppHost.NoUriGrants.class)
public class StartTest {

    private int toastsShown;

    @After
    public void tearDown() {
        AppHost.stop();
    }

    @Test
    public void newUserReachesMainScreen() {
        ServerStandIn server = ScreenDriver.server();
        Application app = AppHost.start();
        System.out.println("Server stand-in at " + server.baseUrl());

        Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        Activity splash = Robolectric.buildActivity(activityClass(launch), launch).setup().get();
        AppHost.settle(200);
        print(splash);
        printToasts(app);
        Dialog agreement = AppHost.showingDialog();
        assertNotNull("a new user is asked to agree", agreement);
        print("Dialog", agreement);

        String agree = app.getString(R.string.btn_agree);
        System.out.println("> taps \"" + agree + "\"");
        AppHost.findByText(agreement.getWindow().getDecorView(), agree).performClick();
        AppHost.settle(200);

        // Follows the screens the app opens until the main screen.
        Activity screen = null;
        for (Intent next = AppHost.nextStarted(app); next != null; next = AppHost.nextStarted(app)) {
            screen = Robolectric.buildActivity(activityClass(next), next).setup().get();
            AppHost.settle(200);
            if (screen instanceof MainActivity) {
                break;
            }
            print(screen);
            printToasts(app);
        }
        assertTrue("the main screen opens", screen instanceof MainActivity);
        MainActivity main = (MainActivity) screen;
        String startAddress = waitForStartAddress(main, 15000);
        print(main);
        printToasts(app);
        System.out.println("Start address: " + startAddress);
        assertNotNull("the start address is found", startAddress);

        // The first start fetches the splash ad and stores its image for a later start.
        long end = System.currentTimeMillis() + 10000;
        while (AdvertCache.getSavedAd(app, "ad_splash_data") == null && System.currentTimeMillis() < end) {
            AppHost.settle(100);
        }
        assertNotNull("the splash ad is stored", AdvertCache.getSavedAd(app, "ad_splash_data"));
    }

    /**
     * A later start, in a new process: the agreement and the splash ad stored as the first start
     * leaves them, the manifest's Application starts its services, the launcher opens the ad and
     * the ad the main screen.
     */
    @Test
    public void laterStartShowsAdThenMainScreen() throws IOException {
        storeFirstStart(ScreenDriver.server());
        System.out.println("> starts the app again, in a new process");
        Application app = AppHost.start();

        Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        Robolectric.buildActivity(activityClass(launch), launch).setup();
        AppHost.settle(200);
        Intent next = AppHost.nextStarted(app);
        assertEquals("the ad opens first", AdvertisementActivity.class.getName(), next.getComponent().getClassName());
        print(Robolectric.buildActivity(AdvertisementActivity.class, next).setup().get());
        printToasts(app);

        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        next = AppHost.nextStarted(app);
        assertEquals("then the main screen", MainActivity.class.getName(), next.getComponent().getClassName());
        MainActivity main = Robolectric.buildActivity(MainActivity.class, next).setup().get();
        String startAddress = waitForStartAddress(main, 15000);
        print(main);
        printToasts(app);
        assertNotNull("the start address is found", startAddress);
    }

    /**
     * Writes what a first start leaves in the app's data folder: its preferences (configure.xml,
     * as SharedPreferences writes it) with the agreement and the splash ad the server offers, and
     * the ad's image where AdvertCache keeps it (the cache folder's "Avd" path joined to the file
     * name). Robolectric's data folder for the package is created before the Application is.
     */
    private static void storeFirstStart(ServerStandIn server) throws IOException {
        String find = "api/pk/ad/find?type=101&lat=" + AppHost.LATITUDE + "&lng=" + AppHost.LONGITUDE;
        JSONObject ad;
        try (InputStream in = new URL(server.baseUrl() + find).openStream()) {
            ad = JSON.parseObject(new String(in.readAllBytes(), StandardCharsets.UTF_8)).getJSONArray("data").getJSONObject(0);
        }
        Path data = RuntimeEnvironment.getTempDirectory().createIfNotExists("com.selvevia.android.callmec-dataDir");
        Files.createDirectories(data.resolve("shared_prefs"));
        Files.write(data.resolve("shared_prefs/configure.xml"), ("<?xml version='1.0' encoding='utf-8' standalone='yes' ?>\n<map>\n"
                + "    <boolean name=\"key_statement_agree\" value=\"true\" />\n"
                + "    <string name=\"ad_splash_data\">" + ad.toJSONString().replace("&", "&amp;").replace("<", "&lt;") + "</string>\n"
                + "</map>\n").getBytes(StandardCharsets.UTF_8));
        String url = ad.getString("adFileURL");
        Files.createDirectories(data.resolve("cache"));
        try (InputStream in = new URL(url).openStream()) {
            Files.copy(in, data.resolve("cache/Avd" + url.substring(url.lastIndexOf('/') + 1)));
        }
    }

    /** The start address once reverse geocoding has filled it in, or null after the timeout. */
    private static String waitForStartAddress(MainActivity main, long millis) {
        long end = System.currentTimeMillis() + millis;
        while (System.currentTimeMillis() < end) {
            AppHost.settle(100);
            BasicHomeFragment page = main.getPagerController().getCurrentFragment();
            if (page instanceof StartEndFragment && page.getView() != null) {
                View view = page.getView().findViewById(R.id.start_address);
                TextView start = (TextView) (view != null ? view : page.getView().findViewById(R.id.boarding_position_tv));
                if (start != null && StartEndFragment.isValidAddress(start.getText().toString())) {
                    return start.getText().toString();
                }
            }
        }
        return null;
    }

    @SuppressWarnings("unchecked")
    private static Class<? extends Activity> activityClass(Intent intent) {
        try {
            return (Class<? extends Activity>) Class.forName(intent.getComponent().getClassName());
        } catch (ClassNotFoundException e) {
            throw new IllegalStateException(e);
        }
    }

    private static void print(Activity activity) {
        System.out.println();
        System.out.println("== Screen " + activity.getClass().getSimpleName() + ": \"" + activity.getTitle() + "\"");
        for (String text : AppHost.visibleTexts(activity.getWindow().getDecorView())) {
            System.out.println("   " + text);
        }
    }

    /** The latest toast, if one was shown since the last call. */
    private void printToasts(Application app) {
        List<Toast> toasts = shadowOf(app).getShownToasts();
        if (toasts.size() > toastsShown) {
            toastsShown = toasts.size();
            System.out.println("-- Toast: " + ShadowToast.getTextOfLatestToast());
        }
    }

    private static void print(String what, Dialog dialog) {
        System.out.println("-- " + what + ":");
        for (String text : AppHost.visibleTexts(dialog.getWindow().getDecorView())) {
            System.out.println("   " + text);
        }
    }
}
