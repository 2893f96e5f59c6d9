/*
 * Keeps the tab models in a list that runs parallel to the TextViews inside one horizontal
 * LinearLayout, and tracks a single selected index. setTabs rebuilds both together. Every
 * selection path (a tap, selectTab or selectTabForModel) sets the index, restyles all tabs and
 * posts a smooth scroll that centres the chosen tab. Only a tap notifies the listener, and it does
 * so after the selection, so the listener already sees the new state.
 */
package com.selvevia.android.callmec.ui.home.main.widget;

import android.content.Context;
import android.support.v4.content.ContextCompat;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.selvevia.android.callmec.R;
import com.selvevia.android.callmec.ui.home.main.model.TabModel;

import java.util.ArrayList;
import java.util.List;

/**
 * Horizontal strip of service tabs. A tap selects the tab and reports it to the listener; the
 * selected tab is scrolled into view.
 */
public class ScrollTabView extends HorizontalScrollView {

    /**
     * The scroll view's one child; it holds the tab views in the same order as tabs.
     */
    private LinearLayout tabContainer;
    private final List<TabModel> tabs = new ArrayList<>();
    /**
     * -1 means no selection. setTabs resets it, so after new tabs arrive nothing is selected until
     * selectTab is called.
     */
    private int selectedIndex = -1;
    private OnItemClickListener onItemClickListener;

    public ScrollTabView(Context context) {
        super(context);
        init(context);
    }

    public ScrollTabView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public ScrollTabView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    private void init(Context context) {
        setHorizontalScrollBarEnabled(false);
        tabContainer = new LinearLayout(context);
        tabContainer.setOrientation(LinearLayout.HORIZONTAL);
        // Wrap-content width lets the row grow wider than the view, which is what makes it scroll.
        addView(tabContainer, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT));
    }

    /**
     * A null list clears the strip.
     */
    public void setTabs(List<TabModel> list) {
        // Clearing the models, the views and the index together keeps each view's child index
        // equal to its model index.
        tabs.clear();
        tabContainer.removeAllViews();
        selectedIndex = -1;
        if (list == null) {
            return;
        }
        // The models are copied into this strip's own list, so later changes to the caller's list
        // do not reach the strip.
        tabs.addAll(list);
        // 14 dp in pixels, for example 42 px at density 3.
        int padding = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 14,
                getResources().getDisplayMetrics());
        for (int i = 0; i < tabs.size(); i++) {
            // A final copy for the click listener, so each tab reports its own index.
            final int index = i;
            TextView tabView = new TextView(getContext());
            tabView.setText(tabs.get(i).name);
            tabView.setGravity(Gravity.CENTER);
            tabView.setPadding(padding, 0, padding, 0);
            tabView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15);
            tabView.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    selectTab(index);
                    if (onItemClickListener != null) {
                        // Reads the model from the current list at the moment of the tap.
                        onItemClickListener.onItemClick(tabs.get(index), index);
                    }
                }
            });
            tabContainer.addView(tabView, new LinearLayout.LayoutParams(
                    LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.MATCH_PARENT));
        }
        // Styles every new tab as unselected, since the index is -1 here.
        updateTabStates();
    }

    public int getCount() {
        return tabs.size();
    }

    /**
     * Returns null for an index outside the strip.
     */
    public TabModel getTab(int index) {
        return index < 0 || index >= tabs.size() ? null : tabs.get(index);
    }

    /**
     * Marks the tab as selected without telling the listener.
     */
    public void selectTab(int index) {
        // Out-of-range indexes are ignored, including any index on an empty strip.
        if (index < 0 || index >= tabs.size()) {
            return;
        }
        selectedIndex = index;
        updateTabStates();
        final View tabView = tabContainer.getChildAt(index);
        // Posted so it runs after layout; a tab just added by setTabs has no position or width
        // until it is laid out.
        post(new Runnable() {
            @Override
            public void run() {
                // Centres the tab. In a 360 px strip, a tab at left 500 with width 100 scrolls to
                // 500 − 130 = 370. smoothScrollTo clamps the target to the scroll range, so tabs
                // near the ends stay at the edges.
                smoothScrollTo(tabView.getLeft() - (getWidth() - tabView.getWidth()) / 2, 0);
            }
        });
    }

    /**
     * Selects the tab showing the same page and service as the model, e.g. one picked in the menu.
     */
    public void selectTabForModel(TabModel model) {
        for (int i = 0; i < tabs.size(); i++) {
            TabModel tab = tabs.get(i);
            // Matches the same instance, or else equal position, type and serviceId; the first
            // match wins. model must not be null. With no match the selection is left unchanged.
            if (tab == model || (tab.position == model.position && tab.type == model.type
                    && tab.serviceId == model.serviceId)) {
                selectTab(i);
                return;
            }
        }
    }

    private void updateTabStates() {
        // Every tab is restyled, which also clears the previously selected one.
        for (int i = 0; i < tabContainer.getChildCount(); i++) {
            TextView tabView = (TextView) tabContainer.getChildAt(i);
            boolean selected = i == selectedIndex;
            tabView.setSelected(selected);
            tabView.setTextColor(ContextCompat.getColor(getContext(),
                    selected ? R.color.color_333333 : R.color.color_666666));
            tabView.getPaint().setFakeBoldText(selected);
            // Changing the paint flag directly does not redraw the view, so a redraw is asked for
            // here.
            tabView.invalidate();
        }
    }

    public void setOnItemClickListener(OnItemClickListener listener) {
        this.onItemClickListener = listener;
    }

    public interface OnItemClickListener {

        /**
         * index is the tab's place in the strip; getTab(index) returns the same model.
         */
        void onItemClick(TabModel model, int index);
    }
}
