/*
 * Single-line TextView whose marquee keeps running without real input focus. Once inflated from
 * XML, it turns on an endlessly repeating marquee and reports itself as focused while attached,
 * and the marquee depends on that focus. Instances built in code never set isInflated, so they
 * always report false.
 */
package com.selvevia.android.callmec.common.view;

import android.content.Context;
import android.support.v7.widget.AppCompatTextView;
import android.text.TextUtils;
import android.util.AttributeSet;

public class ScrollTextView extends AppCompatTextView {
    private boolean isFocused = false;
    private boolean isInflated = false;

    public ScrollTextView(Context context) {
        super(context);
    }

    public ScrollTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public ScrollTextView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    public boolean isFocused() {
        return isFocused;
    }

    @Override
    protected void onAttachedToWindow() {
        // On re-attach, focus comes back only for inflated instances. Detaching always clears it.
        isFocused = isInflated;
        super.onAttachedToWindow();
    }

    @Override
    protected void onDetachedFromWindow() {
        isFocused = false;
        super.onDetachedFromWindow();
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        // 默认让他获得焦点
        isInflated = true;
        isFocused = true;
        // -1 makes the marquee repeat forever.
        setMarqueeRepeatLimit(-1);
        setSingleLine(true);
        setEllipsize(TextUtils.TruncateAt.MARQUEE);
    }

}
