package com.evriza.platform.widget.datapicker.core;

import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.VelocityTracker;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.Scroller;

/**
 * A vertical wheel of items. Dragging or flinging turns it; when it comes to rest it snaps to the
 * nearest item, which becomes the picked one, and the listener hears of it. Subclasses say how
 * many items there are and draw each one.
 */
public abstract class AbstractWheelPicker extends View {

    /** Items shown at once: the picked one in the middle and two on each side. */
    protected static final int VISIBLE_ITEMS = 5;

    private final Scroller scroller;
    private final int touchSlop;
    private final int minimumVelocity;
    private final int maximumVelocity;
    private VelocityTracker velocityTracker;

    /** Distance the wheel has turned, in pixels: item i sits in the middle at i * itemHeight. */
    private int scrollOffset;
    private float lastY;
    private boolean dragging;
    private int pickedIndex;

    private OnWheelPickedListener onWheelPickedListener;

    public AbstractWheelPicker(Context context) {
        this(context, null);
    }

    public AbstractWheelPicker(Context context, AttributeSet attrs) {
        super(context, attrs);
        scroller = new Scroller(context);
        ViewConfiguration config = ViewConfiguration.get(context);
        touchSlop = config.getScaledTouchSlop();
        minimumVelocity = config.getScaledMinimumFlingVelocity();
        maximumVelocity = config.getScaledMaximumFlingVelocity();
    }

    protected abstract int getItemCount();

    /** Height of one row, in pixels. */
    protected abstract int getItemHeight();

    /**
     * Draws item index with its centre at centreY; distance is how many rows it lies from the
     * middle (0 for the picked position).
     */
    protected abstract void drawItem(Canvas canvas, int index, float centreY, float distance);

    public void setOnWheelPickedListener(OnWheelPickedListener listener) {
        onWheelPickedListener = listener;
    }

    public int getPickedItemIndex() {
        return pickedIndex;
    }

    /**
     * Turns the wheel to index without telling the listener. Before the items are set, the index
     * is kept and applied to them.
     */
    public void setCurrentItem(int index) {
        scroller.forceFinished(true);
        pickedIndex = clampIndex(index);
        scrollOffset = pickedIndex * getItemHeight();
        invalidate();
    }

    /** Subclasses call this when the items change; the picked index is kept within them. */
    protected void onItemsChanged() {
        setCurrentItem(pickedIndex);
        requestLayout();
    }

    private int clampIndex(int index) {
        int count = getItemCount();
        if (count <= 0) {
            return Math.max(index, 0);
        }
        return Math.max(0, Math.min(index, count - 1));
    }

    private int maxOffset() {
        return Math.max(0, getItemCount() - 1) * getItemHeight();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int height = resolveSize(getItemHeight() * VISIBLE_ITEMS + getPaddingTop() + getPaddingBottom(),
                heightMeasureSpec);
        int width = resolveSize(getSuggestedMinimumWidth(), widthMeasureSpec);
        setMeasuredDimension(width, height);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        int itemHeight = getItemHeight();
        int count = getItemCount();
        if (itemHeight <= 0 || count <= 0) {
            return;
        }
        float centreY = getPaddingTop() + (getHeight() - getPaddingTop() - getPaddingBottom()) / 2f;
        int first = Math.max(0, scrollOffset / itemHeight - VISIBLE_ITEMS / 2 - 1);
        int last = Math.min(count - 1, scrollOffset / itemHeight + VISIBLE_ITEMS / 2 + 1);
        for (int i = first; i <= last; i++) {
            float y = centreY + i * itemHeight - scrollOffset;
            drawItem(canvas, i, y, Math.abs(i * itemHeight - scrollOffset) / (float) itemHeight);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (getItemCount() <= 0) {
            return false;
        }
        if (velocityTracker == null) {
            velocityTracker = VelocityTracker.obtain();
        }
        velocityTracker.addMovement(event);
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                scroller.forceFinished(true);
                lastY = event.getY();
                dragging = false;
                getParent().requestDisallowInterceptTouchEvent(true);
                return true;
            case MotionEvent.ACTION_MOVE:
                float dy = event.getY() - lastY;
                if (!dragging && Math.abs(dy) > touchSlop) {
                    dragging = true;
                }
                if (dragging) {
                    scrollOffset = Math.max(0, Math.min(maxOffset(), scrollOffset - Math.round(dy)));
                    lastY = event.getY();
                    invalidate();
                }
                return true;
            case MotionEvent.ACTION_UP:
                if (dragging) {
                    velocityTracker.computeCurrentVelocity(1000, maximumVelocity);
                    int velocity = (int) velocityTracker.getYVelocity();
                    if (Math.abs(velocity) > minimumVelocity) {
                        scroller.fling(0, scrollOffset, 0, -velocity, 0, 0, 0, maxOffset());
                        // The fling ends on a row boundary, so the wheel stops on an item.
                        scroller.setFinalY(snap(scroller.getFinalY()));
                        postInvalidateOnAnimation();
                    } else {
                        settle();
                    }
                } else {
                    // A tap on a row above or below the middle turns the wheel to it.
                    float centreY = getHeight() / 2f;
                    int rows = Math.round((event.getY() - centreY) / getItemHeight());
                    smoothScrollTo(clampIndex(Math.round(scrollOffset / (float) getItemHeight()) + rows)
                            * getItemHeight());
                }
                recycleVelocityTracker();
                return true;
            case MotionEvent.ACTION_CANCEL:
                settle();
                recycleVelocityTracker();
                return true;
        }
        return super.onTouchEvent(event);
    }

    private void recycleVelocityTracker() {
        if (velocityTracker != null) {
            velocityTracker.recycle();
            velocityTracker = null;
        }
    }

    private int snap(int offset) {
        int itemHeight = getItemHeight();
        return clampIndex(Math.round(offset / (float) itemHeight)) * itemHeight;
    }

    private void settle() {
        smoothScrollTo(snap(scrollOffset));
    }

    private void smoothScrollTo(int offset) {
        if (offset == scrollOffset) {
            onWheelStopped();
            return;
        }
        scroller.startScroll(0, scrollOffset, 0, offset - scrollOffset, 200);
        postInvalidateOnAnimation();
    }

    @Override
    public void computeScroll() {
        if (scroller.isFinished()) {
            return;
        }
        if (scroller.computeScrollOffset()) {
            scrollOffset = scroller.getCurrY();
            invalidate();
            if (scroller.isFinished()) {
                onWheelStopped();
            } else {
                postInvalidateOnAnimation();
            }
        } else {
            onWheelStopped();
        }
    }

    /** The wheel rests on a row: that row is picked, and a new pick is reported. */
    private void onWheelStopped() {
        int index = clampIndex(Math.round(scrollOffset / (float) getItemHeight()));
        scrollOffset = index * getItemHeight();
        invalidate();
        if (index != pickedIndex) {
            pickedIndex = index;
            if (onWheelPickedListener != null) {
                onWheelPickedListener.onWheelPicked(this, index, getItemAt(index));
            }
        }
    }

    /** The item object handed to the listener for index. */
    protected abstract Object getItemAt(int index);
}
