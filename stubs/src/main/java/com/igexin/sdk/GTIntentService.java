// Stand-in for Getui push SDK's GTIntentService (the SDK is not served by any registry and its push server cannot be reached): the app's receiver of push events, fed by PushManager.
package com.igexin.sdk;

import android.app.IntentService;
import android.content.Context;
import android.content.Intent;

import com.igexin.sdk.message.GTCmdMessage;
import com.igexin.sdk.message.GTNotificationMessage;
import com.igexin.sdk.message.GTTransmitMessage;

/**
 * The app subclasses this and declares it in the manifest. PushManager starts it with one event
 * per intent; the event is handed to the matching callback on the service's worker thread.
 */
public abstract class GTIntentService extends IntentService {

    static final String EXTRA_EVENT = "com.igexin.sdk.event";
    static final String EXTRA_VALUE = "com.igexin.sdk.value";

    static final int EVENT_CLIENT_ID = 1;
    static final int EVENT_ONLINE_STATE = 2;
    static final int EVENT_TRANSMIT_MESSAGE = 3;

    public GTIntentService() {
        super("GTIntentService");
    }

    @Override
    protected void onHandleIntent(Intent intent) {
        if (intent == null) {
            return;
        }
        Context context = getApplicationContext();
        switch (intent.getIntExtra(EXTRA_EVENT, 0)) {
            case EVENT_CLIENT_ID:
                onReceiveServicePid(context, android.os.Process.myPid());
                onReceiveClientId(context, intent.getStringExtra(EXTRA_VALUE));
                break;
            case EVENT_ONLINE_STATE:
                onReceiveOnlineState(context, intent.getBooleanExtra(EXTRA_VALUE, false));
                break;
            case EVENT_TRANSMIT_MESSAGE:
                onReceiveMessageData(context,
                        new GTTransmitMessage(intent.getByteArrayExtra(EXTRA_VALUE)));
                break;
            default:
                break;
        }
    }

    public abstract void onReceiveServicePid(Context context, int pid);

    public abstract void onReceiveClientId(Context context, String clientId);

    public abstract void onReceiveMessageData(Context context, GTTransmitMessage msg);

    public abstract void onReceiveOnlineState(Context context, boolean online);

    public abstract void onReceiveCommandResult(Context context, GTCmdMessage cmdMessage);

    public void onNotificationMessageArrived(Context context, GTNotificationMessage msg) {
    }

    public void onNotificationMessageClicked(Context context, GTNotificationMessage msg) {
    }
}
