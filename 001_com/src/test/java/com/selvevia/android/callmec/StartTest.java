package com.selvevia.android.callmec;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.selvevia.android.callmec.ui.AdvertCache;
import com.selvevia.android.callmec.ui.common.AdvertisementActivity;
import com.selvevia.android.callmec.ui.home.main.MainActivity;
import com.selvevia.android.callmec.ui.home.main.fragment.BasicHomeFragment;
import com.selvevia.android.callmec.ui.home.main.fragment.StartEndFragment;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.experimental.LazyApplication;
import org.robolectric.annotation.experimental.LazyApplication.LazyLoad;
import org.robolectric.shadows.ShadowToast;

import java.util.List;

import standin.server.ServerStandIn;

/**
 * The start command (README: {@code mvn -q test -Dtest=StartTest}): starts the server stand-in,
 * then the app as Android does (the manifest's Application, then its launcher activity), goes
 * through the agreement as a new user would and prints what each screen shows, down to the main
 * screen with the start address; then starts it again, when the splash ad shows first.
 */
@RunWith(RobolectricTestRunner.class)
@LazyApplication(LazyLoad.ON)
public class StartTest {

    private ServerStandIn server;
    private int toastsShown;

    @After
    public void tearDown() {
        AppHost.stop();
        if (server != null) {
            server.stop();
        }
    }

    @Test
    public void newUserReachesMainScreen() {
        server = ServerStandIn.start();
        server.pointApp();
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

        // The first start fetched the splash ad and stored its image: a later start shows it.
        long end = System.currentTimeMillis() + 10000;
        while (AdvertCache.getSavedAd(app, "ad_splash_data") == null && System.currentTimeMillis() < end) {
            AppHost.settle(100);
        }
        while (AppHost.nextStarted(app) != null) {
            // what the main screen opened
        }
        System.out.println("> starts the app again");
        Robolectric.buildActivity(activityClass(launch), launch).setup();
        AppHost.settle(200);
        Intent next = AppHost.nextStarted(app);
        assertEquals("the ad opens first", AdvertisementActivity.class.getName(), next.getComponent().getClassName());
        print(Robolectric.buildActivity(AdvertisementActivity.class, next).setup().get());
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
