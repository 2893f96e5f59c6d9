package com.evriza.platform.widget.swipelistview;

import android.view.View;

/**
 * Hears taps on the rows of a SwipeListView in swipe mode. Both methods do nothing by default.
 */
public class BaseSwipeListViewListener {

    /** A row was tapped; position counts the list's header rows. */
    public void onItemClicked(View view, int position) {
    }

    /** A row was long-pressed; position counts the list's header rows. */
    public void onItemLongClicked(View view, int position) {
    }
}
