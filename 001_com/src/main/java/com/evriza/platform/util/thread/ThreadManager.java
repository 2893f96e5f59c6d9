package com.evriza.platform.util.thread;

import android.os.Handler;
import android.os.Looper;

/**
 * Posts work to the main thread, now or after a delay. One shared instance.
 */
public class ThreadManager {

    private static final ThreadManager INSTANCE = new ThreadManager();

    private final Handler mainHandler = new Handler(Looper.getMainLooper());

    private ThreadManager() {
    }

    public static ThreadManager getInstance() {
        return INSTANCE;
    }

    public void postDelayed(Runnable runnable, long delayMillis) {
        mainHandler.postDelayed(runnable, delayMillis);
    }
}
