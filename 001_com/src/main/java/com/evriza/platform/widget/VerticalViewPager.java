/*
 * Turns ViewPager into a vertical pager: touch coordinates are swapped between axes before
 * ViewPager sees them, and a page transformer cancels the horizontal slide, moves pages vertically
 * and fades them.
 */
package com.evriza.platform.widget;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

public class VerticalViewPager extends ViewPager {
    public VerticalViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.setPageTransformer(true, new VerticalPageTransformer());
    }

    /**
     * swap the X and Y coordinates of your touch event
     */
    private MotionEvent swapAxes(MotionEvent ev) {
        final float width = getWidth();
        final float height = getHeight();

        // Each coordinate is scaled to the other axis, so in a 1080×1920 view a touch at (0, 1920)
        // becomes (1080, 0), and vertical finger travel reads as horizontal.
        final float newX = (ev.getY() / height) * width;
        final float newY = (ev.getX() / width) * height;

        ev.setLocation(newX, newY);

        return ev;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        final boolean result =  super.onInterceptTouchEvent(swapAxes(ev));
        // Swapping a second time maps the point back, so the event's coordinates are restored
        // after the intercept check.
        swapAxes(ev);
        return result;
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        return super.onTouchEvent(swapAxes(ev));
    }

    /**
     * 实现切换动画的类
     */
    public class VerticalPageTransformer implements ViewPager.PageTransformer {
        @Override
        public void transformPage(View view, float position) {
            float alpha = 0;
            // Alpha falls off linearly from the centred page: positions 0.25 and −0.25 both give
            // 0.75, and the page is fully transparent at ±1 and beyond.
            if (0 <= position && position <= 1) {
                alpha = 1 - position;
            } else if (-1 < position && position < 0) {
                alpha = position + 1;
            }
            view.setAlpha(alpha);

            // This cancels the horizontal offset ViewPager gives each page, while the next step
            // shifts the page by whole page heights instead.
            view.setTranslationX(view.getWidth() * -position);

            float yPosition = position * view.getHeight();
            view.setTranslationY(yPosition);
        }
    }
}
