/*
 * Builds its whole layout in code as a white, rounded vertical column holding a title, a
 * description and a button that only dismisses the dialog. setTitle and setDesc hide their views
 * with GONE when given null or empty text, so the column shrinks to the parts that are set.
 * Neither view is hidden until its setter is called.
 */
package com.selvevia.android.callmec.common.view;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * A notice with a title, a description and a single button that closes it.
 */
public class SingleDialog extends Dialog {
    private final TextView titleView;
    private final TextView descView;

    public SingleDialog(Context context) {
        super(context);
        // This is 20dp in pixels. Half of it spaces the text rows and the bottom edge.
        int pad = dp(context, 20);
        LinearLayout root = new LinearLayout(context);
        root.setOrientation(LinearLayout.VERTICAL);
        root.setPadding(pad, pad, pad, pad / 2);
        GradientDrawable background = new GradientDrawable();
        background.setColor(Color.WHITE);
        background.setCornerRadius(dp(context, 8));
        // The rounded white background belongs to the content view, with a corner radius of 8dp.
        root.setBackground(background);

        titleView = new TextView(context);
        titleView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 17);
        titleView.setTextColor(0xff333333);
        titleView.setGravity(Gravity.CENTER);
        root.addView(titleView);

        descView = new TextView(context);
        descView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
        descView.setTextColor(0xff666666);
        descView.setGravity(Gravity.CENTER);
        descView.setPadding(0, pad / 2, 0, pad / 2);
        root.addView(descView);

        TextView button = new TextView(context);
        // The button label is fixed text and does not change with setTitle or setDesc.
        button.setText("确定");
        button.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
        button.setTextColor(0xff3d6eff);
        button.setGravity(Gravity.CENTER);
        button.setPadding(0, pad / 2, 0, pad / 2);
        button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
        root.addView(button);

        setContentView(root);
    }

    private static int dp(Context context, int dp) {
        // Adding 0.5 before the cast rounds to the nearest pixel. For example, 20dp at density
        // 2.75 gives 55.5, which becomes 55, and 8dp at density 1.5 gives 12.5, which becomes 12.
        return (int) (dp * context.getResources().getDisplayMetrics().density + 0.5f);
    }

    @Override
    public void setTitle(CharSequence title) {
        // This override puts the title into the custom layout rather than a window title bar.
        titleView.setText(title);
        titleView.setVisibility(TextUtils.isEmpty(title) ? View.GONE : View.VISIBLE);
    }

    @Override
    public void setTitle(int titleId) {
        // Resolves the resource, then goes through the CharSequence overload, so the same hiding
        // rule applies.
        setTitle(getContext().getText(titleId));
    }

    public void setDesc(String desc) {
        descView.setText(desc);
        descView.setVisibility(TextUtils.isEmpty(desc) ? View.GONE : View.VISIBLE);
    }
}
