/*
 * Connects FeeDetailActivity's three annotated view fields and its price-rule click to the
 * inflated layout, and disconnects them again in unbind.
 */
package com.selvevia.android.callmec.ui.home.online;

import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

public class FeeDetailActivity_ViewBinding<T extends FeeDetailActivity> implements Unbinder {
    protected T target;
    private View view;

    /**
     * Each lookup throws an exception naming the field if the view is absent from source; the
     * single clickable view forwards debounced clicks to target.onClick.
     */
    public FeeDetailActivity_ViewBinding(final T target, View source) {
        this.target = target;
        target.mFeeTypeTv = Utils.findRequiredViewAsType(source, 2131296581, "field 'mFeeTypeTv'", TextView.class);
        target.mPriceDetailLv = Utils.findRequiredViewAsType(source, 2131296995, "field 'mPriceDetailLv'", ListView.class);
        target.mTotalFee = Utils.findRequiredViewAsType(source, 2131297240, "field 'mTotalFee'", TextView.class);
        this.view = Utils.findRequiredView(source, 2131296998, "method 'onClick'");
        this.view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onClick(p0);
            }
        });
    }

    @Override
    public void unbind() {
        // A second unbind finds target null and throws; clearing the fields and the listener frees
        // the activity from the view tree.
        T target = this.target;
        if (target == null) {
            throw new IllegalStateException("Bindings already cleared.");
        } else {
            target.mFeeTypeTv = null;
            target.mPriceDetailLv = null;
            target.mTotalFee = null;
            this.view.setOnClickListener(null);
            this.view = null;
            this.target = null;
            return;
        }
    }
}
