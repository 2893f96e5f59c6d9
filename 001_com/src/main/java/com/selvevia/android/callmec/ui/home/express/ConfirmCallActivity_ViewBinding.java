/*
 * Finds the confirm-call screen's views inside a source view, puts nine of them in fields of the
 * target, and hooks clicks from nine views up to the target's single onClick method. The
 * constructor does every lookup at once, so each id must already be present in source when it
 * runs. Each clickable view is also kept in a private field so that unbind can reach it later.
 * unbind works in a fixed order: it clears the target fields, then removes the listeners, then
 * drops the target.
 */
package com.selvevia.android.callmec.ui.home.express;

import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

/**
 * Binds ConfirmCallActivity's layout views to its fields and sends nine views' clicks to
 * target.onClick. One binding serves one bind, and unbind may run only once.
 */
public class ConfirmCallActivity_ViewBinding<T extends ConfirmCallActivity> implements Unbinder {
    /**
     * Set in the constructor and cleared only at the end of unbind; unbind reads null here as the
     * sign that the bindings are already gone.
     */
    protected T target;

    /**
     * findRequiredView throws IllegalStateException if an id is absent from source, and the
     * message includes the description string. The cast variants fail if the view is not a
     * TextView, so a layout that no longer matches the fields breaks here, at bind time.
     */
    public ConfirmCallActivity_ViewBinding(final T target, View source) {
        this.target = target;
        View view;
        // mPublish is both a field and a click source: it is looked up once as a plain View, cast
        // for the field, and the uncast reference is kept in publishView for unbind.
        view = Utils.findRequiredView(source, 2131297011, "field 'mPublish' and method 'onClick'");
        target.mPublish = Utils.castView(view, 2131297011, "field 'mPublish'", TextView.class);
        publishView = view;
        // DebouncingOnClickListener drops clicks that arrive before the main thread re-enables it
        // after a handled click, and that flag is shared by all such listeners. A quick double tap
        // therefore reaches onClick once.
        view.setOnClickListener(new butterknife.internal.DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onClick(v);
            }
        });
        // These display-only views get a field but no listener, so unbind only sets them to null.
        target.mUseTime = Utils.findRequiredViewAsType(source, 2131297249, "field 'mUseTime'", TextView.class);
        target.mTripRemarksTv = Utils.findRequiredViewAsType(source, 2131297034, "field 'mTripRemarksTv'", TextView.class);
        target.mRiderPhone = Utils.findRequiredViewAsType(source, 2131296947, "field 'mRiderPhone'", TextView.class);
        target.mPassengerNumTv = Utils.findRequiredViewAsType(source, 2131297089, "field 'mPassengerNumTv'", TextView.class);
        target.mDistance = Utils.findRequiredViewAsType(source, 2131296504, "field 'mDistance'", TextView.class);
        // Same pattern as mPublish: one lookup serves both the mPrice field and the priceView
        // reference used by unbind.
        view = Utils.findRequiredView(source, 2131297012, "field 'mPrice' and method 'onClick'");
        target.mPrice = Utils.castView(view, 2131297012, "field 'mPrice'", TextView.class);
        priceView = view;
        view.setOnClickListener(new butterknife.internal.DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onClick(v);
            }
        });
        target.mStartLoc = Utils.findRequiredViewAsType(source, 2131297154, "field 'mStartLoc'", TextView.class);
        target.mEndLoc = Utils.findRequiredViewAsType(source, 2131296537, "field 'mEndLoc'", TextView.class);
        // This view has no field and only gets a listener. All nine listeners call the same
        // target.onClick, so it must tell them apart by the id of v.
        view = Utils.findRequiredView(source, 2131296371, "method 'onClick'");
        // Kept only so unbind can remove the listener, since the target has no field for this
        // view.
        firstClickView = view;
        view.setOnClickListener(new butterknife.internal.DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onClick(v);
            }
        });
        view = Utils.findRequiredView(source, 2131296946, "method 'onClick'");
        secondClickView = view;
        view.setOnClickListener(new butterknife.internal.DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onClick(v);
            }
        });
        view = Utils.findRequiredView(source, 2131297098, "method 'onClick'");
        thirdClickView = view;
        view.setOnClickListener(new butterknife.internal.DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onClick(v);
            }
        });
        view = Utils.findRequiredView(source, 2131297033, "method 'onClick'");
        fourthClickView = view;
        view.setOnClickListener(new butterknife.internal.DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onClick(v);
            }
        });
        view = Utils.findRequiredView(source, 2131297156, "method 'onClick'");
        fifthClickView = view;
        view.setOnClickListener(new butterknife.internal.DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onClick(v);
            }
        });
        view = Utils.findRequiredView(source, 2131296539, "method 'onClick'");
        sixthClickView = view;
        view.setOnClickListener(new butterknife.internal.DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onClick(v);
            }
        });
        view = Utils.findRequiredView(source, 2131296390, "method 'onClick'");
        seventhClickView = view;
        view.setOnClickListener(new butterknife.internal.DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onClick(v);
            }
        });
    }

    /**
     * Throws if called again. Each stored view field must be non-null here, which holds only once
     * the constructor has finished.
     */
    @Override
    public void unbind() {
        T target = this.target;
        if (target == null) throw new IllegalStateException("Bindings already cleared.");

        target.mPublish = null;
        target.mUseTime = null;
        target.mTripRemarksTv = null;
        target.mRiderPhone = null;
        target.mPassengerNumTv = null;
        target.mDistance = null;
        target.mPrice = null;
        target.mStartLoc = null;
        target.mEndLoc = null;

        // Removing the listeners matters as well as clearing the fields: each anonymous listener
        // captures target, so a view that kept one would keep the target reachable.
        publishView.setOnClickListener(null);
        publishView = null;
        priceView.setOnClickListener(null);
        priceView = null;
        firstClickView.setOnClickListener(null);
        firstClickView = null;
        secondClickView.setOnClickListener(null);
        secondClickView = null;
        thirdClickView.setOnClickListener(null);
        thirdClickView = null;
        fourthClickView.setOnClickListener(null);
        fourthClickView = null;
        fifthClickView.setOnClickListener(null);
        fifthClickView = null;
        sixthClickView.setOnClickListener(null);
        sixthClickView = null;
        seventhClickView.setOnClickListener(null);
        seventhClickView = null;

        // Clearing target last makes a later unbind call fail at the null check instead of running
        // again over views it has already cleared.
        this.target = null;
    }

    /**
     * Uncast references to all nine views that receive a listener. publishView and priceView point
     * at the same objects as mPublish and mPrice until unbind runs.
     */
    private View publishView;
    private View priceView;
    private View firstClickView;
    private View secondClickView;
    private View thirdClickView;
    private View fourthClickView;
    private View fifthClickView;
    private View sixthClickView;
    private View seventhClickView;
}
