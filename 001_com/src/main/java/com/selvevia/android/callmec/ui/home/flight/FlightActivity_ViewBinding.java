/*
 * Binds FlightActivity's views with Butter Knife. The constructor finds each required view in
 * source, assigns the activity's fields and sends clicks on four views to target.onClick through
 * debouncing listeners. unbind undoes all of this and clears the target.
 */
package com.selvevia.android.callmec.ui.home.flight;

import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.selvevia.android.callmec.R;

public class FlightActivity_ViewBinding<T extends FlightActivity> implements Unbinder {
    /**
     * Set to null by unbind; a second call to unbind then throws IllegalStateException.
     */
    protected T target;

    /**
     * These four views are kept only so that unbind can remove their click listeners.
     */
    private View viewFlightNum;
    private View viewTimeWrapper;
    private View viewFlightTime;
    private View viewDel;

    public FlightActivity_ViewBinding(final T target, View source) {
        this.target = target;

        View view;
        // findRequiredView throws when the id is missing from source; the description string names
        // the field and method in that error.
        view = Utils.findRequiredView(source, R.id.et_num, "field 'mFlightNum' and method 'onClick'");
        target.mFlightNum = Utils.castView(view, R.id.et_num, "field 'mFlightNum'", EditText.class);
        viewFlightNum = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onClick(v);
            }
        });
        view = Utils.findRequiredView(source, R.id.flight_select_time_wrapper, "field 'mTimeWrapper' and method 'onClick'");
        target.mTimeWrapper = view;
        viewTimeWrapper = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onClick(v);
            }
        });
        view = Utils.findRequiredView(source, R.id.tv_flight_time, "field 'mFlightTime' and method 'onClick'");
        target.mFlightTime = Utils.castView(view, R.id.tv_flight_time, "field 'mFlightTime'", TextView.class);
        viewFlightTime = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onClick(v);
            }
        });
        // The record wrapper and the list are bound as fields only and get no click listener.
        target.mRecordWrapper = Utils.findRequiredView(source, R.id.ll_record_wrapper, "field 'mRecordWrapper'");
        target.mRecords = Utils.findRequiredViewAsType(source, R.id.records, "field 'mRecords'", ListView.class);
        // The delete button has no field; only its click is bound.
        view = Utils.findRequiredView(source, R.id.btn_del, "method 'onClick'");
        viewDel = view;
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
        if (target == null) throw new IllegalStateException("Bindings already cleared.");


        target.mFlightNum = null;
        target.mTimeWrapper = null;
        target.mFlightTime = null;
        target.mRecordWrapper = null;
        target.mRecords = null;

        viewFlightNum.setOnClickListener(null);
        viewFlightNum = null;
        viewTimeWrapper.setOnClickListener(null);
        viewTimeWrapper = null;
        viewFlightTime.setOnClickListener(null);
        viewFlightTime = null;
        viewDel.setOnClickListener(null);
        viewDel = null;

        // Cleared last, after the fields and listeners, so the next unbind call fails the check
        // above.
        this.target = null;
    }
}
