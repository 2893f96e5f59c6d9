/*
 * Serves an in-memory bitmap to TiledImage: a small preview texture for the whole image, and tiles
 * cut on demand that each cover size << level source pixels, shrunk by 2 to the power of level.
 */
package com.evriza.platform.image.view;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Rect;

import com.evriza.platform.glsrender.gl11.GlBitmapTexture;

/**
 * A Source over a bitmap in memory: the preview is the bitmap scaled down so that its longer
 * side is at most previewSize; tiles are cut out of the bitmap.
 */
public class BitmapImageSource implements TiledImage.Source {

    private final Bitmap bitmap;
    private final GlBitmapTexture preview;

    public BitmapImageSource(Bitmap bitmap, int previewSize) {
        this.bitmap = bitmap;
        int longer = Math.max(bitmap.getWidth(), bitmap.getHeight());
        Bitmap previewBitmap = bitmap;
        // With previewSize 512, a 2048x1024 bitmap gives ratio 0.25 and a 512x256 preview; a
        // bitmap already small enough, or previewSize 0 or less, is wrapped as is, so the preview
        // shares the same bitmap.
        if (previewSize > 0 && longer > previewSize) {
            float ratio = previewSize / (float) longer;
            previewBitmap = Bitmap.createScaledBitmap(bitmap, Math.max(1, Math.round(bitmap.getWidth() * ratio)),
                    Math.max(1, Math.round(bitmap.getHeight() * ratio)), true);
        }
        preview = new GlBitmapTexture(previewBitmap);
    }

    @Override
    public int getImageWidth() {
        return bitmap.getWidth();
    }

    @Override
    public int getImageHeight() {
        return bitmap.getHeight();
    }

    @Override
    public GlBitmapTexture getPreview() {
        return preview;
    }

    @Override
    public Bitmap getTile(int x, int y, int size, int level) {
        if (bitmap.isRecycled()) {
            return null;
        }
        // Size 256 at level 2 reads a 1024-pixel square, clipped at the bitmap's edge, into
        // 256x256; at x 3000 of a 3500-wide bitmap it reads 500 columns and gives 125.
        int span = size << level;
        Rect src = new Rect(x, y, Math.min(x + span, bitmap.getWidth()), Math.min(y + span, bitmap.getHeight()));
        // Empty when x or y is at or past the bitmap's edge.
        if (src.isEmpty()) {
            return null;
        }
        int w = Math.max(1, src.width() >> level);
        int h = Math.max(1, src.height() >> level);
        Bitmap tile = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
        new Canvas(tile).drawBitmap(bitmap, src, new Rect(0, 0, w, h), null);
        return tile;
    }
}
