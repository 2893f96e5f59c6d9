package com.selvevia.android.callmec.util;

import android.content.Context;
import android.database.ContentObserver;
import android.database.Cursor;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.provider.MediaStore;

/**
 * Notices a screenshot taken while the app runs: it watches the media store for new images and
 * reports the file path of one that is a screenshot and was added in the last few seconds. The
 * home screen then offers customer service or feedback with that picture.
 */
public class AddressLocator {

    public interface Listener {
        /**
         * The screenshot's file path.
         */
        void onResult(String s);
    }

    private static final long MAX_AGE_SECONDS = 10;
    private static AddressLocator instance;

    private final Context context;
    private final ContentObserver observer;
    private Listener listener;
    private boolean started;
    private String lastPath;

    private AddressLocator(Context context) {
        this.context = context;
        this.observer = new ContentObserver(new Handler(Looper.getMainLooper())) {
            @Override
            public void onChange(boolean selfChange, Uri uri) {
                checkNewestImage();
            }
        };
    }

    public static synchronized AddressLocator getInstance(Context context) {
        if (instance == null) {
            instance = new AddressLocator(context.getApplicationContext());
        }
        return instance;
    }

    public void setListener(Listener listener) {
        this.listener = listener;
    }

    public void start() {
        if (started) return;
        started = true;
        context.getContentResolver().registerContentObserver(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, true, observer);
    }

    public void stop() {
        if (!started) return;
        started = false;
        context.getContentResolver().unregisterContentObserver(observer);
    }

    void checkNewestImage() {
        Cursor cursor = null;
        try {
            cursor = context.getContentResolver().query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                    new String[]{MediaStore.Images.Media.DATA, MediaStore.Images.Media.DATE_ADDED},
                    null, null, MediaStore.Images.Media.DATE_ADDED + " desc");
            if (cursor == null || !cursor.moveToFirst()) return;
            String path = cursor.getString(0);
            long added = cursor.getLong(1);
            if (isScreenshot(path, added, System.currentTimeMillis() / 1000) && !path.equals(lastPath)) {
                lastPath = path;
                if (listener != null) {
                    listener.onResult(path);
                }
            }
        } catch (SecurityException e) {
            // Storage permission not granted: screenshots are not noticed.
        } finally {
            if (cursor != null) cursor.close();
        }
    }

    /**
     * A path naming a screenshot, added no more than MAX_AGE_SECONDS before now.
     */
    static boolean isScreenshot(String path, long addedSeconds, long nowSeconds) {
        if (path == null) return false;
        String lower = path.toLowerCase();
        boolean named = lower.contains("screenshot") || lower.contains("screen_shot")
                || lower.contains("screen-shot") || lower.contains("截屏") || lower.contains("截图");
        return named && Math.abs(nowSeconds - addedSeconds) <= MAX_AGE_SECONDS;
    }
}
