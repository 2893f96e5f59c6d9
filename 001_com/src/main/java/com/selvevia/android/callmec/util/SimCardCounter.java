/*
 * Counts the SIM slots that hold an active subscription whose carrier name is not "无服务". Before
 * Android 6.0 it returns 1 without checking anything. From 6.0 on, it reads the slot count by
 * reflection on TelephonyManager's getSimCount and falls back to one slot if that fails. It then
 * asks SubscriptionManager about each slot in turn.
 */
package com.selvevia.android.callmec.util;

import android.content.Context;
import android.os.Build;
import android.telephony.SubscriptionInfo;
import android.telephony.SubscriptionManager;
import android.telephony.TelephonyManager;
import android.text.TextUtils;

import java.lang.reflect.Method;

public class SimCardCounter {

    public static int getSimCardCount(Context context) {
        // The default of 1 is kept below Android 6.0, and also when any exception escapes the
        // outer try.
        int count = 1;
        if (isMarshmallowOrLater()) {
            try {
                TelephonyManager manager = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
                int simCount = 0;
                try {
                    //反射调用隐藏方法
                    Method storageVolumeClazz = manager.getClass().getMethod("getSimCount");
                    storageVolumeClazz.setAccessible(true);
                    simCount = (Integer) storageVolumeClazz.invoke(manager);
                } catch (Exception e) {
                    e.printStackTrace();
                    // If reflection fails, only slot 0 is checked.
                    simCount = 1;
                }

                SubscriptionManager subscriptionManager = SubscriptionManager.from(context);
                int validSimCount = 0;
                //遍历卡槽
                for (int i = 0; i < simCount; i++) {
                    SubscriptionInfo subscriptionInfo = subscriptionManager.getActiveSubscriptionInfoForSimSlotIndex(i);
                    // For example, with two slots where slot 0 has an active carrier and slot 1
                    // returns null, the count is 1. If no slot qualifies, the result is 0, not the
                    // default 1.
                    if (subscriptionInfo != null && !TextUtils.equals("无服务", subscriptionInfo.getCarrierName())) {
                        //若存在该卡且存在运营商，则为有效卡
                        validSimCount++;
                    }
                }
                count = validSimCount;
            } catch (Exception e) {
            }
        }
        return count;
    }

    public static boolean isMarshmallowOrLater() {
        // This guard also keeps SubscriptionManager calls off older releases, since they run only
        // behind it.
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.M;
    }
}
