/*
 * Turns action_portrait_change broadcasts into ActionListener calls: key_mode 1 calls onShow and 2
 * calls onHide. Other actions, other modes, a null intent or a missing listener are ignored.
 */
package com.selvevia.android.callmec.common;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import com.selvevia.android.callmec.listener.ActionListener;

public class PortraitReceiver extends BroadcastReceiver {

    private ActionListener listener;

    public void setListener(ActionListener listener) {
        this.listener = listener;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        doSomething(intent);
    }

    private void doSomething(Intent intent) {
        if (intent == null || listener == null) {
            return;
        }
        if (TextUtils.equals("action_portrait_change", intent.getAction())) {
            // A missing extra reads as 0, which matches neither branch, so nothing happens.
            int mode = intent.getIntExtra("key_mode", 0);
            if (mode == 1) {
                listener.onShow();
            } else if (mode == 2) {
                listener.onHide();
            }
        }
    }
}
