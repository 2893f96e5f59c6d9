package com.selvevia.android.callmec.ui.home.main.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ScrollView;

/**
 * Scroll view of the home panels. It may be pulled past its ends by a few dozen pixels and springs
 * back, and it reports every scroll to its listener.
 */
public class StretchScrollView extends ScrollView {

    /**
     * 最大拉伸距离
     */
    private static final int MAX_STRETCH_DP = 60;

    private OnScrollChangedListener scrollChangedListener;

    public StretchScrollView(Context context) {
        super(context);
        init();
    }

    public StretchScrollView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public StretchScrollView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    private void init() {
        setOverScrollMode(OVER_SCROLL_ALWAYS);
    }

    public void setScrollChangedListener(OnScrollChangedListener listener) {
        this.scrollChangedListener = listener;
    }

    @Override
    protected boolean overScrollBy(int deltaX, int deltaY, int scrollX, int scrollY,
                                   int scrollRangeX, int scrollRangeY, int maxOverScrollX,
                                   int maxOverScrollY, boolean isTouchEvent) {
        // Only a drag stretches the view; a fling stops at the ends.
        int stretch = isTouchEvent ? (int) (MAX_STRETCH_DP * getResources().getDisplayMetrics().density) : 0;
        return super.overScrollBy(deltaX, deltaY, scrollX, scrollY, scrollRangeX, scrollRangeY,
                maxOverScrollX, stretch, isTouchEvent);
    }

    @Override
    protected void onScrollChanged(int l, int t, int oldl, int oldt) {
        super.onScrollChanged(l, t, oldl, oldt);
        if (scrollChangedListener != null) {
            scrollChangedListener.onScroll(oldt, t);
        }
    }

    public interface OnScrollChangedListener {

        /**
         * @param previousHeight scroll offset before this change
         * @param scrollY        scroll offset now
         */
        void onScroll(int previousHeight, float scrollY);
    }
}
