/*
 * Glide bitmap transformation that scales an image to cover the requested size, centre-crops it
 * and masks it with a rounded rectangle. The eight corner radius values come either from a dp
 * value plus a choice of corners or from a raw array. They are filled in once by the constructor.
 * After that, getId reads them for the cache key and roundCrop reads them to build the mask path,
 * so both always use the same corners. Glide calls transform with its output size, and transform
 * hands that to roundCrop.
 */
package com.selvevia.android.callmec.common.view;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.RectF;
import android.view.View;

import com.bumptech.glide.load.engine.bitmap_recycle.BitmapPool;
import com.bumptech.glide.load.resource.bitmap.BitmapTransformation;

import java.util.Arrays;

// 圆角转换
public class GlideRoundTransform extends BitmapTransformation {

    public enum RoundPoint {
        ALL, // 四角都有圆角
        LEFT_TOP, // 左上角有圆角
        LEFT_BOTTOM, // 左下角有圆角
        RIGHT_TOP, // 右上角有圆角
        RIGHT_BOTTOM // 右下角有圆角
    }

    private float radius;
    /**
     * Holds an x and a y radius for each corner, in the order Path.addRoundRect reads them:
     * top-left, top-right, bottom-right, bottom-left. All zeros gives square corners.
     */
    private float[] radii = new float[]{0f, 0f, 0f, 0f, 0f, 0f, 0f, 0f};

    public GlideRoundTransform(Context context, int dp) {
        super(context);
        initRadius(dp, RoundPoint.ALL);
    }

    public GlideRoundTransform(Context context, int dp, RoundPoint... points) {
        super(context);
        initRadius(dp, points);
    }

    /**
     * The array reference is kept as it is, so later changes by the caller show up in both the
     * mask and the cache key. Null keeps the all-zero default. addRoundRect needs at least eight
     * values.
     */
    public GlideRoundTransform(Context context, float[] radii) {
        super(context);
        if (radii != null)
            this.radii = radii;
    }

    private void initRadius(float dp, RoundPoint... points) {
        // A zero or negative dp leaves every corner square and radius at 0.
        if (dp <= 0) return;
        // Converts dp to pixels using the system display density; for example, 4dp at density 3.0
        // gives 12px.
        radius = dp * Resources.getSystem().getDisplayMetrics().density;
        // A null list, or ALL anywhere in the list, rounds every corner. Otherwise only the listed
        // corners get the radius and the rest stay at 0.
        if (points != null && !Arrays.asList(points).contains(RoundPoint.ALL)) {
            for (RoundPoint point : points) {
                switch (point) {
                    case LEFT_TOP:
                        radii[0] = radius;
                        radii[1] = radius;
                        break;
                    case RIGHT_TOP:
                        radii[2] = radius;
                        radii[3] = radius;
                        break;
                    case RIGHT_BOTTOM:
                        radii[4] = radius;
                        radii[5] = radius;
                        break;
                    case LEFT_BOTTOM:
                        radii[6] = radius;
                        radii[7] = radius;
                        break;
                }
            }
        } else {
            for (int i = 0; i < radii.length; i++) {
                radii[i] = radius;
            }
        }
    }

    @Override
    public String getId() {
        // The key uses the class name and every corner radius in pixels.
        return getClass().getName() + Arrays.toString(radii);
    }

    public Bitmap roundCrop(BitmapPool pool, Bitmap source) {
        return roundCrop(pool, source, null, -1, -1);
    }

    public Bitmap roundCrop(BitmapPool pool, Bitmap source, View view) {
        return roundCrop(pool, source, view, -1, -1);
    }

    public Bitmap roundCrop(BitmapPool pool, Bitmap source, int destWidth, int destHeight) {
        return roundCrop(pool, source, null, destWidth, destHeight);
    }

    /**
     * A view's measured size overrides destWidth and destHeight. A view that has not been measured
     * yet reports 0, so the bitmap keeps its own size.
     */
    public Bitmap roundCrop(BitmapPool pool, Bitmap source, View view, int destWidth, int destHeight) {
        if (source == null) return null;

        if (view != null) {
            destWidth = view.getMeasuredWidth();
            destHeight = view.getMeasuredHeight();
        }
        int width = source.getWidth();
        int height = source.getHeight();
        float scale;
        if (destWidth > 0 && destHeight > 0) {
            // 缩放到符合条件的大小
            scale = Math.max(destWidth * 1f / width, destHeight * 1f / height);
            Matrix matrix = new Matrix();
            matrix.postScale(scale, scale);
            Bitmap scaledBitmap = Bitmap.createBitmap(source, 0, 0, width, height, matrix, true); // 缩放至符合条件大小
            int bitmapW = scaledBitmap.getWidth();
            int bitmapH = scaledBitmap.getHeight();
            // 剪切
            source = Bitmap.createBitmap(scaledBitmap, (bitmapW - destWidth) / 2, (bitmapH - destHeight) / 2, destWidth, destHeight);
            width = destWidth;
            height = destHeight;
        } else {
            width = source.getWidth();
            height = source.getHeight();
        }

        Paint paint = new Paint();
        paint.setAntiAlias(true);

        Bitmap result = pool.get(width, height, Bitmap.Config.ARGB_8888);

        if (result == null) {
            result = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        }

        Canvas canvas = new Canvas(result);
        Path path = new Path();
        RectF rectF = new RectF(0f, 0f, width, height);
        // The rounded shape must be drawn first, because the SRC_IN bitmap draw below keeps source
        // pixels only where this shape was painted. Pixels outside the corners keep whatever the
        // result bitmap already held there.
        path.addRoundRect(rectF, radii, Path.Direction.CW);
        canvas.drawPath(path, paint);

        paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));
        canvas.drawBitmap(source, 0f, 0f, paint);
        return result;
    }

    @Override
    protected Bitmap transform(BitmapPool pool, Bitmap toTransform, int outWidth, int outHeight) {
        return roundCrop(pool, toTransform, outWidth, outHeight);
    }
}
