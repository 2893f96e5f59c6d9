/*
 * Assigns PositionSelectActivity's mLocation from the view with id location in source, and fails
 * if that view is missing or is not a LocationView. unbind clears the field and the target, and
 * throws IllegalStateException if it is called a second time.
 */
package com.selvevia.android.callmec.ui.common;

import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.selvevia.android.callmec.R;
import com.selvevia.android.callmec.ui.home.express.LocationView;

public class PositionSelectActivity_ViewBinding<T extends PositionSelectActivity> implements Unbinder {
    protected T target;

    public PositionSelectActivity_ViewBinding(T target, View source) {
        this.target = target;

        target.mLocation = Utils.findRequiredViewAsType(source, R.id.location, "field 'mLocation'", LocationView.class);
    }

    @Override
    public void unbind() {
        T target = this.target;
        if (target == null) throw new IllegalStateException("Bindings already cleared.");

        target.mLocation = null;

        this.target = null;
    }
}
