package com.amap.api.col.nativeload;

import android.content.Context;
import android.text.TextUtils;

import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.security.MessageDigest;

/**
 * The directory where downloaded native libraries are kept, and the file work on it.
 */
public class FileStore {
    private final String baseDir;

    public FileStore(Context context) {
        baseDir = new File(context.getFilesDir(), "pickupspot_libs").getAbsolutePath();
    }

    public String getBaseDir() {
        return baseDir;
    }

    /**
     * The stored file name of a library: the library file name under this app's package, so two
     * apps sharing storage do not mix their copies.
     */
    public static String getLocalName(Context context, String fileName) {
        return context.getPackageName() + "_" + fileName;
    }

    /**
     * Deletes the files directly inside the directory.
     */
    public static void clearDir(String dir) {
        File[] files = new File(dir).listFiles();
        if (files == null) {
            return;
        }
        for (File file : files) {
            if (file.isFile()) {
                file.delete();
            }
        }
    }

    public static void deleteFile(String path) {
        File file = new File(path);
        if (file.isFile()) {
            file.delete();
        }
    }

    /**
     * Whether the file exists and its MD5 in hex equals the checksum (case ignored).
     */
    public static boolean verifyFile(String checksum, String path) {
        File file = new File(path);
        if (TextUtils.isEmpty(checksum) || !file.isFile()) {
            return false;
        }
        try {
            MessageDigest md5 = MessageDigest.getInstance("MD5");
            InputStream in = new FileInputStream(file);
            try {
                byte[] buffer = new byte[8192];
                int read;
                while ((read = in.read(buffer)) != -1) {
                    md5.update(buffer, 0, read);
                }
            } finally {
                in.close();
            }
            StringBuilder hex = new StringBuilder();
            for (byte b : md5.digest()) {
                hex.append(String.format("%02x", b & 0xff));
            }
            return hex.toString().equalsIgnoreCase(checksum);
        } catch (Throwable th) {
            return false;
        }
    }
}
