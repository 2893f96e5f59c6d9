/*
 * Wires MsgCenterActivity's back button to its onClick method, and removes that listener on
 * unbind.
 */
package com.selvevia.android.callmec.ui.home.msg;

import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.selvevia.android.callmec.R;

public class MsgCenterActivity_ViewBinding<T extends MsgCenterActivity> implements Unbinder {
    protected T target;

    private View backwardView;

    public MsgCenterActivity_ViewBinding(final T target, View source) {
        this.target = target;

        View view;
        view = Utils.findRequiredView(source, R.id.btn_backward, "method 'onClick'");
        this.backwardView = view;
        // DebouncingOnClickListener drops rapid repeat clicks, so quick taps do not call finish
        // several times.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onClick(v);
            }
        });
    }

    @Override
    public void unbind() {
        // Unbind may run only once. The listener is cleared before the target reference is
        // dropped.
        if (this.target == null) throw new IllegalStateException("Bindings already cleared.");
        this.backwardView.setOnClickListener(null);
        this.backwardView = null;

        this.target = null;
    }
}
