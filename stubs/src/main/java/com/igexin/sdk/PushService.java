// Stand-in for Getui push SDK's PushService (the SDK is not served by any registry and its push server cannot be reached): the push core service; starting it starts the push manager.
package com.igexin.sdk;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

/**
 * The app declares a subclass in its manifest. Starting it initializes PushManager, as the push
 * core would connect when its service starts; it offers no binding.
 */
public class PushService extends Service {

    @Override
    public void onCreate() {
        super.onCreate();
        PushManager.getInstance().initialize(getApplicationContext());
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        return START_NOT_STICKY;
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
