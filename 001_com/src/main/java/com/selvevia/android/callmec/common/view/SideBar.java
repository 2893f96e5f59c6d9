/*
 * Draws the strings of indexArr in equal horizontal bands down the view and maps each touch's Y
 * position to a band index. choose holds the highlighted band. A touch entering a new band updates
 * it, tells the listener and fills the popup text view. Lifting or cancelling resets it to -1 and
 * hides the popup. setIndexArr also resets the highlight, so an old index never points past a
 * shorter array.
 */
package com.selvevia.android.callmec.common.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

/**
 * A vertical index of letters beside a list. Touching or sliding over a letter reports it, and
 * shows it large in the text view set with setTextView while the finger is down.
 */
public class SideBar extends View {

    public interface OnTouchingLetterChangedListener {
        void onTouchingLetterChanged(String s);
    }

    /**
     * This is never null, because setIndexArr replaces null with an empty array, which onDraw and
     * dispatchTouchEvent treat as nothing to show.
     */
    private String[] indexArr = new String[0];
    /**
     * -1 means no band is highlighted.
     */
    private int choose = -1;
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private TextView textView;
    private OnTouchingLetterChangedListener listener;

    public SideBar(Context context) {
        this(context, null);
    }

    public SideBar(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public SideBar(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        paint.setTextAlign(Paint.Align.CENTER);
        paint.setTextSize(30);
    }

    public void setIndexArr(String[] indexArr) {
        this.indexArr = indexArr == null ? new String[0] : indexArr;
        choose = -1;
        invalidate();
    }

    /**
     * In pixels.
     */
    public void setTextSize(int size) {
        paint.setTextSize(size);
        invalidate();
    }

    public void setTextView(TextView textView) {
        this.textView = textView;
    }

    public void setOnTouchingLetterChangedListener(OnTouchingLetterChangedListener listener) {
        this.listener = listener;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (indexArr.length == 0) return;
        // For example, a height of 600 with 26 entries gives bands of about 23.08 pixels.
        float cellHeight = (float) getHeight() / indexArr.length;
        for (int i = 0; i < indexArr.length; i++) {
            paint.setColor(i == choose ? 0xff3d6eff : 0xff666666);
            paint.setFakeBoldText(i == choose);
            // Subtracting half of descent plus ascent moves the baseline so the glyphs sit centred
            // on the middle of the band.
            float y = cellHeight * i + cellHeight / 2 - (paint.descent() + paint.ascent()) / 2;
            canvas.drawText(indexArr[i], getWidth() / 2f, y, paint);
        }
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent event) {
        // A zero height would make the division below undefined, so these events go to the default
        // handling.
        if (indexArr.length == 0 || getHeight() == 0) return super.dispatchTouchEvent(event);
        // For example, y = 300 in a 600-pixel view with 26 entries gives (int)(0.5 * 26) = 13. A
        // drag past the bottom edge gives an index of 26 or more, which the bounds check below
        // ignores.
        int index = (int) (event.getY() / getHeight() * indexArr.length);
        switch (event.getAction()) {
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                choose = -1;
                if (textView != null) textView.setVisibility(View.INVISIBLE);
                invalidate();
                break;
            default:
                // Only a change of band reports anything, so sliding within one band calls the
                // listener once.
                if (index != choose && index >= 0 && index < indexArr.length) {
                    choose = index;
                    if (listener != null) listener.onTouchingLetterChanged(indexArr[index]);
                    if (textView != null) {
                        textView.setText(indexArr[index]);
                        textView.setVisibility(View.VISIBLE);
                    }
                    invalidate();
                }
                break;
        }
        // Consuming every event keeps the following move and up events coming to this view while
        // there are entries.
        return true;
    }
}
