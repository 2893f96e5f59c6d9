/*
 * Controls a tab menu that slides in inside rootView. show() makes the root visible, plays the
 * show animation on the panel and fades a bottom overlay in. hideMenu() plays the hide animation
 * and fades the overlay out; the root turns GONE only when the hide animation ends. Taps on the
 * top image overlay or the bottom overlay both call hideMenu. setTabs creates the list adapter
 * once, then only replaces its tabs and listener. isShowing reads rootView visibility alone, so it
 * stays true while the hide animation runs.
 */
package com.selvevia.android.callmec.ui.home.main.panel;

import android.content.Context;
import android.view.View;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.ListView;

import com.evriza.platform.util.ResourceUtils;
import com.selvevia.android.callmec.R;
import com.selvevia.android.callmec.ui.home.main.TabListener;
import com.selvevia.android.callmec.ui.home.main.adapter.TabGridAdapter;
import com.selvevia.android.callmec.ui.home.main.model.TabModel;
import com.selvevia.android.callmec.util.CommonUtils;

import java.util.List;

public class TabMenuPanel implements View.OnClickListener {

    private View rootView;
    private Context context;

    private ImageView animateOverlay;
    private View panelView;
    private View overlayView;
    private ListView tabListView;
    private Animation showAnimation;
    private Animation hideAnimation;
    private TabGridAdapter tabAdapter;

    public TabMenuPanel(Context context, View rootView) {
        this.rootView = rootView;
        this.context = context;
        initViews();
    }

    public void show() {
        showPanel();
        animateOverlayAlpha(true);
    }

    private void animateOverlayAlpha(boolean visible) {
        AlphaAnimation animation;
        if (visible) {
            // Fading in makes the overlay VISIBLE at the start, so the fade can be seen. Fading
            // out sets it GONE only at the end.
            animation = new AlphaAnimation(0, 1);
            animation.setAnimationListener(new Animation.AnimationListener() {
                @Override
                public void onAnimationStart(Animation animation) {
                    overlayView.setVisibility(View.VISIBLE);
                }

                @Override
                public void onAnimationEnd(Animation animation) {
                }

                @Override
                public void onAnimationRepeat(Animation animation) {
                }
            });
        } else {
            animation = new AlphaAnimation(1, 0);
            animation.setAnimationListener(new Animation.AnimationListener() {
                @Override
                public void onAnimationStart(Animation animation) {

                }

                @Override
                public void onAnimationEnd(Animation animation) {
                    overlayView.setVisibility(View.GONE);
                }

                @Override
                public void onAnimationRepeat(Animation animation) {

                }
            });
        }
        // 330 ms, the same as the panel animations and the hideMenu repeat window.
        animation.setDuration(330);
        overlayView.startAnimation(animation);
    }

    private void initViews() {
        animateOverlay = rootView.findViewById(R.id.ivAnimateOverlay);
        panelView = rootView.findViewById(R.id.llMenuPanel);
        overlayView = rootView.findViewById(R.id.menuBottomOverlay);
        tabListView = rootView.findViewById(R.id.lvTabs);

        animateOverlay.setOnClickListener(this);
        overlayView.setOnClickListener(this);
        // Passes the top bar height dimension to CommonUtils.expandTouchArea for the overlay image
        // that closes the menu.
        CommonUtils.expandTouchArea(animateOverlay,
                ResourceUtils.getDimensionPixelSize(R.dimen.top_bar_height));
    }

    /**
     * Time of the last accepted hideMenu call. It starts at zero, so the first hide always passes.
     * show() never updates it.
     */
    private long lastToggleTime;

    private void showPanel() {
        // A new Animation is loaded on each call and kept in the field, so cancelAnimations acts
        // on the latest one.
        showAnimation = AnimationUtils.loadAnimation(context,
                R.anim.tab_menu_show);
        showAnimation.setDuration(330L);
        showAnimation.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
            }

            @Override
            public void onAnimationEnd(Animation animation) {

            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }
        });
        // The root must be visible before the panel animates, or the animation is not drawn.
        rootView.setVisibility(View.VISIBLE);
        panelView.startAnimation(showAnimation);
    }

    private void hidePanel() {
        hideAnimation = AnimationUtils.loadAnimation(context,
                R.anim.tab_menu_hide);
        hideAnimation.setDuration(330L);
        hideAnimation.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
            }

            @Override
            public void onAnimationEnd(Animation animation) {
                rootView.setVisibility(View.GONE);
            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }
        });
        panelView.startAnimation(hideAnimation);
    }

    /**
     * Cancels only the panel animations. The overlay fade is not stored, so it keeps running.
     */
    public void cancelAnimations() {

        if (showAnimation != null) {
            showAnimation.cancel();
        }

        if (hideAnimation != null) {
            hideAnimation.cancel();
        }
    }

    /**
     * No animation. Running panel animations are not canceled here, so a pending hide end still
     * sets the root GONE again.
     */
    public void hideImmediately() {
        overlayView.setVisibility(View.GONE);
        rootView.setVisibility(View.GONE);
    }

    public void hideMenu() {
        long cur = System.currentTimeMillis();
        // ignore repeated taps while the hide animation is still running
        if (cur - lastToggleTime < 330) {

            return;
        }
        lastToggleTime = cur;
        hidePanel();
        animateOverlayAlpha(false);
    }

    public boolean isShowing() {
        return rootView.getVisibility() == View.VISIBLE;
    }

    @Override
    public void onClick(View v) {
        hideMenu();
    }

    public void setTabs(List<TabModel> tabs, TabListener listener) {
        // The first call creates the adapter and attaches it. Later calls reuse it through
        // setTabs, so the ListView keeps the same adapter. The listener is set on every call and
        // replaces the previous one.
        if (tabAdapter == null) {
            tabAdapter = new TabGridAdapter(context, tabs);
            tabListView.setAdapter(tabAdapter);
        } else {
            tabAdapter.setTabs(tabs);
        }

        tabAdapter.setListener(listener);
    }
}
