package com.evriza.platform.image.view;

import android.content.Context;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;

import com.evriza.platform.glsrender.gl11.GLView;

import javax.microedition.khronos.opengles.GL11;

/**
 * Shows one image, fitted into the view and centred, turned by a multiple of 90 degrees. Two
 * fingers zoom (from the fitted size up to four times the image's own pixels), one finger pans,
 * and a double tap switches between the fitted size and twice that.
 */
public class PhotoPane extends GLView {

    private static final float MAX_PIXEL_SCALE = 4f;

    private TiledImage image;
    private int rotation;
    /** View pixels per image pixel, and the image centre's position in the view. */
    private float scale;
    private float centreX, centreY;
    private boolean paused;
    private final ScaleGestureDetector scaleDetector;
    private final GestureDetector gestureDetector;

    public PhotoPane(Context context) {
        scaleDetector = new ScaleGestureDetector(context, new ScaleGestureDetector.SimpleOnScaleGestureListener() {
            @Override
            public boolean onScale(ScaleGestureDetector detector) {
                zoomAt(scale * detector.getScaleFactor(), detector.getFocusX(), detector.getFocusY());
                return true;
            }
        });
        gestureDetector = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
            @Override
            public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
                centreX -= distanceX;
                centreY -= distanceY;
                keepInView();
                invalidate();
                return true;
            }

            @Override
            public boolean onDoubleTap(MotionEvent e) {
                float fit = fitScale();
                zoomAt(scale > fit * 1.01f ? fit : fit * 2, e.getX(), e.getY());
                return true;
            }
        });
    }

    /**
     * Shows source turned by rotation degrees (0, 90, 180 or 270; other values show it upright).
     */
    public void setDataModel(TiledImage.Source source, int rotation) {
        if (image != null) {
            image.freeTiles();
        }
        image = source == null ? null : new TiledImage(source, 0);
        this.rotation = rotation % 90 == 0 ? ((rotation % 360) + 360) % 360 : 0;
        resetPosition();
        invalidate();
    }

    public void pause() {
        paused = true;
        if (image != null) {
            image.freeTiles();
        }
    }

    public void resume() {
        paused = false;
        invalidate();
    }

    private boolean isTurned() {
        return rotation == 90 || rotation == 270;
    }

    /** The image's width and height as shown, after turning. */
    private int shownWidth() {
        TiledImage.Source s = image.getSource();
        return isTurned() ? s.getImageHeight() : s.getImageWidth();
    }

    private int shownHeight() {
        TiledImage.Source s = image.getSource();
        return isTurned() ? s.getImageWidth() : s.getImageHeight();
    }

    private float fitScale() {
        if (image == null || width == 0 || height == 0 || shownWidth() == 0 || shownHeight() == 0) {
            return 1f;
        }
        return Math.min(width / (float) shownWidth(), height / (float) shownHeight());
    }

    private void resetPosition() {
        scale = fitScale();
        centreX = width / 2f;
        centreY = height / 2f;
    }

    @Override
    protected void onSizeChanged(int width, int height) {
        resetPosition();
    }

    /** Sets the scale, keeping the image point under (focusX, focusY) where it is. */
    private void zoomAt(float newScale, float focusX, float focusY) {
        float fit = fitScale();
        newScale = Math.max(fit, Math.min(Math.max(fit, MAX_PIXEL_SCALE), newScale));
        float ratio = newScale / scale;
        centreX = focusX + (centreX - focusX) * ratio;
        centreY = focusY + (centreY - focusY) * ratio;
        scale = newScale;
        keepInView();
        invalidate();
    }

    /** An image smaller than the view stays centred; a larger one leaves no gap at its edges. */
    private void keepInView() {
        if (image == null) {
            return;
        }
        float halfW = shownWidth() * scale / 2f;
        float halfH = shownHeight() * scale / 2f;
        centreX = halfW * 2 <= width ? width / 2f : Math.max(width - halfW, Math.min(halfW, centreX));
        centreY = halfH * 2 <= height ? height / 2f : Math.max(height - halfH, Math.min(halfH, centreY));
    }

    @Override
    protected boolean onTouch(MotionEvent event) {
        boolean handled = scaleDetector.onTouchEvent(event);
        handled |= gestureDetector.onTouchEvent(event);
        return handled || event.getActionMasked() == MotionEvent.ACTION_DOWN;
    }

    @Override
    protected void render(GL11 gl) {
        if (image == null || paused) {
            return;
        }
        TiledImage.Source s = image.getSource();
        gl.glPushMatrix();
        gl.glTranslatef(centreX, centreY, 0);
        gl.glRotatef(rotation, 0, 0, 1);
        // In the turned frame the image is drawn unturned around the origin; the visible
        // rectangle handed to the tiles is the view's, turned the same way.
        boolean turned = isTurned();
        int viewW = turned ? height : width;
        int viewH = turned ? width : height;
        float cx = turned ? centreY : centreX;
        float cy = turned ? centreX : centreY;
        if (rotation == 90) {
            cy = width - centreX;
        } else if (rotation == 180) {
            cx = width - centreX;
            cy = height - centreY;
        } else if (rotation == 270) {
            cx = height - centreY;
        }
        float left = -s.getImageWidth() * scale / 2f;
        float top = -s.getImageHeight() * scale / 2f;
        gl.glTranslatef(-cx, -cy, 0);
        boolean more = image.draw(gl, cx + left, cy + top, scale, viewW, viewH);
        gl.glPopMatrix();
        if (more) {
            invalidate();
        }
    }

    @Override
    protected void onContextLost() {
        if (image != null) {
            image.onContextLost();
        }
    }
}
