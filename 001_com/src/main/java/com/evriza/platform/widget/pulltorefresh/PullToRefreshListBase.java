package com.evriza.platform.widget.pulltorefresh;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.widget.AbsListView;
import android.widget.Adapter;
import android.widget.AdapterView;
import android.widget.FrameLayout;

/**
 * Pull-to-refresh around a view that scrolls a list: the pulls start at the list's first and last
 * rows, and the empty view sits in place of the list while the adapter has no rows.
 */
public abstract class PullToRefreshListBase<T extends View> extends PullToRefreshBase<T> {

    private View emptyView;

    public PullToRefreshListBase(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /** The list that scrolls inside the refreshable view. */
    protected abstract AbsListView getListView();

    /**
     * Shows view whenever the list has no rows. A previous empty view is taken out first.
     */
    public final void setEmptyView(View view) {
        if (emptyView != null && emptyView != view) {
            removeEmptyView(emptyView);
        }
        if (view != null) {
            ViewParent parent = view.getParent();
            if (parent != getRefreshableViewWrapper()) {
                if (parent instanceof ViewGroup) {
                    ((ViewGroup) parent).removeView(view);
                }
                getRefreshableViewWrapper().addView(view, new FrameLayout.LayoutParams(
                        ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
            }
        }
        emptyView = view;
        getListView().setEmptyView(view);
    }

    /**
     * Takes view out if it is the current empty view, and shows the list again.
     */
    public final void removeEmptyView(View view) {
        if (view == null || view != emptyView) {
            return;
        }
        getRefreshableViewWrapper().removeView(view);
        getListView().setEmptyView(null);
        getListView().setVisibility(View.VISIBLE);
        emptyView = null;
    }

    public void setOnItemClickListener(AdapterView.OnItemClickListener listener) {
        getListView().setOnItemClickListener(listener);
    }

    public void setOnItemLongClickListener(AdapterView.OnItemLongClickListener listener) {
        getListView().setOnItemLongClickListener(listener);
    }

    public void setOnScrollListener(AbsListView.OnScrollListener listener) {
        getListView().setOnScrollListener(listener);
    }

    @Override
    protected boolean isReadyForPullStart() {
        AbsListView list = getListView();
        Adapter adapter = list.getAdapter();
        if (adapter == null || adapter.isEmpty()) {
            return true;
        }
        if (list.getFirstVisiblePosition() != 0) {
            return false;
        }
        View first = list.getChildAt(0);
        return first == null || first.getTop() >= list.getPaddingTop();
    }

    @Override
    protected boolean isReadyForPullEnd() {
        AbsListView list = getListView();
        Adapter adapter = list.getAdapter();
        if (adapter == null || adapter.isEmpty()) {
            return true;
        }
        if (list.getLastVisiblePosition() < list.getCount() - 1) {
            return false;
        }
        View last = list.getChildAt(list.getLastVisiblePosition() - list.getFirstVisiblePosition());
        return last == null || last.getBottom() <= list.getHeight() - list.getPaddingBottom();
    }
}
