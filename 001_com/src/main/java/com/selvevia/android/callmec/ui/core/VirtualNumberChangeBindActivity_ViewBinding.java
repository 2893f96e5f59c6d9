/*
 * Binds VirtualNumberChangeBindActivity's four view fields and routes clicks on call_tv to its
 * onViewClicked method through a DebouncingOnClickListener. The clicked view is kept in callView
 * so unbind can remove the listener. unbind nulls the fields, detaches the listener and clears
 * target; a second call throws IllegalStateException.
 */
package com.selvevia.android.callmec.ui.core;

import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.selvevia.android.callmec.R;

public class VirtualNumberChangeBindActivity_ViewBinding<T extends VirtualNumberChangeBindActivity>
    implements
        Unbinder
{
    protected T target;

    /**
     * Kept only so unbind can detach the click listener it set.
     */
    private View callView;

    public VirtualNumberChangeBindActivity_ViewBinding(final T target, View view) {
        this.target = target;
        target.mPhoneBindEt = Utils.findRequiredViewAsType(view, R.id.phone_bind_et,
                "field 'mPhoneBindEt'", EditText.class);
        // The description names both the field and the method, so a missing call_tv id reports
        // both.
        View view1 = Utils.findRequiredView(view, R.id.call_tv, "field 'mCallTv' and method" +
                " 'onViewClicked'");
        target.mCallTv = Utils.castView(view1, R.id.call_tv, "field 'mCallTv'", TextView.class);
        callView = view1;
        // The listener captures the final target parameter and calls onViewClicked on it.
        view1.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View source) {
                target.onViewClicked();
            }
        });
        target.mDesIv = Utils.findRequiredViewAsType(view, R.id.des_iv, "field 'mDesIv'",
                ImageView.class);
        target.mContentTv = Utils.findRequiredViewAsType(view, R.id.content_tv, "field " +
                "'mContentTv'", TextView.class);
    }

    @Override
    public void unbind() {
        T target = this.target;
        if (target == null) {
            throw new IllegalStateException("Bindings already cleared.");
        }

        target.mPhoneBindEt = null;
        target.mCallTv = null;
        target.mDesIv = null;
        target.mContentTv = null;

        // Removing the listener stops later clicks from reaching the unbound activity.
        callView.setOnClickListener(null);
        callView = null;

        this.target = null;
    }
}
