package com.evriza.platform.util;

import android.content.Context;
import android.os.Environment;
import android.text.TextUtils;

import java.io.Closeable;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * Where the app keeps files, and small file jobs.
 * <p>
 * {@link #rootPath} is the storage volume (the primary external storage unless the app picks
 * another) and {@link #cachePath} the app's cache directory; both are set by the app before
 * {@link #init()}, which creates the app's own directory on the volume.
 */
public class FileUtil {

    private static final String APP_DIR = "evriza";

    public static String rootPath = Environment.getExternalStorageDirectory().getAbsolutePath();

    public static String cachePath;

    private static String storageDir;

    /**
     * Creates the app's directory on the storage volume. If the volume cannot be written, the
     * cache directory serves instead.
     */
    public static void init() {
        File dir = new File(rootPath, APP_DIR);
        if (dir.isDirectory() || dir.mkdirs()) {
            storageDir = dir.getAbsolutePath();
        } else {
            storageDir = cachePath;
        }
    }

    /**
     * The app's directory, see {@link #init()}.
     */
    public static String getStorageDir() {
        if (storageDir == null) {
            init();
        }
        return storageDir;
    }

    /**
     * A directory of that name in the app's cache directory, created if needed.
     */
    public static String getCachePath(Context context, String name) {
        File dir = new File(context.getCacheDir(), name);
        if (!dir.isDirectory()) {
            dir.mkdirs();
        }
        return dir.getAbsolutePath();
    }

    /**
     * The last segment of a path or URL, without a query or fragment; "" for an empty one.
     */
    public static String getFileName(String url) {
        if (TextUtils.isEmpty(url)) {
            return "";
        }
        String path = url;
        int cut = path.indexOf('?');
        if (cut >= 0) {
            path = path.substring(0, cut);
        }
        cut = path.indexOf('#');
        if (cut >= 0) {
            path = path.substring(0, cut);
        }
        return path.substring(path.lastIndexOf('/') + 1);
    }

    /**
     * Copies an asset to a file, replacing it. A failure is logged and leaves no partial file.
     */
    public static void copyAsset(Context context, String destPath, String assetName) {
        File dest = new File(destPath);
        File parent = dest.getParentFile();
        if (parent != null && !parent.isDirectory()) {
            parent.mkdirs();
        }
        InputStream in = null;
        OutputStream out = null;
        try {
            in = context.getAssets().open(assetName);
            out = new FileOutputStream(dest);
            byte[] buffer = new byte[8192];
            int read;
            while ((read = in.read(buffer)) != -1) {
                out.write(buffer, 0, read);
            }
        } catch (IOException e) {
            LogUtils.error("FileUtil", "copy " + assetName + " failed: " + e);
            closeQuietly(out);
            out = null;
            dest.delete();
        } finally {
            closeQuietly(in);
            closeQuietly(out);
        }
    }

    private static void closeQuietly(Closeable closeable) {
        if (closeable != null) {
            try {
                closeable.close();
            } catch (IOException ignore) {
            }
        }
    }
}
