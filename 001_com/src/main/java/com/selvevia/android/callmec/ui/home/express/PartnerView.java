/*
 * Draws a row of dots: there are max dots, the first currency are filled and the rest use the
 * empty image. Either setter rebuilds the whole row from the latest values of both fields.
 */
package com.selvevia.android.callmec.ui.home.express;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.evriza.platform.util.ResourceUtils;

public class PartnerView extends LinearLayout {

    private int max; // 总个数
    private int currency; // 需要填充的个数

    public PartnerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initLayout();
    }

    public PartnerView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initLayout();
    }

    /**
     * 创建一个填充的点
     */
    private ImageView createDot(int index) {
        ImageView dot = new ImageView(getContext());
        LayoutParams params = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        // The margin dimension is read only for dots after the first, so the row starts flush.
        if (index > 0) { // 除第一个外的点需要左边距
            params.leftMargin = ResourceUtils.getDimensionPixelSize(2131165582);
        }
        dot.setLayoutParams(params);
        return dot;
    }

    /**
     * 这里设置整个父布局的样式
     */
    private void initLayout() {
        setHorizontalGravity(0);
    }

    /**
     * 刷新点的布局
     */
    public void refreshDots() {
        // Removes the old dots first, so each call leaves exactly max dots; with max 5 and
        // currency 2 there are two filled dots and three empty ones. A max of 0 or less gives an
        // empty row, and a currency above max fills every dot.
        removeAllViews();
        for (int i = 0; i < max; i++) {
            ImageView dot = createDot(i);
            if (i < currency) {
                dot.setImageResource(2131558429);
            } else {
                dot.setImageResource(2131558430);
            }
            addView(dot);
        }
    }

    /**
     * 设置当前填充的点的数量
     */
    public void setCurrency(int currency) {
        this.currency = currency;
        // 刷新点的布局
        refreshDots();
    }

    /**
     * 设置最多的点的数量
     */
    public void setMax(int max) {
        this.max = max;
        // 刷新点的布局
        refreshDots();
    }
}
