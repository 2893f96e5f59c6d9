/*
 * Binds TaxiConfirmCallActivity's views from the inflated layout and routes their clicks to its
 * onClick. Each clickable view gets a DebouncingOnClickListener that forwards to target.onClick,
 * and the view is kept in a field so unbind can detach it. The constructor calls the base binding
 * first. unbind calls super.unbind() before nulling the target's fields and clearing each
 * listener.
 */
package com.selvevia.android.callmec.ui.home.taxi;

import android.view.View;
import android.widget.TextView;

import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.selvevia.android.callmec.R;
import com.selvevia.android.callmec.ui.base.BaseShadowActivity_ViewBinding;

public class TaxiConfirmCallActivity_ViewBinding<T extends TaxiConfirmCallActivity> extends BaseShadowActivity_ViewBinding<T> {

    public TaxiConfirmCallActivity_ViewBinding(final T target, View source) {
        super(target, source);

        // findRequiredView fails when the id is missing from the layout, and the description
        // string goes into its error message. mWrapper gets no listener.
        target.mWrapper = Utils.findRequiredView(source, R.id.time_wrapper, "field 'mWrapper'");
        View view;
        // A view that is both a field and a click target is found once, cast to TextView for the
        // field and kept for unbinding.
        view = Utils.findRequiredView(source, R.id.t_time_now, "field 'mNow' and method 'onClick'");
        target.mNow = Utils.castView(view, R.id.t_time_now, "field 'mNow'", TextView.class);
        nowView = view;
        // The listener forwards to the single onClick, which switches on the clicked view's id.
        view.setOnClickListener(new DebouncingOnClickListener() {
            public void doClick(View clickedView) {
                target.onClick(clickedView);
            }
        });
        view = Utils.findRequiredView(source, R.id.t_time_appoint, "field 'mAppoint' and method 'onClick'");
        target.mAppoint = Utils.castView(view, R.id.t_time_appoint, "field 'mAppoint'", TextView.class);
        appointView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            public void doClick(View clickedView) {
                target.onClick(clickedView);
            }
        });
        view = Utils.findRequiredView(source, R.id.time, "field 'mTime' and method 'onClick'");
        target.mTime = Utils.castView(view, R.id.time, "field 'mTime'", TextView.class);
        timeView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            public void doClick(View clickedView) {
                target.onClick(clickedView);
            }
        });
        view = Utils.findRequiredView(source, R.id.t_can_pick, "field 'mPick' and method 'onClick'");
        target.mPick = Utils.castView(view, R.id.t_can_pick, "field 'mPick'", TextView.class);
        pickView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            public void doClick(View clickedView) {
                target.onClick(clickedView);
            }
        });
        // mHelpCall and mFee are looked up with a type check only and get no listener here.
        target.mHelpCall = Utils.findRequiredViewAsType(source, R.id.t_call_anyone, "field 'mHelpCall'", TextView.class);
        target.mFee = Utils.findRequiredViewAsType(source, R.id.fee_int, "field 'mFee'", TextView.class);
        view = Utils.findRequiredView(source, R.id.confirm_call, "field 'mConfirmCall' and method 'onClick'");
        target.mConfirmCall = Utils.castView(view, R.id.confirm_call, "field 'mConfirmCall'", TextView.class);
        confirmView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            public void doClick(View clickedView) {
                target.onClick(clickedView);
            }
        });

        // The remaining views have no field on the activity; they are bound only to forward
        // clicks.
        view = Utils.findRequiredView(source, R.id.back, "method 'onClick'");
        closeView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View clickedView) {
                target.onClick(clickedView);
            }
        });
        view = Utils.findRequiredView(source, R.id.sub_fee_int, "method 'onClick'");
        pickToggleView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View clickedView) {
                target.onClick(clickedView);
            }
        });
        // The activity's onClick maps ids 2131296686 and 2131296582 to openHelpContact and
        // showIntTipPicker.
        view = Utils.findRequiredView(source, 2131296686, "method 'onClick'");
        helpView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View clickedView) {
                target.onClick(clickedView);
            }
        });
        view = Utils.findRequiredView(source, 2131296582, "method 'onClick'");
        feeView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View clickedView) {
                target.onClick(clickedView);
            }
        });
        // The activity handles this id the same as confirm_call, by calling onRefresh.
        view = Utils.findRequiredView(source, 2131296414, "method 'onClick'");
        confirmAltView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View clickedView) {
                target.onClick(clickedView);
            }
        });
    }

    /**
     * These are held only so unbind can remove the listeners.
     */
    private View nowView;
    private View appointView;
    private View timeView;
    private View pickView;
    private View confirmView;
    private View closeView;
    private View pickToggleView;
    private View helpView;
    private View feeView;
    private View confirmAltView;

    @Override
    public void unbind() {
        // target is read into a local before super.unbind() and used afterwards to clear the
        // activity's fields.
        T target = this.target;
        super.unbind();
        target.mWrapper = null;
        target.mNow = null;
        target.mAppoint = null;
        target.mTime = null;
        target.mPick = null;
        target.mHelpCall = null;
        target.mFee = null;
        target.mConfirmCall = null;
        // Each listener is removed and its reference dropped, so the views no longer forward to
        // the activity.
        nowView.setOnClickListener(null);
        nowView = null;
        appointView.setOnClickListener(null);
        appointView = null;
        timeView.setOnClickListener(null);
        timeView = null;
        pickView.setOnClickListener(null);
        pickView = null;
        confirmView.setOnClickListener(null);
        confirmView = null;
        closeView.setOnClickListener(null);
        closeView = null;
        pickToggleView.setOnClickListener(null);
        pickToggleView = null;
        helpView.setOnClickListener(null);
        helpView = null;
        feeView.setOnClickListener(null);
        feeView = null;
        confirmAltView.setOnClickListener(null);
        confirmAltView = null;


    }
}
