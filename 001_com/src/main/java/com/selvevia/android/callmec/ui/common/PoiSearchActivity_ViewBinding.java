/*
 * Connects PoiSearchActivity's search box and its two lists to the views with matching ids in
 * source, and releases them later. The constructor fails if a required view is missing or of
 * another type. unbind nulls the three fields and may be called only once; a second call throws
 * IllegalStateException.
 */
package com.selvevia.android.callmec.ui.common;

import android.view.View;
import android.widget.EditText;
import android.widget.ListView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.selvevia.android.callmec.R;

public class PoiSearchActivity_ViewBinding<T extends PoiSearchActivity> implements Unbinder {
    protected T target;

    public PoiSearchActivity_ViewBinding(T target, View source) {
        this.target = target;

        target.etSearch = Utils.findRequiredViewAsType(source, R.id.et_search, "field 'etSearch'", EditText.class);
        target.lvPoiSearch = Utils.findRequiredViewAsType(source, R.id.lv_poi_search, "field 'lvPoiSearch'", ListView.class);
        target.lvPoiHistory = Utils.findRequiredViewAsType(source, R.id.lv_poi_history, "field 'lvPoiHistory'", ListView.class);
    }

    @Override
    public void unbind() {
        T target = this.target;
        if (target == null) throw new IllegalStateException("Bindings already cleared.");

        target.etSearch = null;
        target.lvPoiSearch = null;
        target.lvPoiHistory = null;

        this.target = null;
    }
}
