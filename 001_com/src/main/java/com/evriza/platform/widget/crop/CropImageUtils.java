package com.evriza.platform.widget.crop;

import android.graphics.BitmapFactory;

/**
 * Helpers for the image screens.
 */
public final class CropImageUtils {

    /** Larger sides than this do not fit one GL texture on many devices. */
    private static final int MAX_SIDE = 2048;
    /** More pixels than this are not decoded into one bitmap. */
    private static final int MAX_PIXELS = 4 * 1024 * 1024;

    private CropImageUtils() {
    }

    /**
     * True when the image file at path is too large to decode whole: a side over 2048 pixels or
     * over 4M pixels. Files that cannot be read are not large.
     */
    public static boolean isLargeImage(String path) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(path, options);
        if (options.outWidth <= 0 || options.outHeight <= 0) {
            return false;
        }
        return Math.max(options.outWidth, options.outHeight) > MAX_SIDE
                || (long) options.outWidth * options.outHeight > MAX_PIXELS;
    }
}
