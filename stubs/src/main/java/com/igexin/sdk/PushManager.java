// Stand-in for Getui push SDK's PushManager (the SDK is not served by any registry and its push server cannot be reached): keeps the on/off state and a client id, and feeds the app's intent service.
package com.igexin.sdk;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.ServiceInfo;

import java.util.UUID;

/**
 * Entry point of the push SDK. The client id is made on the first initialize and kept in the
 * app's preferences, as is the on/off state (on until turned off). Events go to the intent
 * service the app registered, or else to the first GTIntentService its manifest declares.
 */
public class PushManager {

    private static final String PREFS = "com.igexin.sdk";
    private static final String KEY_CLIENT_ID = "client_id";
    private static final String KEY_TURNED_ON = "turned_on";

    private static final PushManager INSTANCE = new PushManager();

    private Class<? extends GTIntentService> intentService;
    private boolean initialized;

    private PushManager() {
    }

    public static PushManager getInstance() {
        return INSTANCE;
    }

    public void initialize(Context context) {
        Context app = context.getApplicationContext();
        if (intentService == null) {
            intentService = findIntentService(app);
        }
        SharedPreferences prefs = prefs(app);
        if (prefs.getString(KEY_CLIENT_ID, null) == null) {
            prefs.edit().putString(KEY_CLIENT_ID, UUID.randomUUID().toString().replace("-", ""))
                    .apply();
        }
        initialized = true;
        if (isPushTurnedOn(app)) {
            deliverClientId(app);
            send(app, event(GTIntentService.EVENT_ONLINE_STATE).putExtra(GTIntentService.EXTRA_VALUE, true));
        }
    }

    /**
     * Also starts the app's own push service class, as the SDK runs its core in that service.
     */
    public void initialize(Context context, Class<? extends Service> userPushService) {
        initialize(context);
        if (userPushService != null) {
            Context app = context.getApplicationContext();
            app.startService(new Intent(app, userPushService));
        }
    }

    public void registerPushIntentService(Context context, Class<? extends GTIntentService> service) {
        intentService = service;
        if (initialized && isPushTurnedOn(context)) {
            deliverClientId(context.getApplicationContext());
        }
    }

    /**
     * Null until initialize has run.
     */
    public String getClientid(Context context) {
        if (!initialized) {
            return null;
        }
        return prefs(context).getString(KEY_CLIENT_ID, null);
    }

    public void turnOnPush(Context context) {
        setTurnedOn(context, true);
    }

    public void turnOffPush(Context context) {
        setTurnedOn(context, false);
    }

    public boolean isPushTurnedOn(Context context) {
        return prefs(context).getBoolean(KEY_TURNED_ON, true);
    }

    /**
     * Hands a pass-through message to the intent service, as the push server would deliver it.
     * Not part of the SDK's API: it is the way in for whatever plays the push server. Returns
     * false, delivering nothing, while push is off, before initialize or without an intent
     * service.
     */
    public boolean deliverMessage(Context context, byte[] payload) {
        Context app = context.getApplicationContext();
        if (!initialized || !isPushTurnedOn(app) || intentService == null) {
            return false;
        }
        return send(app, event(GTIntentService.EVENT_TRANSMIT_MESSAGE)
                .putExtra(GTIntentService.EXTRA_VALUE, payload));
    }

    private void setTurnedOn(Context context, boolean on) {
        Context app = context.getApplicationContext();
        prefs(app).edit().putBoolean(KEY_TURNED_ON, on).apply();
        if (initialized) {
            send(app, event(GTIntentService.EVENT_ONLINE_STATE).putExtra(GTIntentService.EXTRA_VALUE, on));
        }
    }

    private void deliverClientId(Context app) {
        send(app, event(GTIntentService.EVENT_CLIENT_ID)
                .putExtra(GTIntentService.EXTRA_VALUE, getClientid(app)));
    }

    private static Intent event(int event) {
        return new Intent().putExtra(GTIntentService.EXTRA_EVENT, event);
    }

    /**
     * Starts the intent service with one event; false when there is no intent service to start.
     */
    private boolean send(Context app, Intent intent) {
        if (intentService == null) {
            return false;
        }
        return app.startService(intent.setClass(app, intentService)) != null;
    }

    private static SharedPreferences prefs(Context context) {
        return context.getApplicationContext().getSharedPreferences(PREFS, Context.MODE_PRIVATE);
    }

    /**
     * The first service in the manifest whose class extends GTIntentService, or null.
     */
    @SuppressWarnings("unchecked")
    private static Class<? extends GTIntentService> findIntentService(Context app) {
        try {
            PackageInfo info = app.getPackageManager()
                    .getPackageInfo(app.getPackageName(), PackageManager.GET_SERVICES);
            if (info.services == null) {
                return null;
            }
            for (ServiceInfo service : info.services) {
                try {
                    Class<?> cls = Class.forName(service.name, false, app.getClassLoader());
                    if (GTIntentService.class.isAssignableFrom(cls)) {
                        return (Class<? extends GTIntentService>) cls;
                    }
                } catch (ClassNotFoundException e) {
                    // A declared service that is not on the class path is skipped.
                }
            }
        } catch (PackageManager.NameNotFoundException e) {
            // Only the app's own package is looked up.
        }
        return null;
    }
}
