/*
 * EditText that keeps the caret at the end of its text. Whenever the selection collapses to a
 * single point, onSelectionChanged moves the caret to the end, so the user cannot place it in the
 * middle. A selection spanning a range is left as it is. The constructors only pass through to
 * EditText.
 */
package com.selvevia.android.callmec.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.EditText;

public class SmsCodeEt extends EditText {


    public SmsCodeEt(Context context) {
        super(context);
    }


    @Override
    protected void onSelectionChanged(int selStart, int selEnd) {
        super.onSelectionChanged(selStart, selEnd);

        if (selStart == selEnd) {       //未选中

            if (this.getText() == null)
                this.setSelection(0);
            else {
                final int length = this.getText().length();
                this.setSelection(length);
            }
        }

    }

    public SmsCodeEt(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public SmsCodeEt(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public SmsCodeEt(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
    }


}
