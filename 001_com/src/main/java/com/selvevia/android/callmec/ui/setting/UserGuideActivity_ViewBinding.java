/*
 * Connects UserGuideActivity's three guide rows: each one is looked up, cast to RelativeLayout,
 * stored in the activity, and given a debouncing click listener that forwards to onViewClicked.
 * The binding keeps its own reference to each row so unbind can detach the listeners. unbind
 * clears the fields, the listeners and the target, and a second call throws.
 */
package com.selvevia.android.callmec.ui.setting;

import android.view.View;
import android.widget.RelativeLayout;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.selvevia.android.callmec.R;

public class UserGuideActivity_ViewBinding<T extends UserGuideActivity> implements Unbinder {
    /**
     * Set to null by unbind. A later unbind call sees the null and throws.
     */
    protected T target;
    /**
     * These three View fields exist only so unbind can remove the listeners.
     */
    private View carView;

    private View expressView;

    private View sevenBusinessView;

    public UserGuideActivity_ViewBinding(final T target, View source) {
        this.target = target;

        // One lookup serves both the field and the listener. The description string appears in the
        // exception if rlCar is missing or is not a RelativeLayout.
        View view = Utils.findRequiredView(source, R.id.rlCar, "field 'rlCar' and method 'onViewClicked'");
        target.rlCar = Utils.castView(view, R.id.rlCar, "field 'rlCar'", RelativeLayout.class);
        carView = view;
        // The debouncing listener drops a repeat tap that arrives before the previous one is
        // handled, so a double tap cannot open two web pages. It captures target, which the
        // activity then handles by view id.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onViewClicked(p0);
            }
        });
        view = Utils.findRequiredView(source, R.id.rlExpress, "field 'rlExpress' and method 'onViewClicked'");
        target.rlExpress = Utils.castView(view, R.id.rlExpress, "field 'rlExpress'", RelativeLayout.class);
        expressView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onViewClicked(p0);
            }
        });
        view = Utils.findRequiredView(source, R.id.rlSevenBusiness, "field 'rlSevenBusiness' and method 'onViewClicked'");
        target.rlSevenBusiness = Utils.castView(view, R.id.rlSevenBusiness, "field 'rlSevenBusiness'", RelativeLayout.class);
        sevenBusinessView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onViewClicked(p0);
            }
        });
    }

    @Override
    public void unbind() {
        T target = this.target;
        // This guard runs before anything is cleared, so a repeated unbind changes nothing.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        target.rlCar = null;
        target.rlExpress = null;
        target.rlSevenBusiness = null;

        // Listeners are removed before the references are dropped, because each one holds the
        // activity through its captured target.
        carView.setOnClickListener(null);
        carView = null;
        expressView.setOnClickListener(null);
        expressView = null;
        sevenBusinessView.setOnClickListener(null);
        sevenBusinessView = null;

        // Cleared last, so the guard above rejects any later call.
        this.target = null;
    }
}
