package com.evriza.platform.widget.pulltorefresh;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.AbsListView;

import com.evriza.platform.widget.stickylistheaders.StickyListHeadersAdapter;
import com.evriza.platform.widget.stickylistheaders.StickyListHeadersListView;

/**
 * Pull-to-refresh around a sticky-header list whose rows can swipe (see PullToRefreshAdapter).
 */
public class PullToRefreshSwipeListView extends PullToRefreshListBase<StickyListHeadersListView> {

    public PullToRefreshSwipeListView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected StickyListHeadersListView createRefreshableView(Context context, AttributeSet attrs) {
        return new StickyListHeadersListView(context, attrs);
    }

    @Override
    protected AbsListView getListView() {
        return getRefreshableView().getWrappedList();
    }

    public void setAdapter(StickyListHeadersAdapter adapter) {
        getRefreshableView().setAdapter(adapter);
    }

    @Override
    public void setOnScrollListener(AbsListView.OnScrollListener listener) {
        // The sticky list listens to its list's scrolling itself and passes it on.
        getRefreshableView().setOnScrollListener(listener);
    }
}
