/*
 * Receives callbacks from the Getui push SDK. A non-empty client id is announced to the rest of
 * the app by a broadcast. Each pass-through payload is decoded to text, parsed as JSON into
 * PushInfo and handed to the shared PushMsgDispatcher, which filters repeats and shows the
 * message. The payload is then reported through PostManager with the channel tag "GT". The other
 * callbacks do nothing.
 */
package com.selvevia.android.callmec.push;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.util.Log;

import com.alibaba.fastjson.JSON;
import com.selvevia.android.callmec.R;
import com.selvevia.android.callmec.data.info.PushInfo;
import com.selvevia.android.callmec.log.sys.http.PostManager;
import com.selvevia.android.callmec.util.CommonUtils;
import com.selvevia.android.callmec.util.AppLogger;
import com.igexin.sdk.GTIntentService;
import com.igexin.sdk.message.GTCmdMessage;
import com.igexin.sdk.message.GTNotificationMessage;
import com.igexin.sdk.message.GTTransmitMessage;

/**
 * 个推推送消息接收类
 *
 */
public class PushIntentService extends GTIntentService {
    @Override
    public void onReceiveServicePid(Context context, int pid) {

    }

    /**
     * 接收cid
     *
     * @param context
     * @param cid     每个手机上app安装后都有一个独立的cid，用户可以使用这个cid将消息推送到具体的某一款手机的上
     */
    @Override
    public void onReceiveClientId(Context context, String cid) {
        // An empty or null id sends no broadcast, but the value is still logged below.
        if (!TextUtils.isEmpty(cid)) {
            Intent receiverCidIntent = new Intent();
            receiverCidIntent.putExtra("isReceiveClientId", true);
            // The action string comes from the R.string.cid_receiver resource, so receivers must
            // register for that same resource value.
            receiverCidIntent.setAction(getString(R.string.cid_receiver));
            sendBroadcast(receiverCidIntent);
        }
        AppLogger.logWarn("乘客端ClientId==--",  cid);
    }

    /**
     * 消息透传，收到自定义消息
     *
     * @param context
     * @param msg
     */
    @Override
    public void onReceiveMessageData(Context context, GTTransmitMessage msg) {
        Log.i("GTPushIntentService", "=======onReceiveMessageData==========");
        handlePayload(msg.getPayload());
    }

    @Override
    public void onNotificationMessageArrived(Context context, GTNotificationMessage msg) {
    }

    @Override
    public void onReceiveOnlineState(Context context, boolean b) {

    }

    @Override
    public void onReceiveCommandResult(Context context, GTCmdMessage gtCmdMessage) {
    }

    @Override
    public void onNotificationMessageClicked(Context context, GTNotificationMessage msg) {
    }

    private void handlePayload(byte[] payload) {
        if (null != payload) {
            // Decodes with the platform default charset because none is given.
            String payloadStr = new String(payload);
            if (!CommonUtils.isLogDisabled()) {
                Log.i("PushMsg", "geTui:\n" + payloadStr);
            }
            PushInfo pushInfo = JSON.parseObject(payloadStr, PushInfo.class);
            PushMsgDispatcher.getInstance(this).handlePush(pushInfo);
            // Runs after dispatch whatever the outcome, so a payload the dispatcher drops as a
            // repeat is still reported.
            PostManager.postPush(getApplicationContext(), payloadStr, "GT");
        } else if (!CommonUtils.isLogDisabled()) {
            Log.i("GTPushIntentService", "=payload is null!");
        }
    }
}
