/*
 * Draws a row of mMax square boxes for a numeric code and takes keyboard input itself through a
 * custom InputConnection. Digit keys fill boxes left to right at mIndex, and delete clears
 * backwards, with the highlight moving along. The listener gets onFinish with the whole code when
 * the last box fills, and onEmpty when the first box is cleared. show must run first, once the
 * view has margin layout params, because it builds the boxes and resets all state.
 */
package com.selvevia.android.callmec.common.view;

import android.annotation.TargetApi;
import android.content.Context;
import android.text.InputType;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.BaseInputConnection;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputConnection;
import android.view.inputmethod.InputMethodManager;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.evriza.platform.util.ResourceUtils;
import com.selvevia.android.callmec.R;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class CodeInputView extends LinearLayout {
    /**
     * Number of boxes; every constructor sets it to 6.
     */
    private int mMax;
    private int margin;
    private int mItemWidth;
    private OnCodeChangeListener mListener;
    /**
     * Index of the next box to fill, from 0 to mMax; it also equals the number of filled boxes.
     */
    private int mIndex;
    private List<TextView> mList;

    @TargetApi(21)
    public CodeInputView(Context context, AttributeSet attrs, int defStyleAttr, int
            defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        mMax = 6;
        init();
    }

    public CodeInputView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        mMax = 6;
        init();
    }

    public CodeInputView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mMax = 6;
        init();
    }

    public CodeInputView(Context context) {
        super(context);
        mMax = 6;
        init();
    }

    private void init() {
        setOrientation(HORIZONTAL);
        mList = new ArrayList<>();
        margin = ResourceUtils.getDimensionPixelOffset(R.dimen.code_input_item_margin);
    }

    /**
     * Rebuilds every box and discards typed digits. The box width spreads the width left after the
     * view's own margins over mMax boxes and mMax - 1 gaps: with width 720, no margins and a 12 px
     * gap, (720 - 60) / 6 = 110.
     */
    public void show(int width) {
        removeAllViews();
        mList.clear();
        mIndex = 0;
        // Needs margin layout params; if the view has no layout params yet, the next line throws
        // NullPointerException.
        ViewGroup.MarginLayoutParams params = (ViewGroup.MarginLayoutParams) getLayoutParams();
        width = width - params.leftMargin - params.rightMargin;
        mItemWidth = (width - margin * (mMax - 1)) / mMax;

        for (int i = 0; i < mMax; i++) {
            TextView item = getItem(i);
            mList.add(item);
            addView(item);
        }
        setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                showIm();
            }
        });
        setOnKeyListener(new InputKeyListener());
        select(0);
    }

    /**
     * Clears every highlight, then marks only the box at index. An index of mMax, reached after
     * the last digit, leaves no box selected.
     */
    private void select(int index) {
        Iterator<TextView> iterator = mList.iterator();
        while (iterator.hasNext()) {
            TextView next = iterator.next();
            next.setSelected(false);
        }
        if (index >= 0 && index < mMax) {
            TextView textView = mList.get(index);
            textView.setSelected(true);
        }
    }

    private TextView getItem(int i) {
        TextView item = (TextView) inflate(getContext(), R.layout.item_code_input, null);
        LayoutParams params = new LayoutParams(mItemWidth, mItemWidth);
        // Only boxes after the first get a left margin, so the row spans mMax widths plus mMax - 1
        // gaps, matching the width calculation in show.
        if (i > 0) {
            params.leftMargin = margin;
        }
        item.setLayoutParams(params);
        return item;
    }

    private void showIm() {
        ((InputMethodManager) getContext().getSystemService(Context
                .INPUT_METHOD_SERVICE)).showSoftInput(this, InputMethodManager.SHOW_IMPLICIT);
    }

    @Override
    public InputConnection onCreateInputConnection(EditorInfo editorInfo) {
        editorInfo.inputType = InputType.TYPE_CLASS_NUMBER;
        editorInfo.imeOptions = EditorInfo.IME_FLAG_NO_EXTRACT_UI;
        return this.new ZanyInputConnection(this, false);
    }

    private class ZanyInputConnection extends BaseInputConnection {

        public ZanyInputConnection(View targetView, boolean fullEditor) {
            super(targetView, fullEditor);
        }

        /**
         * A single backspace reported as deleteSurroundingText(1, 0) is turned into a DEL key down
         * and up, so it reaches InputKeyListener like a hardware delete. Other deletions use the
         * default handling.
         */
        @Override
        public boolean deleteSurroundingText(int beforeLength, int afterLength) {
            if (beforeLength == 1 && afterLength == 0) {
                return this.sendKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_DEL)) && this
                        .sendKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_DEL));
            }
            return super.deleteSurroundingText(beforeLength, afterLength);
        }

        @Override
        public boolean sendKeyEvent(KeyEvent event) {
            return super.sendKeyEvent(event);
        }

        @Override
        public boolean commitText(CharSequence text, int newCursorPosition) {
            return super.commitText(text, newCursorPosition);
        }
    }

    class InputKeyListener implements OnKeyListener {

        @Override
        public boolean onKey(View v, int keyCode, KeyEvent event) {
            if (event.getAction() == KeyEvent.ACTION_DOWN) {
                // Returns false so shifted keys are not consumed and no digit is added.
                if (event.isShiftPressed()) {
                    return false;
                }
                if (keyCode >= KeyEvent.KEYCODE_0 && keyCode <= KeyEvent.KEYCODE_9) {
                    // Turns the key code into its digit, e.g. KEYCODE_7 minus KEYCODE_0 gives 7,
                    // added as "7".
                    addCode(keyCode - KeyEvent.KEYCODE_0 + "");
                    return true;
                } else if (keyCode == KeyEvent.KEYCODE_DEL) {
                    delCode();
                    return true;
                }
            }
            return false;
        }
    }

    private void addCode(String code) {
        // Digits typed after every box is full are dropped.
        if (mIndex >= mMax) {
            return;
        }
        TextView textView = mList.get(mIndex);
        textView.setText(code);
        select(++mIndex);
        // onFinish fires only on the step that fills the last box.
        if (mIndex == mMax) {
            if (mListener != null) {
                mListener.onFinish(codes());
            }
        }
    }

    private void delCode() {
        // Delete on an empty row does nothing and sends no onEmpty.
        if (mIndex <= 0) {
            return;
        }
        mIndex--;
        select(mIndex);
        TextView textView = mList.get(mIndex);
        textView.setText("");
        // onEmpty fires only when the first box is cleared, e.g. deleting the only digit takes
        // mIndex from 1 to 0.
        if (mIndex == 0) {
            if (mListener != null) {
                mListener.onEmpty();
            }
        }
    }

    public void setOnInputChangeListener(OnCodeChangeListener listener) {
        mListener = listener;
    }

    public interface OnCodeChangeListener {
        void onFinish(String code);

        void onEmpty();
    }

    /**
     * Accepts only a string of exactly mMax characters and writes one per box without checking for
     * digits. mIndex and the highlight are left as they are.
     */
    public void setCodes(String code) {
        if (TextUtils.isEmpty(code)) {
            return;
        }
        if (code.length() != mMax) {
            return;
        }
        char[] chars = code.toCharArray();
        for (int i = 0; i < code.length(); i++) {
            char c = chars[i];
            TextView textView = mList.get(i);
            textView.setText(String.valueOf(c));
        }
    }

    /**
     * Returns early without onEmpty when no digit is typed. Otherwise it empties every box, moves
     * back to the first one and sends onEmpty.
     */
    public void clear() {
        if (mIndex <= 0) {
            return;
        }
        Iterator<TextView> iterator = mList.iterator();
        while (iterator.hasNext()) {
            TextView next = iterator.next();
            next.setText("");
        }
        mIndex = 0;
        select(mIndex);
        if (mListener != null) {
            mListener.onEmpty();
        }
    }

    /**
     * Joins box texts from the left and stops at the first empty box, e.g. boxes 1, 2, empty, 4
     * give "12".
     */
    public String codes() {
        StringBuffer sb = new StringBuffer();
        Iterator<TextView> iterator = mList.iterator();
        while (iterator.hasNext()) {
            TextView next = iterator.next();
            String s = next.getText().toString();
            if (TextUtils.isEmpty(s)) {
                break;
            }
            sb.append(s);
        }
        return sb.toString();
    }
}
