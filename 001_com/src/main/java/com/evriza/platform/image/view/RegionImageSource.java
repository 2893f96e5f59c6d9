package com.evriza.platform.image.view;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.BitmapRegionDecoder;
import android.graphics.Rect;

import com.evriza.platform.glsrender.gl11.GlBitmapTexture;

/**
 * A Source for an image too large for memory: a base texture (the whole image at low detail)
 * for the preview, and a region decoder that decodes each tile from the file.
 */
public class RegionImageSource implements TiledImage.Source {

    private GlBitmapTexture baseTexture;
    private int imageWidth;
    private int imageHeight;
    private BitmapRegionDecoder regionDecoder;

    /** width and height are the full image's, not the texture's. */
    public void setBaseTexture(GlBitmapTexture texture, int width, int height) {
        this.baseTexture = texture;
        this.imageWidth = width;
        this.imageHeight = height;
    }

    public void setRegionDecoder(BitmapRegionDecoder decoder) {
        this.regionDecoder = decoder;
    }

    @Override
    public int getImageWidth() {
        return imageWidth;
    }

    @Override
    public int getImageHeight() {
        return imageHeight;
    }

    @Override
    public GlBitmapTexture getPreview() {
        return baseTexture;
    }

    @Override
    public Bitmap getTile(int x, int y, int size, int level) {
        BitmapRegionDecoder decoder = regionDecoder;
        if (decoder == null || decoder.isRecycled()) {
            return null;
        }
        int span = size << level;
        Rect rect = new Rect(x, y, Math.min(x + span, imageWidth), Math.min(y + span, imageHeight));
        if (rect.isEmpty()) {
            return null;
        }
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inSampleSize = 1 << level;
        try {
            return decoder.decodeRegion(rect, options);
        } catch (RuntimeException e) {
            return null;
        }
    }
}
