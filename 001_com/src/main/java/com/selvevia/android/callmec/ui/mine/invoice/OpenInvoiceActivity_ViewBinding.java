/*
 * Wires OpenInvoiceActivity's view fields to views found under a root view. Clicks on the
 * record-list, select-all and next-step views are routed to onViewClicked through ButterKnife's
 * DebouncingOnClickListener. The constructor looks up every view as required, so a missing view or
 * a view of the wrong type throws while binding. unbind undoes this by nulling the fields,
 * detaching the three click listeners and dropping the target, and it can run only once.
 */
package com.selvevia.android.callmec.ui.mine.invoice;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.evriza.platform.widget.pulltorefresh.PullToRefreshSwipeListView;
import com.selvevia.android.callmec.R;

public class OpenInvoiceActivity_ViewBinding<T extends OpenInvoiceActivity> implements Unbinder {
    /**
     * Set to null by unbind. A null value marks the bindings as already cleared.
     */
    protected T target;

    /**
     * Holds the three clickable views separately so unbind can still remove their listeners after
     * the activity's fields have been nulled.
     */
    private View viewTvRecordList;
    private View viewMSelectAllTv;
    private View viewTvNextStep;

    public OpenInvoiceActivity_ViewBinding(final T target, View source) {
        this.target = target;

        View view;
        // The description string is used in the error thrown when the view is absent. castView
        // then checks that it is a TextView.
        view = Utils.findRequiredView(source, 2131297325, "field 'tvRecordList' and method 'onViewClicked'");
        target.tvRecordList = Utils.castView(view, 2131297325, "field 'tvRecordList'", TextView.class);
        viewTvRecordList = view;
        // The debouncing listener suppresses rapid repeat clicks, then forwards the clicked view
        // so onViewClicked can switch on its id.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onViewClicked(v);
            }
        });
        // findRequiredViewAsType combines the lookup and the type check for views that have no
        // click handler.
        target.rlTop = Utils.findRequiredViewAsType(source, R.id.rl_top, "field 'rlTop'", RelativeLayout.class);
        target.divideLine = Utils.findRequiredView(source, R.id.divide_line, "field 'divideLine'");
        view = Utils.findRequiredView(source, 2131297093, "field 'mSelectAllTv' and method 'onViewClicked'");
        target.mSelectAllTv = Utils.castView(view, 2131297093, "field 'mSelectAllTv'", TextView.class);
        viewMSelectAllTv = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onViewClicked(v);
            }
        });
        target.tvNumber = Utils.findRequiredViewAsType(source, R.id.tv_number, "field 'tvNumber'", TextView.class);
        target.tvPrice = Utils.findRequiredViewAsType(source, R.id.tv_price, "field 'tvPrice'", TextView.class);
        target.llSelect = Utils.findRequiredViewAsType(source, R.id.ll_select, "field 'llSelect'", LinearLayout.class);
        // Next step goes through the same onViewClicked handler, and that method tells the three
        // views apart by id.
        view = Utils.findRequiredView(source, 2131297312, "field 'tvNextStep' and method 'onViewClicked'");
        target.tvNextStep = Utils.castView(view, 2131297312, "field 'tvNextStep'", TextView.class);
        viewTvNextStep = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onViewClicked(v);
            }
        });
        target.rlBottom = Utils.findRequiredViewAsType(source, R.id.rl_bottom, "field 'rlBottom'", RelativeLayout.class);
        target.mListView = Utils.findRequiredViewAsType(source, R.id.list_view, "field 'mListView'", PullToRefreshSwipeListView.class);
    }

    @Override
    public void unbind() {
        T target = this.target;
        // A second unbind fails here instead of touching views that have already been released.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");

        target.tvRecordList = null;
        target.rlTop = null;
        target.divideLine = null;
        target.mSelectAllTv = null;
        target.tvNumber = null;
        target.tvPrice = null;
        target.llSelect = null;
        target.tvNextStep = null;
        target.rlBottom = null;
        target.mListView = null;

        // Listeners are detached through the saved views, because the matching activity fields are
        // already null by this point.
        viewTvRecordList.setOnClickListener(null);
        viewTvRecordList = null;
        viewMSelectAllTv.setOnClickListener(null);
        viewMSelectAllTv = null;
        viewTvNextStep.setOnClickListener(null);
        viewTvNextStep = null;

        // Dropping the target last makes any later unbind call throw.
        this.target = null;
    }
}
