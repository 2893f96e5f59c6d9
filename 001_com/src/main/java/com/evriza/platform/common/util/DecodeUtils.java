package com.evriza.platform.common.util;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import com.evriza.platform.util.task.TaskExecutor;

/**
 * Decodes images no larger than they are needed: the sample size is chosen from the image's
 * bounds so that the decoded bitmap's longer side (for kind 2, a micro thumbnail: its shorter
 * side) is about targetSize. A cancelled task gets null.
 */
public class DecodeUtils {

    /**
     * Kind of a square micro thumbnail, sized by its shorter side.
     */
    public static final int KIND_MICRO_THUMBNAIL = 2;

    public static Bitmap decodeByteArray(TaskExecutor.TaskContext tc, byte[] data,
                                         BitmapFactory.Options options, int targetSize) {
        if (options == null) {
            options = new BitmapFactory.Options();
        }
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeByteArray(data, 0, data.length, options);
        if (tc.isCancelled() || options.outWidth <= 0 || options.outHeight <= 0) {
            return null;
        }
        options.inSampleSize = sampleSize(Math.max(options.outWidth, options.outHeight), targetSize);
        options.inJustDecodeBounds = false;
        return tc.isCancelled() ? null : BitmapFactory.decodeByteArray(data, 0, data.length, options);
    }

    public static Bitmap decodeThumbnail(TaskExecutor.TaskContext tc, String path,
                                         BitmapFactory.Options options, int targetSize, int kind) {
        if (options == null) {
            options = new BitmapFactory.Options();
        }
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(path, options);
        if (tc.isCancelled() || options.outWidth <= 0 || options.outHeight <= 0) {
            return null;
        }
        int side = kind == KIND_MICRO_THUMBNAIL
                ? Math.min(options.outWidth, options.outHeight)
                : Math.max(options.outWidth, options.outHeight);
        options.inSampleSize = sampleSize(side, targetSize);
        options.inJustDecodeBounds = false;
        return tc.isCancelled() ? null : BitmapFactory.decodeFile(path, options);
    }

    /**
     * The largest power of 2 that keeps side / sampleSize at or above targetSize.
     */
    private static int sampleSize(int side, int targetSize) {
        int sampleSize = 1;
        while (targetSize > 0 && side / (sampleSize * 2) >= targetSize) {
            sampleSize *= 2;
        }
        return sampleSize;
    }
}
