/*
 * Adapts a listener of the pager's own OnPageChangeListener interface into ViewPager's listener
 * list, holding at most one such adapter at a time. Listeners added directly to the ViewPager are
 * left alone.
 */
package com.evriza.platform.widget;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;

/**
 * A ViewPager that keeps only the pages next to the current one and reports page changes to a
 * single listener of its own type.
 */
public class LazyViewPager extends ViewPager {

    private ViewPager.OnPageChangeListener listenerBridge;

    public LazyViewPager(Context context) {
        super(context);
    }

    public LazyViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * Replaces the previous listener; null removes it.
     */
    public void setOnPageChangeListener(final OnPageChangeListener listener) {
        // The previous adapter is removed first, so calling this twice never leaves two adapters
        // reporting the same change.
        if (listenerBridge != null) {
            removeOnPageChangeListener(listenerBridge);
            listenerBridge = null;
        }
        if (listener == null) {
            return;
        }
        // Each callback is passed on unchanged. The adapter is kept in listenerBridge so the next
        // call can remove it.
        listenerBridge = new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
                listener.onPageScrolled(position, positionOffset, positionOffsetPixels);
            }

            @Override
            public void onPageSelected(int position) {
                listener.onPageSelected(position);
            }

            @Override
            public void onPageScrollStateChanged(int state) {
                listener.onPageScrollStateChanged(state);
            }
        };
        addOnPageChangeListener(listenerBridge);
    }

    /**
     * Declares the same three callbacks as ViewPager.OnPageChangeListener, with the same
     * arguments.
     */
    public interface OnPageChangeListener {
        void onPageScrolled(int position, float positionOffset, int positionOffsetPixels);

        void onPageSelected(int position);

        void onPageScrollStateChanged(int state);
    }
}
