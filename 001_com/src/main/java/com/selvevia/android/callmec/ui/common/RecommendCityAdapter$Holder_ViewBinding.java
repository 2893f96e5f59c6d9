/*
 * Fills the name label of a RecommendCityAdapter row holder from the view with id hot_city_name,
 * which must exist and be a TextView. unbind nulls the label and the target; a second call throws
 * IllegalStateException.
 */
package com.selvevia.android.callmec.ui.common;

import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.selvevia.android.callmec.R;

public class RecommendCityAdapter$Holder_ViewBinding<T extends RecommendCityAdapter.Holder> implements Unbinder {
    protected T target;

    public RecommendCityAdapter$Holder_ViewBinding(T target, View source) {
        this.target = target;

        target.name = Utils.findRequiredViewAsType(source, R.id.hot_city_name, "field 'name'", TextView.class);
    }

    @Override
    public void unbind() {
        T target = this.target;
        if (target == null) throw new IllegalStateException("Bindings already cleared.");

        target.name = null;

        this.target = null;
    }
}
