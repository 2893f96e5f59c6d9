/*
 * Receives push SDK callbacks: a new client id is announced by broadcast, and each message payload
 * is parsed as JSON into PushInfo and routed by whether the app is in the foreground.
 */
package com.selvevia.android.callmec.service;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import com.alibaba.fastjson.JSON;
import com.selvevia.android.callmec.R;
import com.selvevia.android.callmec.bean.PushInfo;
import com.selvevia.android.callmec.manage.AppManager;
import com.selvevia.android.callmec.util.AvatarUrlUtils;
import com.igexin.sdk.GTIntentService;
import com.igexin.sdk.message.GTCmdMessage;
import com.igexin.sdk.message.GTTransmitMessage;

import org.greenrobot.eventbus.EventBus;

public class PushIntentService extends GTIntentService {

    @Override
    public void onReceiveServicePid(Context context, int i) {

    }

    @Override
    public void onReceiveClientId(Context context, String s) {
        // An empty client id sends no broadcast.
        if (!TextUtils.isEmpty(s)) {
            Intent intent = new Intent();
            intent.putExtra("isReceiveClientId", true);
            intent.setAction(getString(R.string.broadcast_action1));
            sendBroadcast(intent);
        }
    }

    @Override
    public void onReceiveMessageData(Context context, GTTransmitMessage gtTransmitMessage) {
        handlePayload(gtTransmitMessage.getPayload());
    }

    @Override
    public void onReceiveOnlineState(Context context, boolean b) {

    }

    @Override
    public void onReceiveCommandResult(Context context, GTCmdMessage gtCmdMessage) {

    }

    private void handlePayload(byte[] payload) {
        if (payload != null) {
            // The bytes are decoded with the platform default charset before parsing.
            PushInfo pushInfo = JSON.parseObject(new String(payload), PushInfo.class);
            if (AppManager.getInstance().isAppInForeground()) {
                // In the foreground, subscribers tell events apart by their class: type 21 posts
                // an Integer, any other type posts the id as a String.
                if (pushInfo.getType() == 21) {
                    EventBus.getDefault().post(pushInfo.getType());
                } else {
                    EventBus.getDefault().post(String.valueOf(pushInfo.getId()));
                }
            } else {
                // In the background the id, oType and type go to AvatarUrlUtils.notifyInBackground
                // instead of EventBus.
                AvatarUrlUtils.notifyInBackground(getApplicationContext(), String.valueOf(pushInfo.getId()), pushInfo.getoType(), pushInfo.getType());
            }

        }
    }
}
