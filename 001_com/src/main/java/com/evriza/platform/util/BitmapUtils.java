package com.evriza.platform.util;

import android.graphics.Bitmap;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Shader;
import android.media.ExifInterface;
import android.text.TextUtils;

import java.io.IOException;

/**
 * Bitmap jobs: scaling, round crops, thumbnails and decode sizes. Where a method takes
 * {@code recycle}, true recycles the source once a new bitmap has replaced it.
 */
public class BitmapUtils {

    /**
     * Longest side of a share thumbnail; WeChat refuses thumbnails over 32 KB.
     */
    private static final int THUMBNAIL_SIZE = 120;

    /**
     * The bitmap scaled to exactly width x height.
     */
    public static Bitmap scaleBitmap(Bitmap source, int width, int height, boolean recycle) {
        if (source == null || (source.getWidth() == width && source.getHeight() == height)) {
            return source;
        }
        Bitmap scaled = Bitmap.createScaledBitmap(source, width, height, true);
        if (recycle && scaled != source) {
            source.recycle();
        }
        return scaled;
    }

    public static Bitmap scale(Bitmap source, int width, int height, boolean recycle) {
        return scaleBitmap(source, width, height, recycle);
    }

    /**
     * The largest centred circle of the bitmap, transparent outside.
     */
    public static Bitmap toRoundBitmap(Bitmap source, boolean recycle) {
        if (source == null) {
            return null;
        }
        int size = Math.min(source.getWidth(), source.getHeight());
        Bitmap output = Bitmap.createBitmap(size, size, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(output);
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        BitmapShader shader = new BitmapShader(source, Shader.TileMode.CLAMP, Shader.TileMode.CLAMP);
        Matrix matrix = new Matrix();
        matrix.setTranslate(-(source.getWidth() - size) / 2f, -(source.getHeight() - size) / 2f);
        shader.setLocalMatrix(matrix);
        paint.setShader(shader);
        float radius = size / 2f;
        canvas.drawCircle(radius, radius, radius, paint);
        if (recycle) {
            source.recycle();
        }
        return output;
    }

    public static Bitmap toCircle(Bitmap source, boolean recycle) {
        return toRoundBitmap(source, recycle);
    }

    /**
     * The avatar form of a bitmap on the map: round.
     */
    public static Bitmap transform(Bitmap source, boolean recycle) {
        return toRoundBitmap(source, recycle);
    }

    /**
     * A new, small copy for a share message (longest side THUMBNAIL_SIZE); the source is left
     * as it is.
     */
    public static Bitmap createThumbnail(Bitmap source) {
        int width = source.getWidth();
        int height = source.getHeight();
        float ratio = Math.min(1f, (float) THUMBNAIL_SIZE / Math.max(width, height));
        int w = Math.max(1, Math.round(width * ratio));
        int h = Math.max(1, Math.round(height * ratio));
        Bitmap thumbnail = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(thumbnail);
        Matrix matrix = new Matrix();
        matrix.setScale((float) w / width, (float) h / height);
        canvas.drawBitmap(source, matrix, new Paint(Paint.FILTER_BITMAP_FLAG));
        return thumbnail;
    }

    /**
     * The rotation in degrees (0, 90, 180 or 270) the image file's EXIF data asks for.
     */
    public static int getIndex(String path) {
        if (TextUtils.isEmpty(path)) {
            return 0;
        }
        try {
            int orientation = new ExifInterface(path).getAttributeInt(
                    ExifInterface.TAG_ORIENTATION, ExifInterface.ORIENTATION_NORMAL);
            switch (orientation) {
                case ExifInterface.ORIENTATION_ROTATE_90:
                    return 90;
                case ExifInterface.ORIENTATION_ROTATE_180:
                    return 180;
                case ExifInterface.ORIENTATION_ROTATE_270:
                    return 270;
                default:
                    return 0;
            }
        } catch (IOException e) {
            return 0;
        }
    }

    /**
     * The inSampleSize that decodes an image of width x height with no side under
     * minSideLength and no more than maxNumOfPixels pixels (-1: no limit). A power of 2 up to
     * 8, a multiple of 8 above.
     */
    public static int computeSampleSize(int width, int height, int minSideLength, int maxNumOfPixels) {
        int initialSize = computeInitialSampleSize(width, height, minSideLength, maxNumOfPixels);
        if (initialSize <= 8) {
            int roundedSize = 1;
            while (roundedSize < initialSize) {
                roundedSize <<= 1;
            }
            return roundedSize;
        }
        return (initialSize + 7) / 8 * 8;
    }

    private static int computeInitialSampleSize(int w, int h, int minSideLength, int maxNumOfPixels) {
        if (maxNumOfPixels == -1 && minSideLength == -1) {
            return 1;
        }
        int lowerBound = maxNumOfPixels == -1 ? 1
                : (int) Math.ceil(Math.sqrt((double) w * h / maxNumOfPixels));
        if (minSideLength == -1) {
            return lowerBound;
        }
        int sampleSize = Math.min(w / minSideLength, h / minSideLength);
        return Math.max(sampleSize, lowerBound);
    }
}
