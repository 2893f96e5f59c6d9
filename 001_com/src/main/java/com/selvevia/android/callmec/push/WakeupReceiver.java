/*
 * Broadcast receiver that starts PushRemoteService for every broadcast it gets, ignoring the
 * intent's action and extras.
 */
package com.selvevia.android.callmec.push;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.selvevia.android.callmec.push.service.PushRemoteService;

public class WakeupReceiver extends BroadcastReceiver {
    @Override
    public void onReceive(Context context, Intent intent) {
        Intent i = new Intent(context, PushRemoteService.class);
        context.startService(i);
    }
}
