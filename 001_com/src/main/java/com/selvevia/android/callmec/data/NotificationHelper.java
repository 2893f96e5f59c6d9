/*
 * Shows download progress in a single status-bar notification. The constructor creates the
 * notification channel on Android O and later and builds one builder with the title, icons, top
 * priority and ongoing state. Each updateNotification call then changes that same builder's text
 * and progress bar and reposts it under the fixed id 1, so every update replaces the previous one.
 */
package com.selvevia.android.callmec.data;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.content.Context;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.os.Build;
import android.support.v4.app.NotificationCompat;

import com.selvevia.android.callmec.R;

public class NotificationHelper {

    /**
     * Used by both createBuilder and createChannel, which ties the builder's notifications to the
     * channel created here.
     */
    private static String channelId = "com.selvevia.android.callmec";
    private static String channelName = "com.selvevia.android.callmec.IMPORTANT";

    private NotificationCompat.Builder createBuilder(Context context) {
        NotificationCompat.Builder builder = new NotificationCompat.Builder(context, channelId);
        builder.setContentTitle(context.getResources().getString(R.string.app_name));
        builder.setLargeIcon(BitmapFactory.decodeResource(context.getResources(), R.mipmap.app_launcher));
        builder.setSmallIcon(R.mipmap.app_launcher);
        builder.setPriority(NotificationCompat.PRIORITY_MAX);
        builder.setVisibility(NotificationCompat.VISIBILITY_PUBLIC);
        builder.setOngoing(true);
        builder.setProgress(100, 0, false);

        return builder;
    }

    private static void createChannel(NotificationManager notificationManager) {
        // Channels exist only from Android O, so older versions skip this and the compat builder
        // ignores the channel id.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            NotificationChannel notificationChannel = new NotificationChannel(
                    channelId,
                    channelName,
                    NotificationManager.IMPORTANCE_HIGH
            );
            notificationChannel.canBypassDnd();//可否绕过，请勿打扰模式
            notificationChannel.enableLights(true);//闪光
            notificationChannel.setLockscreenVisibility(Notification.VISIBILITY_SECRET);//锁屏不显示通知
            notificationChannel.setLightColor(Color.RED);//指定闪光时的灯光颜色
            notificationChannel.canShowBadge();//桌面launcher的消息角标
            notificationChannel.enableVibration(true);//开启震动
            notificationChannel.getAudioAttributes();//获取系统通知响铃声音的配置
            notificationChannel.getGroup();//获取通知渠道组
            notificationChannel.setBypassDnd(true);//设置可以绕过，请勿打扰模式
            notificationChannel.setVibrationPattern(new long[]{100, 100, 200});//震动的模式
            notificationChannel.shouldShowLights();//是否会闪光

            notificationManager.createNotificationChannel(notificationChannel);
        }
    }

    private int notificationId = 1;
    private NotificationManager notificationManager;
    private NotificationCompat.Builder builder;

    public NotificationHelper(Context context) {
        notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        createChannel(notificationManager);
        builder = createBuilder(context);
    }

    public void updateNotification(int max, int current, boolean indeterminate, String contentTxt, boolean complete) {
        // The constructor sets both fields, so this guard matters only if getSystemService
        // returned null.
        if (notificationManager == null || builder == null) {
            return;
        }
        builder.setContentText(contentTxt);
        // Failures pass (0, 0, true) for a moving bar with no value, while progress passes (100,
        // percent, false), such as (100, 50, false) at half done.
        builder.setProgress(max,current, indeterminate);
        Notification notification = builder.build();
        // A completed download is posted with auto-cancel and then cancelled at once, so the
        // notification is removed instead of staying on screen with the completion text.
        if (complete) {
            notification.flags |= Notification.FLAG_AUTO_CANCEL;
            notificationManager.notify(notificationId, notification);
            notificationManager.cancel(notificationId);
        } else {
            //下载中的通知不可被清除
            notification.flags = Notification.FLAG_NO_CLEAR;
            // The assignment leaves FLAG_NO_CLEAR as the only flag on this notification.
            notificationManager.notify(notificationId, notification);
        }
    }
}
