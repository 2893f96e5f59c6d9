package com.evriza.platform.image.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

/**
 * Shows an image fitted into the view with a crop rectangle over it. Dragging inside the
 * rectangle moves it, dragging a corner resizes it (keeping the aspect ratio when one is set).
 * The rectangle is kept in image pixels, within the image and at least MIN_CROP_SIZE on each
 * side. rotate turns the image (and the rectangle) a quarter turn clockwise.
 */
public class CropFrame extends View {

    /**
     * Hears every change of the crop rectangle, in image pixels.
     */
    public interface CropSizeChangeListener {
        void onCropSizeChanged(int left, int top, int right, int bottom, int cropWidth, int cropHeight);
    }

    private static final float MIN_CROP_SIZE = 32;
    private static final int MOVE = 0, TOP_LEFT = 1, TOP_RIGHT = 2, BOTTOM_LEFT = 3, BOTTOM_RIGHT = 4, NONE = -1;

    private final Paint borderPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint dimPaint = new Paint();
    private final float handleRadius;

    /** The image as shown: the original turned by the current rotation. */
    private Bitmap image;
    private final RectF cropRect = new RectF();
    /** Width / height of the crop rectangle, or -1 for any. */
    private float aspectRatio = -1f;
    private CropSizeChangeListener listener;

    private float scale = 1f, offsetX, offsetY;
    private int dragMode = NONE;
    private float lastX, lastY;

    public CropFrame(Context context) {
        this(context, null);
    }

    public CropFrame(Context context, AttributeSet attrs) {
        super(context, attrs);
        float density = context.getResources().getDisplayMetrics().density;
        borderPaint.setStyle(Paint.Style.STROKE);
        borderPaint.setStrokeWidth(2 * density);
        borderPaint.setColor(Color.WHITE);
        dimPaint.setColor(0x99000000);
        handleRadius = 24 * density;
    }

    public void setOnCropSizeChangeListener(CropSizeChangeListener listener) {
        this.listener = listener;
    }

    /** Shows bitmap with the crop rectangle over the whole of it. */
    public void setImageBitmap(Bitmap bitmap) {
        image = bitmap;
        cropRect.set(0, 0, getImageWidth(), getImageHeight());
        applyAspectRatio();
        updateMapping();
        notifyChanged();
        invalidate();
    }

    public int getImageWidth() {
        return image == null ? 0 : image.getWidth();
    }

    public int getImageHeight() {
        return image == null ? 0 : image.getHeight();
    }

    /** The crop rectangle in image pixels. */
    public RectF getCropRectangle() {
        return new RectF(cropRect);
    }

    public float getAspectRatio() {
        return aspectRatio;
    }

    /**
     * ratio is width / height; zero or less frees the rectangle. A fixed ratio shrinks the
     * current rectangle about its centre until it has that ratio.
     */
    public void setAspectRatio(float ratio) {
        aspectRatio = ratio > 0 ? ratio : -1f;
        applyAspectRatio();
        notifyChanged();
        invalidate();
    }

    private void applyAspectRatio() {
        if (aspectRatio <= 0 || cropRect.isEmpty()) {
            return;
        }
        float w = cropRect.width();
        float h = cropRect.height();
        if (w / h > aspectRatio) {
            w = h * aspectRatio;
        } else {
            h = w / aspectRatio;
        }
        float cx = cropRect.centerX();
        float cy = cropRect.centerY();
        cropRect.set(cx - w / 2, cy - h / 2, cx + w / 2, cy + h / 2);
    }

    /**
     * Makes the rectangle width x height image pixels (at most the image), centred where it was,
     * and frees the aspect ratio.
     */
    public void setCropSize(int width, int height) {
        if (image == null) {
            return;
        }
        aspectRatio = -1f;
        float w = Math.max(MIN_CROP_SIZE, Math.min(width, getImageWidth()));
        float h = Math.max(MIN_CROP_SIZE, Math.min(height, getImageHeight()));
        float left = Math.max(0, Math.min(cropRect.centerX() - w / 2, getImageWidth() - w));
        float top = Math.max(0, Math.min(cropRect.centerY() - h / 2, getImageHeight() - h));
        cropRect.set(left, top, left + w, top + h);
        notifyChanged();
        invalidate();
    }

    /** Turns the image and the rectangle a quarter turn clockwise. */
    public void rotate() {
        if (image == null) {
            return;
        }
        int oldHeight = image.getHeight();
        Matrix matrix = new Matrix();
        matrix.postRotate(90);
        image = Bitmap.createBitmap(image, 0, 0, image.getWidth(), image.getHeight(), matrix, true);
        // (x, y) goes to (oldHeight - y, x).
        cropRect.set(oldHeight - cropRect.bottom, cropRect.left, oldHeight - cropRect.top, cropRect.right);
        updateMapping();
        notifyChanged();
        invalidate();
    }

    /** The part of the shown image inside the crop rectangle. */
    public Bitmap getCroppedBitmap() {
        if (image == null) {
            return null;
        }
        int left = Math.max(0, Math.round(cropRect.left));
        int top = Math.max(0, Math.round(cropRect.top));
        int right = Math.min(image.getWidth(), Math.round(cropRect.right));
        int bottom = Math.min(image.getHeight(), Math.round(cropRect.bottom));
        if (right <= left || bottom <= top) {
            return null;
        }
        return Bitmap.createBitmap(image, left, top, right - left, bottom - top);
    }

    private void notifyChanged() {
        if (listener != null) {
            int left = Math.round(cropRect.left);
            int top = Math.round(cropRect.top);
            int right = Math.round(cropRect.right);
            int bottom = Math.round(cropRect.bottom);
            listener.onCropSizeChanged(left, top, right, bottom, right - left, bottom - top);
        }
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        updateMapping();
    }

    private void updateMapping() {
        if (image == null || getWidth() == 0 || getHeight() == 0) {
            return;
        }
        scale = Math.min(getWidth() / (float) image.getWidth(), getHeight() / (float) image.getHeight());
        offsetX = (getWidth() - image.getWidth() * scale) / 2f;
        offsetY = (getHeight() - image.getHeight() * scale) / 2f;
    }

    private RectF viewRect() {
        return new RectF(offsetX + cropRect.left * scale, offsetY + cropRect.top * scale,
                offsetX + cropRect.right * scale, offsetY + cropRect.bottom * scale);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        if (image == null) {
            return;
        }
        RectF dst = new RectF(offsetX, offsetY, offsetX + image.getWidth() * scale, offsetY + image.getHeight() * scale);
        canvas.drawBitmap(image, null, dst, null);
        RectF crop = viewRect();
        canvas.drawRect(dst.left, dst.top, dst.right, crop.top, dimPaint);
        canvas.drawRect(dst.left, crop.bottom, dst.right, dst.bottom, dimPaint);
        canvas.drawRect(dst.left, crop.top, crop.left, crop.bottom, dimPaint);
        canvas.drawRect(crop.right, crop.top, dst.right, crop.bottom, dimPaint);
        canvas.drawRect(crop, borderPaint);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (image == null) {
            return false;
        }
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                dragMode = hitTest(event.getX(), event.getY());
                lastX = event.getX();
                lastY = event.getY();
                return dragMode != NONE;
            case MotionEvent.ACTION_MOVE:
                if (dragMode == NONE) {
                    return false;
                }
                drag((event.getX() - lastX) / scale, (event.getY() - lastY) / scale);
                lastX = event.getX();
                lastY = event.getY();
                notifyChanged();
                invalidate();
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                dragMode = NONE;
                return true;
        }
        return super.onTouchEvent(event);
    }

    private int hitTest(float x, float y) {
        RectF r = viewRect();
        if (near(x, y, r.left, r.top)) {
            return TOP_LEFT;
        } else if (near(x, y, r.right, r.top)) {
            return TOP_RIGHT;
        } else if (near(x, y, r.left, r.bottom)) {
            return BOTTOM_LEFT;
        } else if (near(x, y, r.right, r.bottom)) {
            return BOTTOM_RIGHT;
        } else if (r.contains(x, y)) {
            return MOVE;
        }
        return NONE;
    }

    private boolean near(float x, float y, float px, float py) {
        return Math.abs(x - px) <= handleRadius && Math.abs(y - py) <= handleRadius;
    }

    /** Applies a drag of (dx, dy) image pixels to the rectangle. */
    private void drag(float dx, float dy) {
        float w = getImageWidth();
        float h = getImageHeight();
        if (dragMode == MOVE) {
            dx = Math.max(-cropRect.left, Math.min(w - cropRect.right, dx));
            dy = Math.max(-cropRect.top, Math.min(h - cropRect.bottom, dy));
            cropRect.offset(dx, dy);
            return;
        }
        // The corner opposite the dragged one stays put.
        boolean left = dragMode == TOP_LEFT || dragMode == BOTTOM_LEFT;
        boolean top = dragMode == TOP_LEFT || dragMode == TOP_RIGHT;
        float fixedX = left ? cropRect.right : cropRect.left;
        float fixedY = top ? cropRect.bottom : cropRect.top;
        float newW = Math.max(MIN_CROP_SIZE, cropRect.width() + (left ? -dx : dx));
        float newH = Math.max(MIN_CROP_SIZE, cropRect.height() + (top ? -dy : dy));
        newW = Math.min(newW, left ? fixedX : w - fixedX);
        newH = Math.min(newH, top ? fixedY : h - fixedY);
        if (aspectRatio > 0) {
            if (newW / newH > aspectRatio) {
                newW = newH * aspectRatio;
            } else {
                newH = newW / aspectRatio;
            }
        }
        cropRect.set(left ? fixedX - newW : fixedX, top ? fixedY - newH : fixedY,
                left ? fixedX : fixedX + newW, top ? fixedY : fixedY + newH);
    }
}
