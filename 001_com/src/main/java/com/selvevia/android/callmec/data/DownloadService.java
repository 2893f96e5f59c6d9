/*
 * Downloads a file over HTTP with OkHttp to a path taken from the start intent, shows progress in
 * a notification and then opens the package installer on it. onStartCommand reads the url and path
 * extras and calls startDownload with a DownloadProgressListener. The enqueued callback streams
 * the body to disk and calls showBackgroundToast after the first chunk, notifyProgress at
 * intervals, then onComplete or onError. The service instance and the progress listener live in
 * static fields, and onCreate creates the NotificationHelper that the whole flow uses.
 */
package com.selvevia.android.callmec.data;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Handler;
import android.os.IBinder;
import android.support.v4.content.FileProvider;
import android.text.TextUtils;
import android.util.Log;
import android.widget.Toast;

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

    private final OkHttpClient httpClient = new OkHttpClient();
    File downloadedFile;
    /**
     * Set in onCreate, so getInstance returns null until the service has been created.
     */
    private static DownloadService instance;
    NotificationHelper notificationHelper;

    public static DownloadService getInstance() {
        return instance;
    }

    /**
     * True from the enqueue until the response or failure handler finishes, and public so other
     * classes can see whether a download is running.
     */
    public boolean downloading;

    public DownloadService() {
    }

    public static void setListener(DownloadListener listener) {
        DownloadService.listener = listener;
    }

    /**
     * Static, so all downloads share one listener; it may be null, and each caller checks for that
     * first.
     */
    static DownloadListener listener;

    public interface DownloadListener {
        void onProgressChanged(int progress);

        void onFailed();
    }

    /**
     * Does nothing when callback is null. A URL that Request.Builder rejects shows a failure
     * notification and returns before downloading is set.
     */
    public void startDownload(Context context, String url, File file, ProgressCallback callback) {
        if (callback == null) {
            return;
        }
        Request.Builder builder = null;
        try {
            builder = new Request.Builder().url(url);
        } catch (Exception e) {
            //url解析失败
            notificationHelper.updateNotification(0, 0, true, "下载失败，无法找到资源!", false);
        }
        if (builder == null) {
            return;
        }
        Request request = builder.build();
        final Call call = httpClient.newCall(request);
        downloading = true;
        // enqueue runs the request asynchronously, so both handlers below run on an OkHttp worker
        // thread, not on the caller's thread.
        call.enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                // 下载失败
                callback.onError("文件下载失败");
                downloading = false;
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                InputStream is = null;
                byte[] buf = new byte[2048];
                int len = 0;
                FileOutputStream fos = null;
                long current = 0;
                try {
                    if (!response.isSuccessful()) {
                        response.close();
                        callback.onError("文件下载失败");
                        downloading = false;
                        return;
                    }
                    long total = response.body().contentLength();
                    is = response.body().byteStream();
                    fos = new FileOutputStream(file);
                    long tag = 0;
                    while ((len = is.read(buf)) != -1) {
                        current += len;
                        fos.write(buf, 0, len);
                        // A read returns at least one byte until it returns -1, so current equals
                        // len only after the first read, and the toast shows once per download.
                        if (current == len) {
                            //开始写流
                            callback.showBackgroundToast();
                        }

                        // With the 2048-byte buffer, 80 full reads come to 163,840 bytes, so
                        // progress is reported at most once per 160 KB, plus once when current
                        // reaches total.
                        ++tag;
                        //每80个包或下载完成时通知一次进度,避免频繁刷新
                        if (tag % 80 == 0 || current == total) {
                            Log.e("downloadFile", "total-->" + total + ":::current-->" + current);
                            // Passing false runs onProgress directly on this worker thread instead
                            // of posting it to the handler.
                            callback.notifyProgress(total, current, false);
                            downloading = true;
                        }
                    }
                    fos.flush();
                    // 下载完成
                    callback.onComplete(file);
                } catch (IOException e) {
                    // A read or write failure reports onError, the finally block still closes both
                    // streams, and downloading is cleared after it.
                    callback.onError("文件下载失败");
                } finally {
                    try {
                        if (is != null)
                            is.close();
                        if (fos != null)
                            fos.close();
                    } catch (IOException e) {
                        Log.e("downloadFile", e.toString());
                    }
                }
                downloading = false;
            }
        });

    }

    public void installDownloadedFile() {
        installApk(downloadedFile);
    }

    public void installApk(File file) {
        if (file == null) {
            return;
        }
        Intent intent = new Intent(Intent.ACTION_VIEW);
        // From Android N a plain file URI cannot be shared with another app, so a FileProvider
        // content URI with a read grant is used instead.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            intent.setFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_ACTIVITY_NEW_TASK);
            // The authority must match a FileProvider declared in the manifest under the package
            // name followed by .fileProvider.
            Uri uri = FileProvider.getUriForFile(getApplicationContext(), getPackageName() + ".fileProvider", file);
            intent.setDataAndType(uri, "application/vnd.android.package-archive");
        } else {
            intent.setDataAndType(Uri.fromFile(file), "application/vnd.android.package-archive");
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        startActivity(intent);
    }


    @Override
    public void onCreate() {
        super.onCreate();
        instance = this;
        notificationHelper = new NotificationHelper(this.getApplicationContext());
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        if (intent == null) {
            return super.onStartCommand(intent, flags, startId);
        }
        String url = intent.getStringExtra("url");
        String path = intent.getStringExtra("path");
        // Both extras are required, and a missing or empty one starts nothing.
        if (TextUtils.isEmpty(url) || TextUtils.isEmpty(path)) {
            return super.onStartCommand(intent, flags, startId);
        }
        File f = new File(path);
        startDownload(null, url, f, new DownloadProgressListener(this, f));
        return super.onStartCommand(intent, flags, startId);
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    public abstract class ProgressCallback {
        /**
         * The no-argument Handler binds to the looper of the thread that creates the callback, and
         * onStartCommand runs on the main thread, so posted toasts show there.
         */
        final Handler handler = new Handler();

        public abstract void onComplete(File file);

        public abstract void onError(String error);

        public abstract void onProgress(long total, long current);

        public void showBackgroundToast() {
            handler.post(new Runnable() {
                @Override
                public void run() {
                    Toast.makeText(DownloadService.this.getApplicationContext(), "App进入后台下载", Toast.LENGTH_LONG).show();
                }
            });
        }

        public void notifyProgress(final long total, final long current, boolean inMainThread) {
            if (inMainThread) {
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
    }
}
