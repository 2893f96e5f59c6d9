package com.evriza.platform.widget.stickylistheaders;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.FrameLayout;

import com.evriza.platform.widget.swipelistview.SwipeListView;

/**
 * A frame around a SwipeListView that pins the header of the topmost visible row's section over
 * the top of the list. The header changes when a row of another section scrolls to the top.
 */
public class StickyListHeadersListView extends FrameLayout {

    private final SwipeListView list;
    private StickyListHeadersAdapter adapter;
    private View header;
    private long headerId = -1;
    private AbsListView.OnScrollListener onScrollListener;

    public StickyListHeadersListView(Context context, AttributeSet attrs) {
        super(context);
        // The attributes go to the list, so swipe settings in the layout apply to it.
        list = new SwipeListView(context, attrs);
        list.setId(View.NO_ID);
        addView(list, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        list.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
                if (onScrollListener != null) {
                    onScrollListener.onScrollStateChanged(view, scrollState);
                }
            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
                updateHeader(firstVisibleItem - list.getHeaderViewsCount());
                if (onScrollListener != null) {
                    onScrollListener.onScroll(view, firstVisibleItem, visibleItemCount, totalItemCount);
                }
            }
        });
    }

    public SwipeListView getWrappedList() {
        return list;
    }

    public boolean isSwipeEnabled() {
        return list.isSwipeMode();
    }

    public void setAdapter(StickyListHeadersAdapter adapter) {
        this.adapter = adapter;
        headerId = -1;
        list.setAdapter(adapter);
        updateHeader(list.getFirstVisiblePosition() - list.getHeaderViewsCount());
    }

    public StickyListHeadersAdapter getAdapter() {
        return adapter;
    }

    public void setOnScrollListener(AbsListView.OnScrollListener listener) {
        onScrollListener = listener;
    }

    /**
     * Shows the header of the section that position (an adapter position) belongs to, or none
     * when the list is empty or position lies outside the adapter's rows.
     */
    private void updateHeader(int position) {
        if (adapter == null || position < 0 || position >= adapter.getCount()) {
            if (header != null) {
                header.setVisibility(View.GONE);
            }
            headerId = -1;
            return;
        }
        long id = adapter.getHeaderId(position);
        if (header != null && id == headerId) {
            header.setVisibility(View.VISIBLE);
            return;
        }
        headerId = id;
        View newHeader = adapter.getHeaderView(position, header, this);
        if (newHeader != header) {
            if (header != null) {
                removeView(header);
            }
            header = newHeader;
            addView(header, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT));
        }
        header.setVisibility(View.VISIBLE);
    }
}
