/*
 * File-system helpers. They pick cache and files directories, preferring app-specific external
 * storage when it counts as available and falling back to internal storage. They also build
 * timestamped photo paths under a Photo/Temp folder on external storage, delete a single file and
 * take a file name from a URL.
 */
package com.selvevia.android.callmec.util;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Environment;
import android.text.TextUtils;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.Date;

import okhttp3.OkHttpClient;

public class StorageUtils {

    static {
        new OkHttpClient();
    }

    /**
     * Returns false for a null or empty path, a missing path or a directory; otherwise returns the
     * result of File.delete.
     */
    public static boolean deleteFile(String path) {
        if (TextUtils.isEmpty(path)) {
            return false;
        }
        File file = new File(path);
        if (file.exists() && file.isFile()) {
            return file.delete();
        }
        return false;
    }

    /**
     * 获取cache目录
     *
     * @param context 上下文
     * @return
     */
    public static String getCacheDirPath(Context context) {
        if (StorageUtils.isExternalStorageAvailable()) {
            // getExternalCacheDir can return null even when storage counts as available, so the
            // internal cache is the fallback.
            if (context.getExternalCacheDir() == null) {
                return context.getCacheDir().getAbsolutePath();
            }
            return context.getExternalCacheDir().getAbsolutePath();
        } else {
            return context.getCacheDir().getAbsolutePath();
        }
    }

    /**
     * 获取files目录
     *
     * @param context  上下文
     * @param dirFiles 目录名称
     * @return
     */
    public static String getFilesDirPath(Context context, String dirFiles) {
        String path = null;
        if (StorageUtils.isExternalStorageAvailable()) {
            File filesDir = context.getExternalFilesDir(dirFiles);
            // On the fallback to internal storage the dirFiles subdirectory name is not applied;
            // the result is null only when no files directory comes back.
            if (filesDir == null) {
                filesDir = context.getFilesDir();
                if (filesDir != null) {
                    path = filesDir.getAbsolutePath();
                }
            } else {
                path = filesDir.getAbsolutePath();
            }
        } else {
            File filesDir = context.getFilesDir();
            if (filesDir != null) {
                path = filesDir.getAbsolutePath();
            }
        }
        return path;
    }

    /**
     * 获取照片下载暂存分区
     *
     * @return
     */
    public static File getPhotoTempDir() {
        File mTempDir = null;
        if (StorageUtils.isExternalStorageAvailable()) {
            // Only builds the path; createPhotoFilePath creates the folder.
            mTempDir = new File(Environment.getExternalStorageDirectory().getAbsolutePath() + "/Photo/Temp");
        }
        return mTempDir;
    }

    public static String getFileNameFromUrl(String url) {
        String fileNameWithSuffix = "";
        int idx = url.lastIndexOf("/");
        if (idx >= 0) {
            fileNameWithSuffix = url.substring(idx + 1, url.length());
        } else {
            fileNameWithSuffix = url;
        }
        return fileNameWithSuffix;
    }

    public static String createPhotoFilePath() {
        if (getPhotoTempDir() == null)
            return null;

        // The name is the current local date and time to the millisecond, plus a .jpg suffix.
        String fileName = new SimpleDateFormat("yyyyMMdd_hhmmssSSS").format(new Date()) + ".jpg";
        File dir = new File(getPhotoTempDir().getAbsolutePath());
        if (!dir.exists()) {
            dir.mkdirs();
        }
        return dir.getAbsolutePath() + "/" + fileName;
    }

    @SuppressLint("NewApi")
    public static boolean isExternalStorageAvailable() {
        // Storage counts as available when media is mounted or when primary storage is not
        // removable, as with built-in emulated storage.
        return Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())
                || !Environment.isExternalStorageRemovable();
    }
}
