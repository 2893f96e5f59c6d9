/*
 * Binds VerifiedActivity's six fields to their views and sends taps on the certification text, the
 * clear icon and the title close icon to onClick. The three clickable views are kept so that
 * unbind can remove their listeners. unbind then nulls the fields, and a second call throws.
 */
package com.selvevia.android.callmec.ui.mine;

import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.selvevia.android.callmec.R;

/**
 * Generic over the target so that subclasses of VerifiedActivity can reuse these bindings.
 */
public class VerifiedActivity_ViewBinding<T extends VerifiedActivity> implements Unbinder {
    protected T target;
    private View viewTvCertification;
    private View viewIvDelete;
    private View viewIvTitleClose;

    public VerifiedActivity_ViewBinding(final T target, View source) {
        this.target = target;
        // The certification text is both a field and a click target, so the view is looked up
        // once, cast for the field and kept for unbind.
        View viewSource = Utils.findRequiredView(source, R.id.tv_certification, "field 'mCertificationTv' and method 'onClick'");
        target.mCertificationTv = Utils.castView(viewSource, R.id.tv_certification, "field 'mCertificationTv'", TextView.class);
        viewTvCertification = viewSource;
        viewSource.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onClick(v);
            }
        });
        target.mRealNameEdt = Utils.findRequiredViewAsType(source, R.id.et_real_name, "field 'mRealNameEdt'", EditText.class);
        target.mRealIdentificationEdt = Utils.findRequiredViewAsType(source, R.id.et_real_identification, "field 'mRealIdentificationEdt'", EditText.class);
        viewSource = Utils.findRequiredView(source, R.id.iv_delete, "field 'mClearIv' and method 'onClick'");
        target.mClearIv = Utils.castView(viewSource, R.id.iv_delete, "field 'mClearIv'", ImageView.class);
        viewIvDelete = viewSource;
        viewSource.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onClick(v);
            }
        });
        target.mNameTv = Utils.findRequiredViewAsType(source, R.id.tv_name, "field 'mNameTv'", TextView.class);
        target.mIdentificationTv = Utils.findRequiredViewAsType(source, R.id.tv_identification, "field 'mIdentificationTv'", TextView.class);
        // iv_title_close has no field; its view is kept only so unbind can remove its listener.
        viewSource = Utils.findRequiredView(source, R.id.iv_title_close, "method 'onClick'");
        viewIvTitleClose = viewSource;
        viewSource.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onClick(v);
            }
        });
    }

    @Override
    public void unbind() {
        T target = this.target;
        // A second unbind throws here because target is already null.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        target.mCertificationTv = null;
        target.mRealNameEdt = null;
        target.mRealIdentificationEdt = null;
        target.mClearIv = null;
        target.mNameTv = null;
        target.mIdentificationTv = null;

        // Listeners are detached before the view references are dropped, so later taps no longer
        // reach the activity.
        viewTvCertification.setOnClickListener(null);
        viewTvCertification = null;
        viewIvDelete.setOnClickListener(null);
        viewIvDelete = null;
        viewIvTitleClose.setOnClickListener(null);
        viewIvTitleClose = null;
        this.target = null;
    }
}
