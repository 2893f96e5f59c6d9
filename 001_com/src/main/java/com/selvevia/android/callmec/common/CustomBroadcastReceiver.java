/*
 * Registers itself for a single action and passes each intent it receives to a BroadcastCallback.
 */
package com.selvevia.android.callmec.common;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.text.TextUtils;

import com.selvevia.android.callmec.R;

/**
 *  注册自定义广播  带回调
 */
public class CustomBroadcastReceiver extends BroadcastReceiver {

    private BroadcastCallback listener;

    public void register(Context context, String action) {
        IntentFilter nf = new IntentFilter();
        // A null or empty action falls back to the action_notification string resource.
        nf.addAction(TextUtils.isEmpty(action) ? context.getString(R.string.action_notification) : action);
        // The receiver is bound to this context, so it must be unregistered through the same one.
        context.registerReceiver(this, nf);
    }

    public void setListener(BroadcastCallback l) {
        this.listener = l;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        // Broadcasts that arrive before setListener is called are dropped.
        if (listener != null) {
            listener.onBroadcast(context, intent);
        }
    }
}
