/*
 * Binds the list view and its empty placeholder into a ThirdAccountActivity and clears them again
 * on unbind. There are no click listeners, so the target is the only state kept. A second unbind
 * throws.
 */
package com.selvevia.android.callmec.ui.setting;

import android.view.View;
import android.widget.ListView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.selvevia.android.callmec.R;

public class ThirdAccountActivity_ViewBinding<T extends ThirdAccountActivity> implements Unbinder {
    protected T target;

    public ThirdAccountActivity_ViewBinding(T target, View source) {
        this.target = target;

        target.mListView = Utils.findRequiredViewAsType(source, R.id.listview, "field 'mListView'", ListView.class);
        // The empty view is bound as a plain View, so any view type with that id is accepted.
        target.mEmptyV = Utils.findRequiredView(source, R.id.empty_view, "field 'mEmptyV'");
    }

    @Override
    public void unbind() {
        T target = this.target;
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        target.mListView = null;
        target.mEmptyV = null;

        this.target = null;
    }
}
