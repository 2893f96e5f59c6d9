/*
 * Turns parsed push messages into app actions and filters repeats. handlePush builds a digest key
 * from the message's id, message id, type and timestamp and checks it against a PushIdCache. Only
 * unseen keys reach dispatchPush, which chooses EventBus events or system notifications depending
 * on whether the app is in the foreground, may open the gift pack screen, and then refreshes the
 * launcher badge count. Callers share one instance through getInstance.
 */
package com.selvevia.android.callmec.push;

import android.content.Context;
import android.content.Intent;

import com.evriza.platform.util.LogUtils;
import com.evriza.platform.util.DigestUtil;
import com.selvevia.android.callmec.consts.UserSession;
import com.selvevia.android.callmec.data.info.PushInfo;
import com.selvevia.android.callmec.ui.core.GiftPacksActivity;
import com.selvevia.android.callmec.util.CommonUtils;
import com.selvevia.android.callmec.util.CallMeUtils;

import org.greenrobot.eventbus.EventBus;

import me.leolin.shortcutbadger.ShortcutBadger;

/**
 * 推送消息分发类
 */
public class PushMsgDispatcher {

    private PushIdCache cache;
    private Context appContext;

    private static PushMsgDispatcher instance = null;

    public PushMsgDispatcher(Context context) {
        // Keeps only the application context, so the long-lived instance holds no activity.
        this.appContext = context.getApplicationContext();
        //维护一个最大容量的缓存去重
        cache = new PushIdCache(400);
    }

    public static PushMsgDispatcher getInstance(Context context) {
        synchronized (PushMsgDispatcher.class) {
            if (null == instance) {
                // Only the first caller's context is used, and later arguments are ignored.
                instance = new PushMsgDispatcher(context);
            }
            return instance;
        }
    }

    private void dispatchPush(PushInfo message) {
        boolean isForeground = CommonUtils.isAppForeground(appContext);
        int msgType = message.type;
        if (isForeground) {
            // In the foreground, types 109 and 111 post just the boxed type number on EventBus and
            // also show a notification, while other types post the whole message.
            if (msgType == 109 || msgType == 111) {
                EventBus.getDefault().post(msgType);
                CallMeUtils.notifyPush(appContext.getApplicationContext(), message);
            } else {
                EventBus.getDefault().post(message);
            }
        } else {
            CallMeUtils.notifyPush(appContext.getApplicationContext(), message);
        }

        //领券中心后台推送批包
        if (msgType == 115) {
            Intent intent = new Intent(appContext, GiftPacksActivity.class);
            // NEW_TASK is needed because the start comes from the application context rather than
            // an activity.
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            appContext.startActivity(intent);
        }
        //更新桌面角标的未处理个数
        ShortcutBadger.applyCount(appContext.getApplicationContext(), UserSession.pendingCount);
    }

    /**
     * 处理推送
     *
     * @param pushInfo 消息实体
     */
    public synchronized void handlePush(PushInfo pushInfo) {
        if (pushInfo != null) {
            //订单id+消息id+类型+时间戳
            String key = DigestUtil.digest(pushInfo.id + pushInfo.messageId + pushInfo.type + pushInfo.ts);
            // handlePush is synchronized, so the check and the put below cannot interleave between
            // two deliveries of the same message.
            if (cache.get(key) != null) {
                LogUtils.log("PushMsgDispatcher", "already handled msg order id:" + pushInfo.id + "msgId:" + pushInfo.messageId + " key:" + key);
                //移除重复的
                cache.remove(key);
                return;
            }
            //放入缓存
            cache.put(key, pushInfo.ts);
            dispatchPush(pushInfo);
        }
    }

}
