/*
 * Callback that receives the TabModel of a tab the user selects.
 */
package com.selvevia.android.callmec.ui.home.main;

import com.selvevia.android.callmec.ui.home.main.model.TabModel;

/**
 * Tab点击监听
 */
public interface TabListener {

    void onTabSelected(TabModel model);
}
