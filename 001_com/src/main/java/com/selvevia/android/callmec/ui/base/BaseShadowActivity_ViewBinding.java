/*
 * Connects BaseShadowActivity's view fields and its back-button handler to the views of an
 * inflated layout. The constructor looks up each view by id under source and assigns it to the
 * target's field. ButterKnife's required lookups throw when an id is absent or has the wrong type.
 * unbind reverses this by clearing the fields and the click listener, and may run once per
 * binding.
 */
package com.selvevia.android.callmec.ui.base;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.amap.api.maps.TextureMapView;
import com.selvevia.android.callmec.R;

public class BaseShadowActivity_ViewBinding<T extends BaseShadowActivity> implements Unbinder {
    protected T target;

    /**
     * Kept so unbind can detach the click listener from the back button.
     */
    private View backView;

    public BaseShadowActivity_ViewBinding(final T target, View source) {
        this.target = target;

        target.mTitle = Utils.findRequiredViewAsType(source, R.id.title, "field 'mTitle'", TextView.class);
        target.mShadow = Utils.findRequiredView(source, R.id.shadow, "field 'mShadow'");
        target.mMapView = Utils.findRequiredViewAsType(source, R.id.map, "field 'mMapView'", TextureMapView.class);

        View view;
        view = Utils.findRequiredView(source, R.id.back_image, "field 'mBackImage' and method 'onClick'");
        target.mBackImage = Utils.castView(view, R.id.back_image, "field 'mBackImage'", ImageView.class);
        backView = view;
        // The debouncing listener drops rapid repeat taps, so one quick double tap calls onClick
        // once.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View clicked) {
                target.onClick(clicked);
            }
        });
        target.mTitleFl = Utils.findRequiredViewAsType(source, R.id.title_fl, "field 'mTitleFl'", FrameLayout.class);

    }

    @Override
    public void unbind() {
        T target = this.target;
        // A second unbind finds target already null and throws instead of clearing twice.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");

        target.mTitle = null;
        target.mShadow = null;
        target.mMapView = null;
        target.mBackImage = null;
        target.mTitleFl = null;

        // Removing the listener frees the view's reference to the activity, so the activity is not
        // kept alive by the back button.
        backView.setOnClickListener(null);
        backView = null;

        this.target = null;
    }
}
