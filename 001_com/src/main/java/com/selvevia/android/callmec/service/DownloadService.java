/*
 * Service that downloads one file from the "url" extra to the "path" extra and reports progress in
 * an ongoing notification. onStartCommand builds a callback and hands it to downloadFile, which
 * streams the response body to the file on OkHttp's worker thread and calls back into it. On error
 * the callback updates the notification, deletes the file and stops the service; on success it
 * clears the notification, opens the file with a package-install intent and stops the service. The
 * notification builder is prepared once in onCreate and reused by every update.
 */
package com.selvevia.android.callmec.service;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Build;
import android.os.Handler;
import android.os.IBinder;
import android.support.v4.content.FileProvider;
import android.support.v4.app.NotificationCompat;
import android.text.TextUtils;
import android.util.Log;

import com.selvevia.android.callmec.R;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

public class DownloadService extends Service {
    /**
     * 通知栏管理
     */
    NotificationManager notificationManager;
    /**
     * 通知栏builder
     */
    NotificationCompat.Builder notificationBuilder;
    private final OkHttpClient httpClient;
    /**
     * Every update posts and cancels under this one notification id, so each new state replaces
     * the previous one.
     */
    private final int defaultCode;

    public DownloadService() {
        httpClient = new OkHttpClient();
        defaultCode = 0;
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        notificationManager = ((NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE));
        // Shared base notification: app name as title, launcher icon, ongoing, and a determinate
        // bar starting at 0 of 100.
        notificationBuilder = new NotificationCompat.Builder(this);
        notificationBuilder.setContentTitle(getResources().getString(R.string.app_name));
        Bitmap large = BitmapFactory.decodeResource(getResources(), R.mipmap.ic_launcher);
        notificationBuilder.setLargeIcon(large);
        notificationBuilder.setSmallIcon(R.mipmap.ic_launcher);
        notificationBuilder.setPriority(2);
        notificationBuilder.setVisibility(1);
        notificationBuilder.setOngoing(true);
        notificationBuilder.setProgress(100, 0, false);
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // A null intent, or a missing url or path, starts no download.
        if (intent == null) {
            return super.onStartCommand(intent, flags, startId);
        }
        final String url = intent.getStringExtra("url");
        final String path = intent.getStringExtra("path");
        if (TextUtils.isEmpty(url) || TextUtils.isEmpty(path)) {
            return super.onStartCommand(intent, flags, startId);
        }
        final File file = new File(path);
        // These callback methods run on OkHttp's background thread, since downloadFile calls them
        // directly from its response handler.
        downloadFile(null, url, file, new DownloadCallback() {
            @Override
            public void onProgress(long total, long current) {
                // Progress is a truncated whole percentage: total 1000 and current 505 give 0.505,
                // then 50.
                float pro = current * 1.0f / total;
                int progress = (int) (pro * 100);
                // A zero percentage does not update the notification.
                if (progress > 0) {
                    String contentText = "下载进度：" + progress + "%";
                    notificationBuilder.setContentText(contentText);
                    notificationBuilder.setProgress(100, progress, false);
                    Notification notification = notificationBuilder.build();
                    notification.flags = Notification.FLAG_NO_CLEAR;
                    notificationManager.notify(defaultCode, notification);
                }
            }

            @Override
            public void onError(String message) {
                // An indeterminate bar with a failure text replaces the progress, and any
                // partially written file is deleted.
                notificationBuilder.setProgress(0, 0, true);
                notificationBuilder.setContentText("下载失败");
                notificationManager.notify(defaultCode, notificationBuilder.build());
                if (file.exists()) {
                    file.delete();
                }
                stopSelf();
            }

            @Override
            public void onComplete(File file1) {
                if (file1.getAbsolutePath().contains(".apk")) {
                }
                notificationBuilder.setContentText("下载完成");
                notificationBuilder.setProgress(100, 100, false);
                Notification notification = notificationBuilder.build();
                // The completed notification is posted and then cancelled right away, so it is
                // removed from the status bar.
                notification.flags |= notification.FLAG_AUTO_CANCEL;
                notificationManager.notify(defaultCode, notification);
                notificationManager.cancel(defaultCode);
                Intent intent1 = new Intent(Intent.ACTION_VIEW);
                // From API 24 a file Uri cannot be handed to another app, so a content Uri from
                // the FileProvider with authority packageName + ".fileProvider" is used and the
                // receiving app is granted read access; older versions get a plain file Uri.
                if (Build.VERSION.SDK_INT >= 24) {//判读版本是否在7.0以上
                    //第二个参数要和AndroidManifest.xml中provider标签的值一样
                    intent1.setFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);//添加这一句表示对目标应用临时授权该Uri所代表的文件
                    // NEW_TASK is needed because the activity is started from a service context.
                    intent1.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    Uri apkUri = FileProvider.getUriForFile(
                            getApplicationContext(),
                            getPackageName() + ".fileProvider",
                            file1);
                    intent1.setDataAndType(apkUri, "application/vnd.android.package-archive");
                } else {
                    intent1.setDataAndType(Uri.fromFile(file1), "application/vnd.android.package-archive");
                    intent1.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                }
                startActivity(intent1);
                stopSelf();
            }
        });
        return super.onStartCommand(intent, flags, startId);
    }

    public void downloadFile(Context context, String url, final File file, final DownloadCallback callback) {
        Request request = new Request.Builder()
                .url(url)
                .build();
        // enqueue runs the request asynchronously; a network failure reaches onError.
        httpClient.newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                callback.onError("文件下载失败");
            }

            @Override
            public void onResponse(Call call, Response response) {
                InputStream is = null;
                byte[] buf = new byte[2048];
                int len = 0;
                FileOutputStream fos = null;
                try {
                    // A non-2xx status closes the response and reports an error without touching
                    // the file.
                    if (!response.isSuccessful()) {
                        response.close();
                        callback.onError("文件下载失败");
                        return;
                    }
                    is = response.body().byteStream();
                    fos = new FileOutputStream(file);
                    // OkHttp gives -1 when the length is unknown; then current never equals total
                    // and only the every-80-reads updates fire.
                    long total = response.body().contentLength();
                    long current = 0;
                    long counter = 0;
                    while ((len = is.read(buf)) != -1) {
                        current += len;
                        fos.write(buf, 0, len);
                        counter++;
                        // 每80次读取或读完时回调一次进度
                        if (counter % 80 == 0 || current == total) {
                            Log.e("downloadFile", "total-->" + total + ":::current-->" + current);
                            callback.notifyProgress(total, current, false);
                        }
                    }
                    fos.flush();
                    // onComplete runs after the flush but before the streams are closed in
                    // finally.
                    callback.onComplete(file);
                } catch (IOException e) {
                    callback.onError("文件下载失败");
                } finally {
                    try {
                        if (is != null) {
                            is.close();
                        }
                        if (fos != null) {
                            fos.close();
                        }
                    } catch (IOException e) {
                        Log.e("downloadFile", e.toString());
                    }
                }
            }
        });
    }

    public abstract class DownloadCallback {
        /**
         * The Handler binds to the looper of the thread that creates the callback, here the main
         * thread in onStartCommand.
         */
        final Handler handler = new Handler();

        /**
         * With postToHandler false, as downloadFile passes it, onProgress runs on the calling
         * thread.
         */
        public void notifyProgress(final long total, final long current, boolean postToHandler) {
            if (postToHandler) {
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        onProgress(total, current);
                    }
                });
            } else {
                onProgress(total, current);
            }
        }

        public abstract void onProgress(long total, long current);

        public abstract void onComplete(File file);

        public abstract void onError(String message);
    }
}
