/*
 * Helpers for photo bitmaps and marker icons. decodeSampledBitmap loads a file downsampled toward
 * two thirds of the screen size and retries with coarser sampling on out-of-memory. It then passes
 * the bitmap to compressToMaxKb, which re-encodes it as JPEG at falling quality until it fits the
 * limit and decodes the bytes back. The EXIF helpers read a photo's stored orientation as degrees
 * and rotate a bitmap by that amount.
 */
package com.selvevia.android.callmec.util;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.media.ExifInterface;

import com.amap.api.maps.model.BitmapDescriptor;
import com.amap.api.maps.model.BitmapDescriptorFactory;
import com.evriza.platform.util.DeviceUtils;
import com.selvevia.android.callmec.R;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;

public class ImageUtils {

    /**
     * Quality drops by 10 per pass (100, 90, down to 0) while the encoded size in whole kilobytes,
     * rounded down, exceeds maxKb. For example, 310,000 bytes is 302 KB, so a 300 KB limit forces
     * another pass. If quality 0 is still too large, that encoding is kept. The result is a fresh
     * decode, and the input bitmap is not recycled.
     */
    public static Bitmap compressToMaxKb(Bitmap bitmap, int maxKb) {
        int quality = 100;
        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        bitmap.compress(Bitmap.CompressFormat.JPEG, quality, baos);
        byte[] bytes = baos.toByteArray();
        while (bytes.length / 1024 > maxKb && quality >= 0) {
            baos.reset();
            bitmap.compress(Bitmap.CompressFormat.JPEG, quality, baos);
            quality -= 10;
            bytes = baos.toByteArray();
        }
        Bitmap result = null;
        ByteArrayInputStream bios = new ByteArrayInputStream(bytes);
        try {
            result = BitmapFactory.decodeStream(bios, null, null);
            bios.close();
            baos.close();
        } catch (IOException e) {
            e.printStackTrace();
        }
        return result;
    }

    public static Bitmap decodeSampledBitmap(Activity activity, String photoPath, int maxKb) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        // A bounds-only decode returns null but fills outWidth and outHeight; bitmap also stays
        // null, which makes the decode loop below run.
        options.inJustDecodeBounds = true;
        Bitmap bitmap = BitmapFactory.decodeFile(photoPath, options);
        int width = options.outWidth;
        int height = options.outHeight;
        int sampleWidth = (int) (DeviceUtils.getScreenWidth(activity) / 1.5);
        int sampleHeight = (int) (DeviceUtils.getScreenHeight(activity) / 1.5);
        int sampleSize = 1;
        // Only the longer side is measured against its two-thirds-of-screen target, so a square
        // image keeps sample size 1. For example, a 4000x3000 photo on a 1080-wide screen gives a
        // target of 720 and a sample size of 4000/720 = 5.
        if (width > height && width > sampleWidth) {
            sampleSize = width / sampleWidth;
        } else if (width < height && height > sampleHeight) {
            sampleSize = height / sampleHeight;
        }
        sampleSize = sampleSize <= 0 ? 1 : sampleSize;
        options.inJustDecodeBounds = false;
        options.inSampleSize = sampleSize;
        while (bitmap == null) {
            try {
                bitmap = BitmapFactory.decodeFile(photoPath, options);
                // A failed decode, for example an unreadable or missing file, returns null instead
                // of looping.
                if (bitmap == null)
                    return null;
            } catch (OutOfMemoryError e) {
                e.printStackTrace();
                // Running out of memory at sample size 1 gives up; otherwise the sample size
                // doubles and decoding retries, e.g. 5, 10, 20.
                if (sampleSize == 1)
                    return null;
                sampleSize = sampleSize * 2;
                options.inSampleSize = sampleSize;
            }
        }
        return compressToMaxKb(bitmap, maxKb);
    }

    public static BitmapDescriptor createMarkerIcon(Context context, Bitmap bitmap) {
        return BitmapDescriptorFactory.fromResource(R.drawable.appicon);
    }

    /**
     * 获取EXIF方向信息
     *
     * @param path
     * @return
     */
    public static int getExifRotation(String path) {
        int degree = 0;
        try {
            ExifInterface exifInterface = new ExifInterface(path);
            // A missing tag reads as normal; flipped or transposed orientations and IO errors also
            // leave 0 degrees.
            int ori = exifInterface.getAttributeInt(ExifInterface.TAG_ORIENTATION, ExifInterface.ORIENTATION_NORMAL);
            switch (ori) {
                case ExifInterface.ORIENTATION_ROTATE_90:
                    degree = 90;
                    break;
                case ExifInterface.ORIENTATION_ROTATE_180:
                    degree = 180;
                    break;
                case ExifInterface.ORIENTATION_ROTATE_270:
                    degree = 270;
                    break;
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
        return degree;
    }

    /**
     * 旋转Bitmap
     *
     * @param degree 角度
     * @param bitmap bitmap对象
     * @return
     */
    public static Bitmap rotateBitmap(int degree, Bitmap bitmap) {
        Matrix matrix = new Matrix();
        matrix.postRotate(degree);
        // Returns a new filtered bitmap, with width and height swapped for 90 or 270 degrees; the
        // source bitmap is left as it is.
        return Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true);
    }
}
