/*
 * Builds a tabbed fragment: createContentView inflates base_fragment_tab and finds the pager, the
 * indicator image and the title row. initViews, which BaseFragment calls once the content is in
 * place, wires the page listener and then lets the subclass add tabs through setupTabs. Each page
 * selection restyles the titles, slides the indicator and calls onTabSelected, in that order.
 * animateIndicator keeps currentPosition and lastOffset, which the next animation and the first
 * title styling read.
 */
package com.evriza.platform.base;

import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewTreeObserver;
import android.view.animation.TranslateAnimation;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.evriza.platform.R;
import com.evriza.platform.util.ResourceUtils;
import com.evriza.platform.widget.LazyViewPager;

import java.util.HashMap;

/**
 * BaseTabFragment
 */
public abstract class BaseTabFragment extends BaseFragment  {



    protected LazyViewPager viewPager;
    private LinearLayout titleContainer;
    private ImageView scrollImage;

    private int tabWidth;
    private String[] titles;
    private int currentPosition = 0;
    private int lastOffset = 0;

    private void setupListeners() {
        ResourceUtils.getDimension(R.dimen.px3);

        new HashMap<>();

        viewPager.setOnPageChangeListener(new PageChangeListener());

        // The listener removes itself first, so it runs only once, on the first draw after
        // setupTabs has filled titleContainer; it styles the titles for the current position, and
        // returning true lets that draw go ahead.
        titleContainer.getViewTreeObserver().addOnPreDrawListener(new ViewTreeObserver.OnPreDrawListener() {
            @Override
            public boolean onPreDraw() {
                titleContainer.getViewTreeObserver().removeOnPreDrawListener(this);
                updateTabStyles(getCurrentPosition());
                return true;
            }
        });
    }

    private void animateIndicator(int position) {
        LinearLayout.LayoutParams linearParams = (LinearLayout.LayoutParams) scrollImage.getLayoutParams(); //取控件scrollImage当前的布局参数

        // With exactly two tabs the indicator is narrowed by px60; otherwise it spans a full tab.
        if (titleContainer.getChildCount() == 2) {
            linearParams.width = tabWidth - ResourceUtils.getDimensionPixelSize(R.dimen.px60);
        } else {
            linearParams.width = tabWidth;
        }
        // Centres the indicator under tab position. Example: tabWidth 300 and px60 of 60 give
        // width 240, so startOffset = 30 + position * 300, which is 330 for position 1.
        int startOffset = (tabWidth - linearParams.width) / 2 + position * tabWidth;

        scrollImage.setLayoutParams(linearParams);

        // fillAfter keeps the image drawn at its end offset, because the animation does not move
        // its layout position.
        TranslateAnimation an = new TranslateAnimation(lastOffset, startOffset, 0, 0);
        an.setFillAfter(true);
        an.setDuration(300);
        scrollImage.startAnimation(an);

        // Stored so that the next animation starts where this one ended.
        lastOffset = startOffset;
        currentPosition = position;
    }

    /**
     * init tabs
     */
    public abstract void setupTabs();

    @Override
    public View createContentView() {
        View content = LayoutInflater.from(getActivity()).inflate(R.layout.base_fragment_tab, null);

        viewPager = (LazyViewPager) content.findViewById(R.id.tab_content_view_pager);
        scrollImage = (ImageView) content.findViewById(R.id.tab_scroll_img);
        titleContainer = (LinearLayout) content.findViewById(R.id.txt_content);


        return content;
    }

    @Override
    public void initViews() {
        setupListeners();
        setupTabs();
    }


    /**
     * Hook with an empty default, called last in onPageSelected.
     */
    public void onTabSelected(int currentTab) {

    }

    public void updateTabStyles(int selectedIndex) {
        // Expects each child of titleContainer to contain title_item_text.
        for (int i = 0; i < titleContainer.getChildCount(); i++) {
            View vi = titleContainer.getChildAt(i);
            TextView itemText = (TextView) vi.findViewById(R.id.title_item_text);
            // The selected title gets common_btn_red_bg and font_34px, and the others get
            // common_black and font_28px; COMPLEX_UNIT_PX applies the dimensions as raw pixels.
            if (selectedIndex == i) {
                itemText.setTextColor(ResourceUtils.getColor(R.color.common_btn_red_bg));
                itemText.setTextSize(TypedValue.COMPLEX_UNIT_PX, ResourceUtils.getDimension(R.dimen.font_34px));
            } else {
                itemText.setTextColor(ResourceUtils.getColor(R.color.common_black));
                itemText.setTextSize(TypedValue.COMPLEX_UNIT_PX, ResourceUtils.getDimension(R.dimen.font_28px));
            }
        }
    }

    public final int getCurrentPosition() {
        return currentPosition;
    }


    private class PageChangeListener implements LazyViewPager.OnPageChangeListener {

        @Override
        public void onPageScrollStateChanged(int state) {
        }

        @Override
        public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
        }

        @Override
        public void onPageSelected(int position) {
            // The titles are restyled before the indicator moves and the subclass hook runs.
            updateTabStyles(position);
            animateIndicator(position);
            onTabSelected(position);
        }

    }
}
