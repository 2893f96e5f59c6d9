/*
 * Base for the home pager fragments. Each one carries the TabModel it was made for and reports a
 * numeric type, and by default it says it needs no location.
 */
package com.selvevia.android.callmec.ui.home.main.fragment;

import com.evriza.platform.base.BaseFragment;
import com.selvevia.android.callmec.ui.home.main.model.TabModel;

public abstract class BasicHomeFragment extends BaseFragment {
    private TabModel tab;

    public TabModel getTab() {
        return tab;
    }

    public void setTab(TabModel tab) {
        this.tab = tab;
    }

    public abstract int getFragmentType();

    public boolean isLocationRequired() {
        return false;
    }
}
