/*
 * Supplies a fixed list of home fragments to a ViewPager through the state-saving pager adapter. A
 * null list counts as empty, and restoring saved state is a no-op.
 */
package com.selvevia.android.callmec.ui.home.main.adapter;

import android.os.Parcelable;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;

import com.selvevia.android.callmec.ui.home.main.fragment.BasicHomeFragment;

import java.util.List;

public class HomeFragmentPagerAdapter extends FragmentStatePagerAdapter {
    /**
     * Holds the caller's list by reference, and positions map straight to its indices.
     */
    private List<? extends BasicHomeFragment> fragments;

    public HomeFragmentPagerAdapter(FragmentManager fm, List<? extends BasicHomeFragment> fragments) {
        super(fm);
        this.fragments = fragments;
    }

    /**
     * Skipping the superclass call leaves the adapter's saved fragment states unrestored, so the
     * pager asks getItem for its pages again.
     */
    @Override
    public void restoreState(Parcelable state, ClassLoader loader) {
        // 不恢复已保存的状态
    }

    @Override
    public int getCount() {
        return fragments == null ? 0 : fragments.size();
    }

    @Override
    public BasicHomeFragment getItem(int position) {
        // Callers must pass 0 <= position < getCount(); there is no range check here.
        return fragments.get(position);
    }
}
