package com.evriza.platform.image.view;

import android.graphics.Bitmap;
import android.util.LongSparseArray;

import com.evriza.platform.glsrender.gl11.GlBitmapTexture;

import javax.microedition.khronos.opengles.GL11;

/**
 * Draws a Source at a scale: first its preview stretched over the whole image, then, over the
 * visible part, square tiles decoded at the detail the scale needs (level n samples every 2^n-th
 * pixel). Tiles are made a few per frame; until all are there the preview shows through.
 */
public class TiledImage {

    /** What a TiledImage draws. */
    public interface Source {
        int getImageWidth();

        int getImageHeight();

        /** The whole image at low detail, or null. */
        GlBitmapTexture getPreview();

        /**
         * The square of side size << level (image pixels) at (x, y), decoded at 1 / 2^level, or
         * null when the source cannot give detail.
         */
        Bitmap getTile(int x, int y, int size, int level);
    }

    private static final int DEFAULT_TILE_SIZE = 256;
    /** Tiles made per frame; more are left for the next frame. */
    private static final int TILES_PER_FRAME = 2;

    private final Source source;
    private final int tileSize;
    private final LongSparseArray<GlBitmapTexture> tiles = new LongSparseArray<GlBitmapTexture>();
    private int tileLevel = -1;

    public TiledImage(Source source, int tileSize) {
        this.source = source;
        this.tileSize = tileSize > 0 ? tileSize : DEFAULT_TILE_SIZE;
    }

    public Source getSource() {
        return source;
    }

    /**
     * Draws the image with its top left at (left, top) in view pixels, scale view pixels per
     * image pixel, clipped to a viewWidth x viewHeight view. Returns true when tiles are still
     * missing, so another frame is wanted.
     */
    public boolean draw(GL11 gl, float left, float top, float scale, int viewWidth, int viewHeight) {
        int imageWidth = source.getImageWidth();
        int imageHeight = source.getImageHeight();
        GlBitmapTexture preview = source.getPreview();
        if (preview != null) {
            preview.draw(gl, left, top, imageWidth * scale, imageHeight * scale);
        }
        int level = Math.max(0, (int) Math.floor(Math.log(1 / scale) / Math.log(2)));
        if (level != tileLevel) {
            freeTiles();
            tileLevel = level;
        }
        int span = tileSize << level;
        // The image pixels in view.
        int fromX = Math.max(0, (int) ((0 - left) / scale));
        int fromY = Math.max(0, (int) ((0 - top) / scale));
        int toX = Math.min(imageWidth, (int) Math.ceil((viewWidth - left) / scale));
        int toY = Math.min(imageHeight, (int) Math.ceil((viewHeight - top) / scale));
        int made = 0;
        boolean missing = false;
        for (int y = fromY / span * span; y < toY; y += span) {
            for (int x = fromX / span * span; x < toX; x += span) {
                long key = ((long) x << 32) | y;
                GlBitmapTexture tile = tiles.get(key);
                if (tile == null) {
                    if (made >= TILES_PER_FRAME) {
                        missing = true;
                        continue;
                    }
                    Bitmap bitmap = source.getTile(x, y, tileSize, level);
                    made++;
                    if (bitmap == null) {
                        continue;
                    }
                    tile = new GlBitmapTexture(bitmap);
                    tiles.put(key, tile);
                }
                // A tile at the right or bottom edge may be smaller than span.
                float w = tile.getWidth() * (1 << level) * scale;
                float h = tile.getHeight() * (1 << level) * scale;
                tile.draw(gl, left + x * scale, top + y * scale, w, h);
            }
        }
        for (int i = tiles.size() - 1; i >= 0; i--) {
            long tileKey = tiles.keyAt(i);
            int tileX = (int) (tileKey >>> 32);
            int tileY = (int) tileKey;
            if (tileX + span <= fromX || tileX >= toX || tileY + span <= fromY || tileY >= toY) {
                tiles.valueAt(i).recycle();
                tiles.removeAt(i);
            }
        }
        return missing;
    }

    /** Frees every tile texture. */
    public void freeTiles() {
        for (int i = 0; i < tiles.size(); i++) {
            tiles.valueAt(i).recycle();
        }
        tiles.clear();
    }

    /** The GL context is gone: the tiles are made again on the next draw. */
    public void onContextLost() {
        tiles.clear();
        GlBitmapTexture preview = source.getPreview();
        if (preview != null) {
            preview.forgetTexture();
        }
    }
}
