/*
 * Lets the pager's swiping and arrow-key paging be switched off. While isScrollable is false,
 * touches pass through without starting a drag and arrow scrolling is refused. setViewTouchMode
 * also starts or ends a fake drag to match the flag.
 */
package com.selvevia.android.callmec.common.view;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

public class CustomViewPager extends ViewPager {
    /**
     * Starts false, so the pager cannot be swiped until setScrollable(true) or
     * setViewTouchMode(true) is called.
     */
    private boolean isScrollable;

    public CustomViewPager(Context context) {
        super(context);
    }

    public CustomViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        // Returning false leaves touches to the child pages instead of starting a page drag.
        if (!isScrollable) {
            return false;
        }
        return super.onInterceptTouchEvent(ev);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (!isScrollable) {
            return false;
        }
        return super.onTouchEvent(event);
    }

    public void setScrollable(boolean scrollable) {
        isScrollable = scrollable;
    }

    public void setViewTouchMode(boolean isTouch) {
        if (isTouch) {
            if (!isFakeDragging()) {
                beginFakeDrag();
            }
        } else {
            if (isFakeDragging()) {
                endFakeDrag();
            }
        }
        isScrollable = isTouch;
    }

    @Override
    public boolean arrowScroll(int direction) {
        if (!isScrollable) {
            return false;
        }
        // Only left and right move pages; up, down and other focus directions return false.
        if (direction == View.FOCUS_LEFT || direction == View.FOCUS_RIGHT) {
            return super.arrowScroll(direction);
        }
        return  false;
    }
}
