/*
 * Static helpers for the passenger app: a date check that shows a toast once a date has passed,
 * picking the closest POI, formatting distances in 米 or 公里, rounding seconds up to minutes, and
 * building a head-icon URL from the session token. For a push, notifyPush calls buildPushTexts to
 * map the order kind and event type to a title and a text. It drops the push when either text is
 * empty, and otherwise posts it under a fixed id, with a tap target chosen by the type.
 */
package com.selvevia.android.callmec.util;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.BitmapFactory;
import android.support.v4.app.NotificationCompat;
import android.text.TextUtils;
import android.widget.Toast;

import com.amap.api.services.core.PoiItem;
import com.evriza.platform.util.NumberFormatUtils;
import com.selvevia.android.callmec.R;
import com.selvevia.android.callmec.consts.EnvConfig;
import com.selvevia.android.callmec.consts.UserSession;
import com.selvevia.android.callmec.data.info.PushInfo;
import com.selvevia.android.callmec.ui.SplashActivity;
import com.selvevia.android.callmec.ui.home.msg.MsgCenterActivity;

import java.util.Date;
import java.util.List;

/**
 * 应用工具类
 */
@SuppressWarnings("ALL")
public class CallMeUtils {

    /**
     *
     * @param context     上下文
     * @param targetDate  待检测的日期
     * @param tipsForPast 日期已经过去的提示语
     * @return true 没有过期   false 已经过期
     */
    public static boolean checkDateNotPassed(Context context, Date targetDate, String tipsForPast) {

        // A null targetDate throws here. The comparison is strict, so a time equal to now still
        // counts as not passed and shows no toast.
        long targetTime = targetDate.getTime();
        long currentTime = System.currentTimeMillis();
        boolean past = targetTime < currentTime;
        if (past) {
            Toast.makeText(context, tipsForPast, Toast.LENGTH_SHORT).show();
            return false;
        }

        return true;
    }


    /**
     * Ties keep the earlier item because the comparison is strict. An empty list gives null, and a
     * null list throws on iteration.
     */
    public static PoiItem nearestPoi(List<PoiItem> poiItems) {
        PoiItem targetPoi = null;
        for (PoiItem poi : poiItems) {
            if (targetPoi == null) {
                targetPoi = poi;
            } else {
                if (poi.getDistance() < targetPoi.getDistance())
                    targetPoi = poi;
            }
        }

        return targetPoi;
    }


    public static String formatDistance(float distance) {
        return formatDistanceWithSpace(distance, false);
    }


    /**
     * A negative distance gives null, and exactly 0 gives "0米" without going through the
     * formatter. Below 1000 the value stays in metres; from 1000 up it is divided by 1000, so 2500
     * becomes 2.5 before formatting with the 公里 suffix. space puts one space before the unit.
     */
    public static String formatDistanceWithSpace(float distance, boolean space) {
        if (distance < 0f) {
            return null;
        } else if (distance == 0f) {
            return String.valueOf(0) + (space ? " " : "") + "米";
        } else if (distance < 1000f) {
            return NumberFormatUtils.formatDecimal(distance, 1) + (space ? " " : "") + "米";
        } else {
            return NumberFormatUtils.formatDecimal(distance / 1000f, 1) + (space ? " " : "") + "公里";
        }
    }

    public static String buildHeadIconUrl(String driverId) {
        // Returns null unless both the session token and driverId are non-empty. The time
        // parameter is the current milliseconds, so URLs built at different milliseconds differ.
        String token = UserSession.getToken();
        if (TextUtils.isEmpty(token) || TextUtils.isEmpty(driverId))
            return null;
        else {
            StringBuilder sb = new StringBuilder();
            sb.append(EnvConfig.baseUrl)
                    .append("getDHeadIcon?id=")
                    .append(driverId)
                    .append("&token=")
                    .append(token)
                    .append("&time=")
                    .append(System.currentTimeMillis());
            return sb.toString();
        }
    }

    /**
     * 将秒转换为分钟，不足1分钟按1分钟计算
     */
    public static int toMinutesRoundUp(int seconds) {
        // Examples: 0 or a negative gives 0, 1 to 60 give 1, 61 is 1 minute plus 1 second and
        // gives 2, and 120 divides evenly and gives 2.
        if (seconds <= 0)
            return 0;
        else if (seconds <= 60)
            return 1;
        final int minutes = seconds / 60;
        final int extraSecondsToMinute = seconds % 60;
        if (extraSecondsToMinute > 0)
            return minutes + 1;
        else
            return minutes;
    }

    /**
     * 根据推送信息构建标题和描述文本
     */
    private static String[] buildPushTexts(PushInfo pushInfo) {
        String title = null;
        String description = null;
        int oType = pushInfo.oType;
        int type = pushInfo.type;

        // Any oType other than 1 or 2 falls back to the generic title, and the type switch below
        // may still overwrite it.
        switch (oType) {
            case 1:
                title = "途悦专车为您服务";
                break;
            case 2:
                title = "途悦快车为您服务";
                break;
            default:
                title = "途悦出行为您服务";
                break;
        }

        // Unlisted types leave description null, so notifyPush shows nothing for them.
        switch (type) {
            case 3:
                description = "下单成功,途悦司机将为您提供服务";
                break;
            case 4:
                description = "行程已开始";
                break;
            // Arrival uses the generic title whatever oType chose.
            case 5:
                title = "途悦出行为您服务";
                description = "到达目的地,很高兴为您服务";
                break;
            case 6:
                description = "很抱歉的告诉您，专车司机不能前来为您服务，可打客户电话咨询及建议";
                break;
            case 9:
                description = "途悦司机已到达";
                break;
            case 10:
                description = "很抱歉，没有合适的司机为您提供服务";
                break;
            // Message pushes take both texts from the push itself, so an empty field there
            // suppresses the notification.
            case 109:
            case 111:
                title = pushInfo.title;
                description = pushInfo.description;
                break;
            default:
                break;
        }
        return new String[]{title, description};
    }

    public static void notifyPush(Context context, PushInfo pushInfo) {
        String[] texts = buildPushTexts(pushInfo);
        if (texts == null || TextUtils.isEmpty(texts[0]) || TextUtils.isEmpty(texts[1]))
            return;

        NotificationManager notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        // With one fixed id, each new push replaces the previous notification instead of stacking.
        final int PUSH_NOTIFY_ID = 0x2001;
        final String channelId = "channel_id_01";
        NotificationCompat.Builder builder = new NotificationCompat.Builder(context, channelId);
        builder.setLargeIcon(BitmapFactory.decodeResource(context.getResources(), R.drawable.ic_logo));
        builder.setSmallIcon(R.drawable.ic_logo);
        builder.setWhen(System.currentTimeMillis());
        builder.setPriority(NotificationCompat.PRIORITY_MAX);
        builder.setOngoing(true);
        builder.setContentTitle(texts[0]);
        builder.setContentText(texts[1]);

        Intent intent = new Intent(Intent.ACTION_MAIN);
        intent.putExtra("orderId", pushInfo.id);
        intent.putExtra("notification", true);
        Class<?> targetClass = SplashActivity.class;
        int type = pushInfo.type;
        // Message pushes open MsgCenterActivity directly; all other types open SplashActivity as a
        // launcher entry with NEW_TASK and RESET_TASK_IF_NEEDED.
        if (type == 109 || type == 111) {
            targetClass = MsgCenterActivity.class;
        } else {
            intent.setAction(Intent.ACTION_MAIN);//"android.intent.action.MAIN"
            intent.addCategory(Intent.CATEGORY_LAUNCHER);//"android.intent.category.LAUNCHER"
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED);
        }

        intent.setComponent(new ComponentName(context, targetClass));
        // Request code 0 with FLAG_UPDATE_CURRENT reuses one pending intent and replaces its
        // extras with those of the latest push.
        PendingIntent activity = PendingIntent.getActivity(context, 0, intent, PendingIntent.FLAG_UPDATE_CURRENT);
        builder.setContentIntent(activity);//点击意图
        Notification notification = builder.build();
        notification.flags += Notification.FLAG_AUTO_CANCEL;
        SharedPreferences sharedPreferences = context.getSharedPreferences("media", Context.MODE_PRIVATE);
        // Lights are added only when "usability" in the "media" preferences is true, and it
        // defaults to false.
        boolean usability = sharedPreferences.getBoolean("usability", false);
        if (usability) {
            notification.flags += Notification.FLAG_SHOW_LIGHTS;
        }
        if (notificationManager != null)
            notificationManager.notify(PUSH_NOTIFY_ID, notification);
    }

}
