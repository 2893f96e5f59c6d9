/*
 * Supplies BaseFragment with content inflated from base_layout_fragment_list and keeps the
 * pull-to-refresh list and the space holder in protected fields for subclasses. These fields are
 * set only after createContentView has run during onCreateView.
 */
package com.evriza.platform.base;

import android.view.View;
import android.widget.ImageView;

import com.evriza.platform.R;
import com.evriza.platform.widget.pulltorefresh.PullToRefreshSwipeListView;

public abstract class BaseListFragment extends BaseFragment {

    protected PullToRefreshSwipeListView listView;
    protected View spaceHolder;

    @Override
    public View createContentView() {
        View contentView = View.inflate(getActivity(), R.layout.base_layout_fragment_list, null);
        listView = (PullToRefreshSwipeListView) contentView.findViewById(R.id.pull_to_refresh_list);
        ImageView imageView = (ImageView) contentView.findViewById(R.id.page_top);
        spaceHolder = contentView.findViewById(R.id.space_holder);
       return contentView;
    }



}
