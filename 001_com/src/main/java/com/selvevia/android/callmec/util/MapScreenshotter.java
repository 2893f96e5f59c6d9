/*
 * Saves a PNG of the whole activity window with the current AMap image shown inside it. captureMap
 * asks the map for its bitmap and posts it to the handler as message 0 after 50 ms. Message 0 puts
 * the bitmap into the overlay ImageView and schedules message 1 30 ms later. Message 1 calls
 * saveScreenshot, which reads the decor view's drawing cache and writes it to disk. On success the
 * overlay is cleared and hidden before onCaptureSaved receives the file path; on any failure a
 * toast is shown and onCaptureFailed is called, and subclasses supply both callbacks.
 */
package com.selvevia.android.callmec.util;

import android.app.Activity;
import android.graphics.Bitmap;
import android.os.Handler;
import android.os.Message;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.Toast;

import com.amap.api.maps.AMap;

import java.io.File;
import java.io.FileOutputStream;

public abstract class MapScreenshotter {
    private ImageView imageView;
    private Activity activity;
    /**
     * The no-argument Handler binds to the looper of the thread that creates this object, so both
     * capture steps run on that thread.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (msg.what == 0) {
                Bitmap bitmap = (Bitmap) msg.obj;
                imageView.setImageBitmap(bitmap);
                imageView.setVisibility(View.VISIBLE);
                // The 30 ms wait lets the overlay draw the map bitmap before the decor view is
                // captured in step 1.
                sendEmptyMessageDelayed(1, 30);
            } else if (msg.what == 1) {
                String screenFile = saveScreenshot();
                if (screenFile != null) {
                    // The overlay is only removed on success; after a failed save it stays visible
                    // with the map bitmap.
                    imageView.setImageBitmap(null);
                    imageView.setVisibility(View.GONE);
                    onCaptureSaved(screenFile);
                } else {
                    Toast.makeText(activity, "截图失败，请重试", Toast.LENGTH_SHORT).show();
                    onCaptureFailed();
                }
            }
        }
    };

    private String savePath;

    public abstract void onCaptureSaved(String path);

    public abstract void onCaptureFailed();

    public MapScreenshotter(Activity activity, ImageView imageView) {
        this.activity = activity;
        this.imageView = imageView;
    }

    public void captureMap(AMap aMap) {
        aMap.getMapScreenShot(new AMap.OnMapScreenShotListener() {
            @Override
            public void onMapScreenShot(Bitmap bitmap) {
            }

            @Override
            public void onMapScreenShot(Bitmap bitmap, int i) {
                // A null bitmap fails at once, without using the handler.
                if (bitmap == null) {
                    Toast.makeText(activity, "地图截取失败，请重试", Toast.LENGTH_SHORT).show();
                    onCaptureFailed();
                } else {
                    Message message = handler.obtainMessage();
                    message.obj = bitmap;
                    message.what = 0;
                    handler.sendMessageDelayed(message, 50);
                }
            }
        });
    }

    public String saveScreenshot() {
        WindowManager windowManager = activity.getWindowManager();
        final Display display = windowManager.getDefaultDisplay();
        DisplayMetrics outMetrics = new DisplayMetrics();
        display.getMetrics(outMetrics);
        // 启用绘图缓存
        final View decorView = activity.getWindow().getDecorView();
        // Destroying the old cache first makes buildDrawingCache render a fresh image instead of
        // returning an earlier capture.
        decorView.destroyDrawingCache();
        decorView.setDrawingCacheEnabled(true);
        decorView.buildDrawingCache(true);

        Bitmap screenShoot = decorView.getDrawingCache();
        try {
            File root = null;
            String path = "";
            // With no savePath, the folder is "callme" under the cache directory. Otherwise it is
            // the part of savePath before the last slash, so "/a/b/x.png" gives "/a/b". If the
            // only slash is at index 0, or there is no slash, path stays empty.
            if (savePath == null) {
                path = StorageUtils.getCacheDirPath(activity) + "/callme";
            } else if (savePath.lastIndexOf("/") > 0) {
                path = savePath.substring(0, savePath.lastIndexOf("/"));
            }
            root = new File(path);
            // An existing folder is emptied first, so the file written next is the only one left.
            // Deleting a subfolder that still has files in it fails and leaves it in place.
            if (!root.exists()) {
                root.mkdirs();
            } else {
                //清理图片文件夹
                File[] files = root.listFiles();
                if (files != null) {
                    for (int i = 0; i < files.length; i++) {
                        if (files[i] != null) {
                            files[i].delete();
                        }
                    }
                }
            }
            // The file name is fixed, so each capture replaces the previous file path's content.
            File file = new File(root.getAbsolutePath() + "/screen.png");
            FileOutputStream outputStream = new FileOutputStream(file);
            try {
                // PNG is lossless, so the 90 quality value is ignored.
                screenShoot.compress(Bitmap.CompressFormat.PNG, 90, outputStream);//png类型
                outputStream.flush();
            } finally {
                outputStream.close();
            }
            screenShoot.recycle();
            return file.getAbsolutePath();
        } catch (Exception e) {
            e.printStackTrace();
            decorView.buildDrawingCache(false);
            decorView.destroyDrawingCache();
            decorView.setDrawingCacheEnabled(false);
            return null;
        }
    }
}
