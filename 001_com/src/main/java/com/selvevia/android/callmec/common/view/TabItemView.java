/*
 * A centred 15sp label with 12dp horizontal and 6dp vertical padding. select sets the View
 * selected state together with the text colour and fake bold. The constructor starts the tab
 * unselected.
 */
package com.selvevia.android.callmec.common.view;

import android.content.Context;
import android.util.TypedValue;
import android.view.Gravity;
import android.widget.TextView;

/**
 * One tab of TabView: its name, bold and dark while selected, grey otherwise.
 */
public class TabItemView extends TextView {

    public TabItemView(Context context) {
        super(context);
        setGravity(Gravity.CENTER);
        setTextSize(TypedValue.COMPLEX_UNIT_SP, 15);
        // This is truncated, not rounded. For example, 12dp at density 1.5 gives 18, and at 2.75
        // gives 33.
        int pad = (int) (12 * context.getResources().getDisplayMetrics().density);
        setPadding(pad, pad / 2, pad, pad / 2);
        select(false);
    }

    public void setName(String name) {
        setText(name);
    }

    public void select(boolean selected) {
        setSelected(selected);
        setTextColor(selected ? 0xff333333 : 0xff999999);
        getPaint().setFakeBoldText(selected);
        invalidate();
    }
}
