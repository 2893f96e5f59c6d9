/*
 * Adds a clear icon to the right end of a text field, shown only while the field has focus and
 * holds text. The icon is kept in clearDrawable. updateClearIcon puts it into the right
 * compound-drawable slot or takes it out, and both the text watcher and focus changes call
 * updateClearIcon. A tap released over that slot empties the text, and through the watcher that
 * hides the icon again.
 */
package com.evriza.platform.widget;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.support.v4.content.ContextCompat;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.EditText;

import com.evriza.platform.R;

/**
 * An EditText with a clear icon at its right end. The icon shows while the field has focus and
 * holds text; tapping it empties the field.
 */
public class EditTextDel extends EditText {

    private Drawable clearDrawable;

    public EditTextDel(Context context) {
        super(context);
        init();
    }

    public EditTextDel(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public EditTextDel(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    private void init() {
        // A drawableRight from the layout wins over the default icon.
        clearDrawable = getCompoundDrawables()[2];
        if (clearDrawable == null) {
            clearDrawable = ContextCompat.getDrawable(getContext(), R.drawable.clear);
        }
        // setCompoundDrawables draws with the bounds the drawable already has, so they are set to
        // its intrinsic size once here.
        clearDrawable.setBounds(0, 0, clearDrawable.getIntrinsicWidth(), clearDrawable.getIntrinsicHeight());
        addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                updateClearIcon();
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });
        // The watcher is added after the superclass constructor, so any text set from attributes
        // never reached it. This call sets the starting state of the icon.
        updateClearIcon();
    }

    private void updateClearIcon() {
        boolean visible = hasFocus() && length() > 0;
        Drawable[] drawables = getCompoundDrawables();
        // Only the right slot changes. The left, top and bottom drawables are passed back as they
        // are.
        setCompoundDrawables(drawables[0], drawables[1], visible ? clearDrawable : null, drawables[3]);
    }

    @Override
    protected void onFocusChanged(boolean focused, int direction, android.graphics.Rect previouslyFocusedRect) {
        super.onFocusChanged(focused, direction, previouslyFocusedRect);
        updateClearIcon();
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // A tap that ends over the icon clears the text instead of moving the cursor.
        if (event.getAction() == MotionEvent.ACTION_UP && getCompoundDrawables()[2] != null) {
            // The hit zone covers the icon's width inside the right padding and is checked by x
            // only. With width 600, right padding 20 and a 48-pixel icon, a release at any x from
            // 532 to 580 clears the text.
            int iconLeft = getWidth() - getPaddingRight() - clearDrawable.getIntrinsicWidth();
            if (event.getX() >= iconLeft && event.getX() <= getWidth() - getPaddingRight()) {
                setText("");
                return true;
            }
        }
        return super.onTouchEvent(event);
    }
}
