/*
 * Puts the single list view into InvoiceRecordActivity.mListView by resource id and clears it on
 * unbind. The lookup throws if the layout lacks list_view.
 */
package com.selvevia.android.callmec.ui.mine.invoice;

import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.evriza.platform.widget.pulltorefresh.PullToRefreshSwipeListView;
import com.selvevia.android.callmec.R;

public class InvoiceRecordActivity_ViewBinding<T extends InvoiceRecordActivity> implements Unbinder {
    protected T target;

    public InvoiceRecordActivity_ViewBinding(T target, View source) {
        this.target = target;

        target.mListView = Utils.findRequiredViewAsType(source, R.id.list_view, "field 'mListView'", PullToRefreshSwipeListView.class);
    }

    @Override
    public void unbind() {
        T target = this.target;
        // target is set to null at the end of unbind, so a second call stops here with an
        // IllegalStateException.
        if (target == null) {
            throw new IllegalStateException("Bindings already cleared.");
        }

        target.mListView = null;

        this.target = null;
    }
}
