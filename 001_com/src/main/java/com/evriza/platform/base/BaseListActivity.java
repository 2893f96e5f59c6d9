/*
 * Gives list screens the base_activity_list layout as their content through getContentView, and
 * initSubView then looks up the pull-to-refresh list inside that layout.
 */
package com.evriza.platform.base;

import android.view.View;

import com.evriza.platform.R;
import com.evriza.platform.widget.pulltorefresh.PullToRefreshSwipeListView;

/**
 * BaseListActivity
 *
 */
public abstract class BaseListActivity extends BaseActivity  {


    @Override
    protected View getContentView() {
        return inflate(R.layout.base_activity_list);
    }

    @Override
    protected void initSubView() {

        PullToRefreshSwipeListView listView = (PullToRefreshSwipeListView) findViewById(R.id.pull_to_refresh_list);

    }

}
