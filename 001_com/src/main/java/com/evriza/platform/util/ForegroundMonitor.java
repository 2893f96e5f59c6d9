package com.evriza.platform.util;

import android.app.Activity;
import android.app.Application;
import android.content.ComponentCallbacks2;
import android.content.res.Configuration;
import android.os.Bundle;

/**
 * Tracks whether the app is on screen: it counts started activities, and hears the system's
 * memory warnings while the app is in the background.
 * <ul>
 * <li>{@link Listener#onForeground()}: the first activity has started (from none).</li>
 * <li>{@link Listener#onBackgroundModerate()}: the last started activity has stopped.</li>
 * <li>{@link Listener#onIdle()}: in the background, the system lists the process among its
 * background processes (TRIM_MEMORY_BACKGROUND).</li>
 * <li>{@link Listener#onBackgroundCritical()}: in the background, memory runs low and the
 * process is among the next to be killed (TRIM_MEMORY_MODERATE and above).</li>
 * </ul>
 */
public class ForegroundMonitor implements Application.ActivityLifecycleCallbacks, ComponentCallbacks2 {

    public interface Listener {
        void onForeground();

        void onBackgroundModerate();

        void onBackgroundCritical();

        void onIdle();
    }

    private static final ForegroundMonitor INSTANCE = new ForegroundMonitor();

    private Listener listener;
    private int startedCount;
    private boolean registered;

    private ForegroundMonitor() {
    }

    public static ForegroundMonitor getInstance() {
        return INSTANCE;
    }

    /**
     * Starts watching the application's activities; a second call only replaces the listener.
     */
    public synchronized void register(Application application, Listener listener) {
        this.listener = listener;
        if (!registered) {
            registered = true;
            application.registerActivityLifecycleCallbacks(this);
            application.registerComponentCallbacks(this);
        }
    }

    private boolean isForeground() {
        return startedCount > 0;
    }

    @Override
    public void onActivityStarted(Activity activity) {
        startedCount++;
        if (startedCount == 1 && listener != null) {
            listener.onForeground();
        }
    }

    @Override
    public void onActivityStopped(Activity activity) {
        if (startedCount > 0) {
            startedCount--;
            if (startedCount == 0 && listener != null) {
                listener.onBackgroundModerate();
            }
        }
    }

    @Override
    public void onTrimMemory(int level) {
        if (isForeground() || listener == null) {
            return;
        }
        if (level >= TRIM_MEMORY_MODERATE) {
            listener.onBackgroundCritical();
        } else if (level == TRIM_MEMORY_BACKGROUND) {
            listener.onIdle();
        }
    }

    @Override
    public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
    }

    @Override
    public void onActivityResumed(Activity activity) {
    }

    @Override
    public void onActivityPaused(Activity activity) {
    }

    @Override
    public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
    }

    @Override
    public void onActivityDestroyed(Activity activity) {
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
    }

    @Override
    public void onLowMemory() {
    }
}
