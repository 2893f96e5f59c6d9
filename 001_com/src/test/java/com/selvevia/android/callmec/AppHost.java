package com.selvevia.android.callmec;

import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.ActivityManager;
import android.app.Application;
import android.app.Dialog;
import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.content.UriPermission;
import android.location.Location;
import android.location.LocationManager;
import android.os.Looper;
import android.os.Process;
import android.support.v4.view.ViewPager;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.alibaba.android.arouter.exception.InitException;
import com.alibaba.android.arouter.launcher.ARouter;
import com.evriza.platform.util.SpHelper;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowContentResolver;
import org.robolectric.shadows.ShadowDialog;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * The device the app starts on, for tests run with {@code @LazyApplication(LazyLoad.ON)}: Robolectric
 * lists no running processes, so before the manifest's Application is created the host is given
 * the process table Android has (this app's main process), then location permission and a known
 * position near Tiananmen, Beijing (a place of the search stand-in's list).
 */
public final class AppHost {

    public static final double LATITUDE = 39.9087;
    public static final double LONGITUDE = 116.3975;

    private AppHost() {
    }

    /**
     * Creates the Application named by the manifest, as Android does when the freshly installed
     * app starts. The platform's SpHelper keeps its preferences in a static instance, which would
     * carry the previous test's preferences into this one, so it is dropped first.
     */
    public static Application start() {
        try {
            Field instance = SpHelper.class.getDeclaredField("instance");
            instance.setAccessible(true);
            instance.set(null, null);
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
        giveMainProcess();
        Application app = RuntimeEnvironment.getApplication();
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION,
                Manifest.permission.ACCESS_COARSE_LOCATION);
        LocationManager locationManager = (LocationManager) app.getSystemService(Context.LOCATION_SERVICE);
        Location location = new Location(LocationManager.GPS_PROVIDER);
        location.setLatitude(LATITUDE);
        location.setLongitude(LONGITUDE);
        location.setAccuracy(10);
        location.setTime(System.currentTimeMillis());
        shadowOf(locationManager).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
        shadowOf(locationManager).simulateLocation(location);
        return app;
    }

    /** Gives the host the process table Android has: this app's main process. */
    public static void giveMainProcess() {
        ActivityManager.RunningAppProcessInfo main = new ActivityManager.RunningAppProcessInfo(
                "com.selvevia.android.callmec", Process.myPid(), null);
        shadowOf(Shadow.newInstanceOf(ActivityManager.class)).setProcesses(Collections.singletonList(main));
    }

    /**
     * ARouter keeps the Application it was started with in static fields, which would outlive this
     * test; it is stopped once the app's background start has started it, so that the next test's
     * Application starts it anew.
     */
    public static void stop() {
        long end = System.currentTimeMillis() + 5000;
        while (System.currentTimeMillis() < end) {
            try {
                ARouter.getInstance().destroy();
                return;
            } catch (InitException e) {
                settle(50);
            }
        }
    }

    /** Runs the main looper until nothing is due, letting background work post back meanwhile. */
    public static void settle(long millis) {
        long end = System.currentTimeMillis() + millis;
        do {
            shadowOf(Looper.getMainLooper()).idle();
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
                return;
            }
        } while (System.currentTimeMillis() < end);
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** The latest dialog if it is showing, else null. */
    public static Dialog showingDialog() {
        Dialog dialog = ShadowDialog.getLatestDialog();
        return dialog != null && dialog.isShowing() ? dialog : null;
    }

    /**
     * Visible texts under a view, in layout order. The view is laid out at its screen size first,
     * so that of a view pager's pages only the one on screen counts.
     */
    public static List<String> visibleTexts(View root) {
        DisplayMetrics metrics = root.getResources().getDisplayMetrics();
        root.measure(View.MeasureSpec.makeMeasureSpec(metrics.widthPixels, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(metrics.heightPixels, View.MeasureSpec.EXACTLY));
        root.layout(0, 0, metrics.widthPixels, metrics.heightPixels);
        List<String> texts = new ArrayList<>();
        collect(root, texts);
        return texts;
    }

    /** The first visible view under root whose text equals the given text, or null. */
    public static View findByText(View root, String text) {
        if (root.getVisibility() != View.VISIBLE) {
            return null;
        }
        if (root instanceof TextView && text.contentEquals(((TextView) root).getText())) {
            return root;
        }
        if (root instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) root;
            for (int i = 0; i < group.getChildCount(); i++) {
                View found = findByText(group.getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    private static void collect(View view, List<String> texts) {
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        if (view instanceof TextView) {
            CharSequence text = ((TextView) view).getText();
            if (text != null && text.toString().trim().length() > 0) {
                texts.add(text.toString().trim());
            }
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                View child = group.getChildAt(i);
                if (!(view instanceof ViewPager) || child.getLeft() == view.getScrollX()) {
                    collect(child, texts);
                }
            }
        }
    }

    /**
     * A device on which no URI grants are persisted answers {@code getOutgoingPersistedUriPermissions}
     * with an empty list; the host has no UriGrantsManager behind that call (Baidu stats' device id
     * asks it). Tests that start the app with its services register it with {@code @Config(shadows)}.
     */
    @Implements(ContentResolver.class)
    public static class NoUriGrants extends ShadowContentResolver {

        @Implementation
        protected List<UriPermission> getOutgoingPersistedUriPermissions() {
            return Collections.emptyList();
        }
    }

    /** The activity the app asked Android to start next, or null. */
    public static Intent nextStarted(Application app) {
        return shadowOf(app).getNextStartedActivity();
    }
}
