/*
 * Forwards every broadcast it receives to a single settable listener, and can register itself for
 * one action, falling back to an action read from string resources.
 */
package com.selvevia.android.callmec.broadcast;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.text.TextUtils;

import com.selvevia.android.callmec.R;
import com.selvevia.android.callmec.listener.BroadcastListener;

public class CustomBroadcastReceiver extends BroadcastReceiver {

        private BroadcastListener listener;

        @Override
        public void onReceive(Context context, Intent intent) {
            // With no listener set, received broadcasts are dropped.
            if (listener != null) {
                listener.onReceive(context, intent);
            }
        }

        public void setListener(BroadcastListener listener1) {
            listener = listener1;
        }

    /**
     * 注册广播接收者
     */
    public void register(Context context, String action) {
        IntentFilter intentFilter = new IntentFilter();
        // A null or empty action falls back to the broadcast_action string resource.
        if (TextUtils.isEmpty(action)) {
            action = context.getString(R.string.broadcast_action);
        }

        intentFilter.addAction(action);
        context.registerReceiver(this, intentFilter);
    }
}
