package com.evriza.platform.base;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.evriza.platform.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * BaseTabActivity: a title bar over a row of tabs, each tab a fragment in a pager. Subclasses
 * call {@link #setupTabs} from onContentAdded.
 */
public abstract class BaseTabActivity extends BaseActivity {

    protected ViewPager mViewPager;
    private LinearLayout mTabContainer;
    private final List<Fragment> mFragments = new ArrayList<>();

    @Override
    protected View getContentView() {
        View content = inflate(R.layout.base_activity_tab);
        mTabContainer = (LinearLayout) content.findViewById(R.id.txt_content);
        mViewPager = (ViewPager) content.findViewById(R.id.view_pager);
        return content;
    }

    /**
     * Builds one tab per title.
     *
     * @param titles         the tab titles, in order
     * @param fragmentClasses the fragment class of each tab, same order as the titles
     * @param arguments      the arguments of each tab by position; null, or a missing position,
     *                       gives that fragment no arguments
     */
    public void setupTabs(String[] titles, List<Class> fragmentClasses, HashMap<Integer, Bundle> arguments) {
        mFragments.clear();
        mTabContainer.removeAllViews();
        for (int i = 0; i < titles.length; i++) {
            Bundle args = arguments == null ? null : arguments.get(i);
            mFragments.add(Fragment.instantiate(this, fragmentClasses.get(i).getName(), args));

            View item = inflate(R.layout.base_tab_item);
            item.setLayoutParams(new LinearLayout.LayoutParams(0,
                    LinearLayout.LayoutParams.MATCH_PARENT, 1));
            ((TextView) item.findViewById(R.id.title_item_text)).setText(titles[i]);
            final int position = i;
            item.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    mViewPager.setCurrentItem(position);
                }
            });
            mTabContainer.addView(item);
        }

        mViewPager.setOffscreenPageLimit(Math.max(1, titles.length - 1));
        mViewPager.setAdapter(new FragmentPagerAdapter(getSupportFragmentManager()) {
            @Override
            public Fragment getItem(int position) {
                return mFragments.get(position);
            }

            @Override
            public int getCount() {
                return mFragments.size();
            }
        });
        mViewPager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                updateTabStyles(position);
            }
        });
        updateTabStyles(0);
    }

    /**
     * Shows the unread count on a tab; 0 or less hides it, above 99 shows "99+".
     */
    public void setTabBadge(int index, int count) {
        if (mTabContainer == null || index < 0 || index >= mTabContainer.getChildCount()) {
            return;
        }
        TextView badge = (TextView) mTabContainer.getChildAt(index).findViewById(R.id.tab_badge);
        if (count > 0) {
            badge.setText(count > 99 ? "99+" : String.valueOf(count));
            badge.setVisibility(View.VISIBLE);
        } else {
            badge.setVisibility(View.GONE);
        }
    }

    private void updateTabStyles(int selected) {
        for (int i = 0; i < mTabContainer.getChildCount(); i++) {
            View item = mTabContainer.getChildAt(i);
            TextView text = (TextView) item.findViewById(R.id.title_item_text);
            boolean isSelected = i == selected;
            text.setTextColor(getResources().getColor(isSelected ? R.color.common_btn_red_bg : R.color.common_black));
            item.findViewById(R.id.tab_scroll_img).setVisibility(isSelected ? View.VISIBLE : View.INVISIBLE);
        }
    }
}
