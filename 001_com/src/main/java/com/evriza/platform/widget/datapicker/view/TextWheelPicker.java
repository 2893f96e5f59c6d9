/*
 * Shows a wheel of text labels read from a ListWheelAdapter. AbstractWheelPicker does the turning,
 * snapping and picking; this class gives it the item count, a row height derived from the text
 * size and the label handed to the listener, and draws each row. Before the rows, onDraw draws two
 * divider lines one row apart around the middle. Until an adapter is set the count is zero, so the
 * base class draws nothing and ignores touches.
 */
package com.evriza.platform.widget.datapicker.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.support.v4.content.ContextCompat;
import android.util.AttributeSet;
import android.util.TypedValue;

import com.evriza.platform.R;
import com.evriza.platform.widget.datapicker.core.AbstractWheelPicker;

/**
 * A wheel of text labels taken from a ListWheelAdapter. The picked label is drawn darker and
 * between two divider lines; labels fade with their distance from the middle.
 */
public class TextWheelPicker extends AbstractWheelPicker {

    private final Paint textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint dividerPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final int centreColor;
    private final int outColor;
    private final int itemHeight;
    private ListWheelAdapter adapter;

    public TextWheelPicker(Context context) {
        this(context, null);
    }

    public TextWheelPicker(Context context, AttributeSet attrs) {
        super(context, attrs);
        float textSize = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 17,
                context.getResources().getDisplayMetrics());
        textPaint.setTextSize(textSize);
        textPaint.setTextAlign(Paint.Align.CENTER);
        centreColor = ContextCompat.getColor(context, R.color.pickerview_wheelview_textcolor_center);
        outColor = ContextCompat.getColor(context, R.color.pickerview_wheelview_textcolor_out);
        dividerPaint.setColor(ContextCompat.getColor(context, R.color.pickerview_wheelview_textcolor_divider));
        // The divider is at least one pixel thick and grows with screen density.
        dividerPaint.setStrokeWidth(Math.max(1f, context.getResources().getDisplayMetrics().density));
        // A row is 2.4 text heights; at 17sp on a density-2 screen the text is 34px and a row
        // round(81.6) = 82px, so the five-row wheel measures 410px plus padding.
        itemHeight = Math.round(textSize * 2.4f);
    }

    public void setAdapter(ListWheelAdapter adapter) {
        this.adapter = adapter;
        // The base class keeps the picked index within the new count and asks for a new layout.
        onItemsChanged();
    }

    public ListWheelAdapter getAdapter() {
        return adapter;
    }

    @Override
    protected int getItemCount() {
        return adapter == null ? 0 : adapter.getItemCount();
    }

    @Override
    protected int getItemHeight() {
        return itemHeight;
    }

    @Override
    protected Object getItemAt(int index) {
        return adapter == null ? null : adapter.getItemText(index);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float centreY = getHeight() / 2f;
        canvas.drawLine(0, centreY - itemHeight / 2f, getWidth(), centreY - itemHeight / 2f, dividerPaint);
        canvas.drawLine(0, centreY + itemHeight / 2f, getWidth(), centreY + itemHeight / 2f, dividerPaint);
        // The dividers are drawn first so the labels paint over them.
        super.onDraw(canvas);
    }

    @Override
    protected void drawItem(Canvas canvas, int index, float centreY, float distance) {
        String text = adapter.getItemText(index);
        // The adapter returns null for an index outside its list, and such a row is left blank.
        if (text == null) {
            return;
        }
        // A distance under half a row means the label lies between the dividers.
        textPaint.setColor(distance < 0.5f ? centreColor : outColor);
        // setColor also sets alpha, so the fade must come after it. Alpha drops 70 per row from
        // the middle with a floor of 60: distance 0 gives 255, 1 gives 185, 2 gives 115, 3 would
        // give 45 and is raised to 60.
        textPaint.setAlpha(Math.max(60, 255 - Math.round(distance * 70)));
        Paint.FontMetrics fm = textPaint.getFontMetrics();
        // Ascent is negative, so this moves the baseline down by half the glyph height; with
        // ascent -32 and descent 8 the baseline is centreY + 12.
        float baseline = centreY - (fm.ascent + fm.descent) / 2f;
        canvas.drawText(text, getWidth() / 2f, baseline, textPaint);
    }
}
