/*
 * Scales the source bitmap so it covers the whole output, centres it, and paints it through a
 * clamped shader into a rounded rectangle on an ARGB_8888 bitmap taken from Glide's pool or newly
 * made. getId gives Glide the identity of this transformation for its cache, and it contains
 * radius, so two radii never share a cached result.
 */
package com.selvevia.android.callmec.common.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;

import com.bumptech.glide.load.engine.bitmap_recycle.BitmapPool;
import com.bumptech.glide.load.resource.bitmap.BitmapTransformation;

/**
 * Glide transformation that crops the image to the centre of its target and rounds its corners
 * by radius pixels.
 */
public class RoundCornersTransformation extends BitmapTransformation {
    private final int radius;

    public RoundCornersTransformation(Context context, int radius) {
        super(context);
        this.radius = radius;
    }

    @Override
    protected Bitmap transform(BitmapPool pool, Bitmap toTransform, int outWidth, int outHeight) {
        int width = toTransform.getWidth();
        int height = toTransform.getHeight();
        // The larger ratio makes the image cover both dimensions. For example, a 200x100 source
        // into a 100x100 output gives max(0.5, 1.0) = 1.0, so the drawn image is 200x100 and left
        // = (100 - 200) / 2 = -50, which trims 50 pixels from each side.
        float scale = Math.max((float) outWidth / width, (float) outHeight / height);
        float scaledWidth = scale * width;
        float scaledHeight = scale * height;
        float left = (outWidth - scaledWidth) / 2;
        float top = (outHeight - scaledHeight) / 2;

        Bitmap result = pool.get(outWidth, outHeight, Bitmap.Config.ARGB_8888);
        // pool.get returns null when no bitmap of this size and config is free, so a new one is
        // allocated.
        if (result == null) {
            result = Bitmap.createBitmap(outWidth, outHeight, Bitmap.Config.ARGB_8888);
        }
        Canvas canvas = new Canvas(result);
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        BitmapShader shader = new BitmapShader(toTransform, BitmapShader.TileMode.CLAMP, BitmapShader.TileMode.CLAMP);
        android.graphics.Matrix matrix = new android.graphics.Matrix();
        matrix.setScale(scale, scale);
        // The scale is set before the translation, so left and top, which are already in output
        // pixels, are not scaled again.
        matrix.postTranslate(left, top);
        shader.setLocalMatrix(matrix);
        paint.setShader(shader);
        // Only the rounded rectangle is painted. The shader maps the transformed source into it,
        // and CLAMP repeats edge pixels anywhere the source does not reach.
        canvas.drawRoundRect(new RectF(0, 0, outWidth, outHeight), radius, radius, paint);
        return result;
    }

    @Override
    public String getId() {
        return "RoundCornersTransformation(radius=" + radius + ")";
    }
}
