package com.evriza.platform.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ListView;

/**
 * A ListView that is as tall as all of its rows, for short lists placed inside a scrolling
 * parent. It never scrolls by itself.
 */
public class AdapterListView extends ListView {

    public AdapterListView(Context context) {
        super(context);
    }

    public AdapterListView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public AdapterListView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // AT_MOST with the largest size makes ListView measure every row instead of one.
        int expandSpec = MeasureSpec.makeMeasureSpec(Integer.MAX_VALUE >> 2, MeasureSpec.AT_MOST);
        super.onMeasure(widthMeasureSpec, expandSpec);
    }
}
