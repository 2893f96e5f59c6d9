/*
 * Scroll listener that scales, fades and lowers the cards beside and at the selected position of a
 * SlidingSelectorView as it scrolls. Each horizontal dx is added to a running total, mDeltaX,
 * which is kept across calls and never reset here. The method measures how far that total is from
 * the selected item's resting offset, in item widths. That fraction then drives the scale, alpha
 * and vertical shift of the left, middle and right cards.
 */
package com.selvevia.android.callmec.common.view;

import android.view.View;
import android.view.ViewGroup;

public abstract class OnSlidingChangeListener implements SlidingSelectorView.OnScrollChangeListener {
    private int mDeltaX;

    private SlidingSelectorView mSelectorView;

    public OnSlidingChangeListener(SlidingSelectorView slidingRecyclerView) {
        mSelectorView = slidingRecyclerView;
    }

    @Override
    public void OnScrollChanged(int dx, int dy) {
        // 利用recyclerview的特性，当item处于居中位置时，如果水平方向slide了一个item的距离，则满足 mDeltaX%itemWidth == 0；
        mDeltaX += dx;

        //计算比例
        int mItemWidth = mSelectorView.getItemWidth();
        // percent is |mDeltaX − itemWidth × selectPos| / itemWidth, with a floor of 0.0001. For
        // example, item width 300, selectPos 2 and mDeltaX 750 give 150/300 = 0.5.
        float percent = (float) Math.max(Math.abs((float) (mDeltaX - mItemWidth * mSelectorView.getSelectPos())) * 1.0 / mItemWidth, 0.0001);

        View leftCard = null, middleCard = null, rightCard = null;
        View leftTranslatableView = null, middleTranslatableView = null, rightTranslatableView = null;

        //得到三个相邻的itemView
        int currentItem = mSelectorView.getSelectPos() + 1;//当前中心item的下标
        // Neighbours are used only when currentItem is above 1 and below itemCount - 2. A card is
        // animated only if its child at index 1 exists.
        if (currentItem > 1) {
            leftCard = mSelectorView.getLayoutManager().findViewByPosition(currentItem - 1);
            if (leftCard instanceof ViewGroup) {
                leftTranslatableView = ((ViewGroup) leftCard).getChildAt(1);
            }
        }
        middleCard = mSelectorView.getLayoutManager().findViewByPosition(currentItem);
        if (middleCard instanceof ViewGroup) {
            middleTranslatableView = ((ViewGroup) middleCard).getChildAt(1);
        }

        if (currentItem < mSelectorView.getAdapter().getItemCount() - 2) {
            rightCard = mSelectorView.getLayoutManager().findViewByPosition(currentItem + 1);
            if (rightCard instanceof ViewGroup) {
                rightTranslatableView = ((ViewGroup) rightCard).getChildAt(1);
            }
        }

        //对子item中的指定view执行缩放、平移、透明度的改变
        if (leftTranslatableView != null) {
            //left card
            float scale = 0.75f + 0.25f * percent;
            leftCard.setScaleY(scale);
            leftCard.setScaleX(scale);
            leftCard.setAlpha(0.3f + 0.7f * percent);
            // Moves the card down in proportion to how much it shrank, using the inner child's
            // measured height. For example, scale 0.75 with a child height of 200 gives 50px.
            leftCard.setTranslationY((1 - scale) * leftTranslatableView.getMeasuredHeight());
        }
        if (middleTranslatableView != null) {
            //middle card
            float scale1 = 1.0f - 0.25f * percent;
            middleCard.setScaleY(scale1);
            middleCard.setScaleX(scale1);
            middleCard.setAlpha(1.0f - 0.7f * percent);
            middleCard.setTranslationY((1 - scale1) * middleTranslatableView.getMeasuredHeight());
        }
        if (rightTranslatableView != null) {
            //right card
            float scale2 = 0.75f + 0.25f * percent;
            rightCard.setScaleY(scale2);
            rightCard.setScaleX(scale2);
            rightCard.setAlpha(0.3f + 0.7f * percent);
            rightCard.setTranslationY((1 - scale2) * rightTranslatableView.getMeasuredHeight());
        }
    }

}
