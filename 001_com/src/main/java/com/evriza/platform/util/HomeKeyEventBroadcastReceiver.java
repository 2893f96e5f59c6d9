/*
 * Turns the system's close-dialogs broadcast into home-key and recent-apps callbacks: onReceive
 * checks the action, reads the reason extra and calls the matching method of the listener given to
 * the constructor.
 */
package com.evriza.platform.util;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

/**
 * Receives ACTION_CLOSE_SYSTEM_DIALOGS and tells the listener when the reason is the home key
 * or the recent-apps key.
 */
public class HomeKeyEventBroadcastReceiver extends BroadcastReceiver {

    private static final String SYSTEM_REASON = "reason";
    private static final String SYSTEM_HOME_KEY = "homekey";
    private static final String SYSTEM_RECENT_APPS = "recentapps";

    private final HomeKeyMonitor.OnHomeKeyListener listener;

    public HomeKeyEventBroadcastReceiver(HomeKeyMonitor.OnHomeKeyListener listener) {
        this.listener = listener;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        // A null listener or any other action returns without a callback; a reason other than the
        // two constants is ignored as well.
        if (listener == null || !Intent.ACTION_CLOSE_SYSTEM_DIALOGS.equals(intent.getAction())) {
            return;
        }
        String reason = intent.getStringExtra(SYSTEM_REASON);
        if (SYSTEM_HOME_KEY.equals(reason)) {
            listener.onHomePressed();
        } else if (SYSTEM_RECENT_APPS.equals(reason)) {
            listener.onRecentPressed();
        }
    }
}
