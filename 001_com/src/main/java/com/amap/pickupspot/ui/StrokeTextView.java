package com.amap.pickupspot.ui;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.TypedValue;
import android.widget.TextView;

/**
 * A TextView with an outline around its glyphs, so a label stays readable on any map colour. The
 * outline is a second TextView with the same text, drawn with a stroked paint beneath this one.
 */
public class StrokeTextView extends TextView {
    private final TextView outline;
    private int strokeColor = Color.WHITE;
    private int strokeWidth = 0;

    public StrokeTextView(Context context) {
        super(context);
        outline = new TextView(context);
    }

    public void setStrokeColor(int color) {
        strokeColor = color;
        invalidate();
    }

    /**
     * In pixels; 0 draws no outline.
     */
    public void setStrokeWidth(int width) {
        strokeWidth = width;
        requestLayout();
        invalidate();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // The outline copies what shapes the text, so both lay the glyphs out alike.
        outline.setText(getText());
        outline.setTextSize(TypedValue.COMPLEX_UNIT_PX, getTextSize());
        outline.setTypeface(getTypeface());
        outline.setMaxEms(getMaxEms());
        outline.setGravity(getGravity());
        outline.setPadding(getPaddingLeft(), getPaddingTop(), getPaddingRight(), getPaddingBottom());
        outline.setTextColor(strokeColor);
        Paint paint = outline.getPaint();
        paint.setStrokeWidth(strokeWidth);
        paint.setStyle(Paint.Style.STROKE);
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        outline.measure(MeasureSpec.makeMeasureSpec(getMeasuredWidth(), MeasureSpec.EXACTLY),
                MeasureSpec.makeMeasureSpec(getMeasuredHeight(), MeasureSpec.EXACTLY));
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        outline.layout(0, 0, right - left, bottom - top);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        if (strokeWidth > 0) {
            outline.setTextColor(strokeColor);
            outline.draw(canvas);
        }
        super.onDraw(canvas);
    }
}
