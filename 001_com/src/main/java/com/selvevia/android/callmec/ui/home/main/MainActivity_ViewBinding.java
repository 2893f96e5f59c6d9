/*
 * Binds MainActivity's views by id from a root view and routes five clickable views to the
 * activity's onCLick, following ButterKnife's generated pattern. The constructor looks up each
 * required view, which fails if an id is missing, and keeps each clickable view in a field so
 * unbind can remove its listener. unbind nulls every bound field on the activity. A second call
 * throws.
 */
package com.selvevia.android.callmec.ui.home.main;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.amap.api.maps.TextureMapView;
import com.evriza.platform.widget.ScrollerForbidViewPager;
import com.selvevia.android.callmec.R;
import com.selvevia.android.callmec.ui.home.main.widget.ScrollTabView;

/**
 * Holds the clickable views for unbind. Only title and message also have activity fields; the side
 * bar, phone and function nav views exist only here.
 */
public class MainActivity_ViewBinding<T extends MainActivity> implements Unbinder {
    protected T target;
    private View telView;
    private View functionNavView;
    private View sideBarView;
    private View titleView;
    private View messageView;

    public MainActivity_ViewBinding(final T target, View source) {
        this.target = target;

        View view;
        // findRequiredView throws when the id is absent, and the description string only goes into
        // that error message.
        view = Utils.findRequiredView(source, R.id.iv_title, "field 'mTitle' and method 'onCLick'");
        target.mTitle = Utils.castView(view, R.id.iv_title, "field 'mTitle'", TextView.class);
        titleView = view;
        // The debouncing listener drops repeat taps until the main thread moves on, so a rapid
        // double tap reaches onCLick once.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onCLick(p0);
            }
        });
        // Plain View fields need no cast. Typed fields go through findRequiredViewAsType, which
        // also checks the class.
        target.mMessageDot = Utils.findRequiredView(source, R.id.home_message_dot, "field 'mMessageDot'");
        target.mHomeHeaderWrapper = Utils.findRequiredView(source, R.id.home_hearder_wrapper, "field 'mHomeHeaderWrapper'");
        target.mHomeHeader = Utils.findRequiredView(source, R.id.home_header, "field 'mHomeHeader'");
        target.mTabWrapper = Utils.findRequiredView(source, R.id.ll_tab_wrapper, "field 'mTabWrapper'");
        target.mScrollTab = Utils.findRequiredViewAsType(source, R.id.home_scroll_tab, "field 'mScrollTab'", ScrollTabView.class);
        target.mViewPager = Utils.findRequiredViewAsType(source, R.id.view_pager, "field 'mViewPager'", ScrollerForbidViewPager.class);
        view = Utils.findRequiredView(source, R.id.iv_msg, "field 'mMessage' and method 'onCLick'");
        target.mMessage = Utils.castView(view, R.id.iv_msg, "field 'mMessage'", ImageView.class);
        messageView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onCLick(p0);
            }
        });
        target.mMapView = Utils.findRequiredViewAsType(source, R.id.map_view, "field 'mMapView'", TextureMapView.class);
        target.mLeftMenu = Utils.findRequiredView(source, R.id.left_menu_wrapper, "field 'mLeftMenu'");
        target.mFunctionContent = Utils.findRequiredView(source, R.id.function_content, "field 'mFunctionContent'");
        target.mStatusBar = Utils.findRequiredView(source, R.id.status_bar, "field 'mStatusBar'");
        // Views bound only for their click have no activity field, so the binding keeps the
        // reference itself for unbind.
        view = Utils.findRequiredView(source, R.id.iv_side_bar, "method 'onCLick'");
        sideBarView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onCLick(v);
            }
        });

        view = Utils.findRequiredView(source, R.id.img_tel, "method 'onCLick'");
        telView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onCLick(v);
            }
        });

        view = Utils.findRequiredView(source, R.id.function_nav, "method 'onCLick'");
        functionNavView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onCLick(v);
            }
        });
    }

    @Override
    public void unbind() {
        T target = this.target;
        // The target reference doubles as the bound flag, so a repeat unbind fails instead of
        // touching released views.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");


        // Nulls every field set in the constructor, so the activity holds no view references after
        // unbinding.
        target.mTitle = null;
        target.mMessageDot = null;
        target.mHomeHeaderWrapper = null;
        target.mHomeHeader = null;
        target.mTabWrapper = null;
        target.mScrollTab = null;
        target.mViewPager = null;
        target.mMessage = null;
        target.mMapView = null;
        target.mLeftMenu = null;
        target.mFunctionContent = null;
        target.mStatusBar = null;

        // Listeners are removed before the references are dropped; otherwise the views would keep
        // calling into the activity.
        titleView.setOnClickListener(null);
        titleView = null;
        messageView.setOnClickListener(null);
        messageView = null;
        sideBarView.setOnClickListener(null);
        sideBarView = null;
        telView.setOnClickListener(null);
        telView = null;
        functionNavView.setOnClickListener(null);
        functionNavView = null;

        this.target = null;
    }
}
