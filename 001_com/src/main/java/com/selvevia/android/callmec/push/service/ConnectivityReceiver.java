/*
 * Reacts to connectivity-change broadcasts by asking a running PushRemoteService instance to
 * reconnect; with no instance, it compares the time from getLastHeartbeat with now and either
 * starts the service with a network-change action or schedules an alarm for the remaining delay.
 */
package com.selvevia.android.callmec.push.service;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;

public class ConnectivityReceiver extends BroadcastReceiver {
    @Override
    public void onReceive(Context context, Intent intent) {
        String action = intent.getAction();
        if (ConnectivityManager.CONNECTIVITY_ACTION.equals(action)) {
            PushRemoteService service = PushRemoteService.getInstance();
            if (service != null) {
                service.requestConnect();
            } else {
                long nexttime = PushRemoteService.getLastHeartbeat(context);
                long currenttime = System.currentTimeMillis();
                // A stored time at or before now starts the service at once; a time 5000 ms ahead
                // schedules the alarm 5000 ms out instead.
                if (nexttime <= currenttime) {
                    try {
                        Intent intentService = new Intent(context,
                                PushRemoteService.class);
                        intentService
                                .setAction("com.selvevia.android.callmed.service.ACTION_NETWORKCHG");
                        context.startService(intentService);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                } else {
                    PushRemoteService
                            .scheduleAlarm(context, nexttime - currenttime);
                }
            }
        }
    }
}
