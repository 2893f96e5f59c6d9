/*
 * Binds the two row views of AboutCallingActivity from the given source view into its fields and
 * routes their clicks to its onClick through debouncing listeners. Both ids must be present, or
 * findRequiredView fails in the constructor. unbind clears the fields and listeners once; a second
 * call throws IllegalStateException.
 */
package com.selvevia.android.callmec.ui.setting;

import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.selvevia.android.callmec.R;

public class AboutCallingActivity_ViewBinding<T extends AboutCallingActivity> implements Unbinder {
    protected T target;

    /**
     * Each clicked view is kept so unbind can detach its listener after the target's fields are
     * nulled.
     */
    private View view2131297061;
    private View view2131297053;

    public AboutCallingActivity_ViewBinding(final T target, View source) {
        this.target = target;

        View view;
        view = Utils.findRequiredView(source, R.id.rl_version_introduc, "field 'rl_version_introduc' and method 'onClick'");
        target.rl_version_introduc = view;
        view2131297061 = view;
        // DebouncingOnClickListener filters rapid repeated clicks before calling doClick, so a
        // quick double tap reaches onClick once.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onClick(p0);
            }
        });
        view = Utils.findRequiredView(source, R.id.rl_contact_us, "field 'rl_contact_us' and method 'onClick'");
        target.rl_contact_us = view;
        view2131297053 = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onClick(p0);
            }
        });
    }

    @Override
    public void unbind() {
        T target = this.target;
        // Rejects a second unbind, since the target has already been released.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");

        target.rl_version_introduc = null;
        target.rl_contact_us = null;

        view2131297061.setOnClickListener(null);
        view2131297061 = null;
        view2131297053.setOnClickListener(null);
        view2131297053 = null;

        this.target = null;
    }
}
