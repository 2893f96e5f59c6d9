/*
 * Binds CheckStartEndLocActivity's annotated fields to views found in the given source and
 * forwards clicks on four views to the activity's onClick. Each required lookup names the field or
 * method in its error when the view is missing or has the wrong type. The click views are kept so
 * unbind can remove their listeners. unbind clears every bound field and may run only once.
 */
package com.selvevia.android.callmec.ui.home.express;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.selvevia.android.callmec.R;

public class CheckStartEndLocActivity_ViewBinding<T extends CheckStartEndLocActivity> implements Unbinder {
    protected T target;

    /**
     * These click views are kept only so unbind can detach their listeners.
     */
    private View locationView;

    private View confirmView;

    private View zoomInView;

    private View zoomOutView;

    public CheckStartEndLocActivity_ViewBinding(final T target, View source) {
        this.target = target;

        View view;
        // One view serves both a field and a click binding; mLocationIv is a plain View, so no
        // cast is needed.
        view = Utils.findRequiredView(source, R.id.pickup_location_img, "field 'mLocationIv' and method 'onClick'");
        target.mLocationIv = view;
        locationView = view;
        // DebouncingOnClickListener drops clicks that arrive in quick succession before forwarding
        // to target.onClick.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onClick(v);
            }
        });
        view = Utils.findRequiredView(source, R.id.map_confirm_pickup_location, "field 'mConfirmLocBtn' and method 'onClick'");
        // castView checks that the found view is a TextView before assigning it.
        target.mConfirmLocBtn = Utils.castView(view, R.id.map_confirm_pickup_location, "field 'mConfirmLocBtn'", TextView.class);
        confirmView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onClick(v);
            }
        });
        target.mLocIv = Utils.findRequiredViewAsType(source, R.id.pickup_here_img2, "field 'mLocIv'", ImageView.class);
        target.mHereTv = Utils.findRequiredViewAsType(source, R.id.pickup_here_tv, "field 'mHereTv'", TextView.class);
        target.mHereNameTv = Utils.findRequiredViewAsType(source, R.id.pickup_here_name_tv, "field 'mHereNameTv'", TextView.class);
        target.mTipsTv = Utils.findRequiredViewAsType(source, R.id.bottom_tips_tv, "field 'mTipsTv'", TextView.class);
        // The zoom buttons have no fields; only their click handlers are bound.
        view = Utils.findRequiredView(source, R.id.map_pickup_zoom_in_small, "method 'onClick'");
        zoomInView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onClick(v);
            }
        });
        view = Utils.findRequiredView(source, R.id.map_pickup_zoom_out_small, "method 'onClick'");
        zoomOutView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onClick(v);
            }
        });
    }

    @Override
    public void unbind() {
        T target = this.target;
        // A second call finds target already null and throws, since the bindings were cleared.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        target.mLocationIv = null;
        target.mConfirmLocBtn = null;
        target.mLocIv = null;
        target.mHereTv = null;
        target.mHereNameTv = null;
        target.mTipsTv = null;

        // The forwarding listeners capture target, so they are removed to stop the views from
        // holding the activity.
        locationView.setOnClickListener(null);
        locationView = null;
        confirmView.setOnClickListener(null);
        confirmView = null;
        zoomInView.setOnClickListener(null);
        zoomInView = null;
        zoomOutView.setOnClickListener(null);
        zoomOutView = null;

        this.target = null;
    }
}
