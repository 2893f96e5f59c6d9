/*
 * Connects the views of a DrawBillActivity layout to the activity's fields and sends taps on three
 * of them (submit, more, version intro) to the activity's one onClick(View). The constructor finds
 * each view by resource id, and ButterKnife's findRequiredView throws if an id is missing, so the
 * layout must hold every id used here. The binding keeps its own references to the three clickable
 * views. unbind uses them to detach the listeners after it has nulled the activity's fields.
 * Calling unbind a second time throws.
 */
package com.selvevia.android.callmec.ui.mine.invoice;

import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.selvevia.android.callmec.R;

/**
 * Binds the views and click listeners of {@link DrawBillActivity}.
 */
public class DrawBillActivity_ViewBinding<T extends DrawBillActivity> implements Unbinder {

    /**
     * Activity being bound; null after unbind, which is how a repeated unbind is detected.
     */
    protected T target;
    /**
     * Held apart from target.tv_submit so unbind can still reach the view after that field is set
     * to null.
     */
    private View submitView;
    private View moreView;
    private View versionIntroView;

    public DrawBillActivity_ViewBinding(final T target, View source) {
        this.target = target;

        target.tv_amount = Utils.findRequiredViewAsType(source, R.id.tv_amount, "field 'tv_amount'", TextView.class);
        View view;
        // The local view is reused for each clickable view: it is stored in the field, saved for
        // unbind and given the listener.
        view = Utils.findRequiredView(source, R.id.tv_submit, "field 'tv_submit' and method 'onClick'");
        target.tv_submit = Utils.castView(view, R.id.tv_submit, "field 'tv_submit'", TextView.class);
        submitView = view;
        // ButterKnife's debouncing listener ignores further clicks on debounced views until its
        // posted re-enable runs, so a fast double tap calls onClick only once.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onClick(v);
            }
        });
        target.tv_invoice_header = Utils.findRequiredViewAsType(source, R.id.tv_invoice_header, "field 'tv_invoice_header'", TextView.class);
        target.tv_taxpayer = Utils.findRequiredViewAsType(source, R.id.tv_taxpayer, "field 'tv_taxpayer'", TextView.class);
        target.tv_company = Utils.findRequiredViewAsType(source, R.id.tv_company, "field 'tv_company'", TextView.class);
        target.et_taxpayer = Utils.findRequiredViewAsType(source, R.id.et_taxpayer, "field 'et_taxpayer'", EditText.class);
        target.et_mailbox = Utils.findRequiredViewAsType(source, R.id.et_mailbox, "field 'et_mailbox'", EditText.class);
        target.et_company = Utils.findRequiredViewAsType(source, R.id.et_company, "field 'et_company'", EditText.class);
        // rl_more is bound as a plain View with no cast, so any view type with this id is
        // accepted.
        view = Utils.findRequiredView(source, R.id.rl_more, "field 'rl_more' and method 'onClick'");
        target.rl_more = view;
        moreView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onClick(v);
            }
        });
        view = Utils.findRequiredView(source, R.id.rl_version_introduc, "field 'rl_version_introduc' and method 'onClick'");
        target.rl_version_introduc = view;
        versionIntroView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onClick(v);
            }
        });
        target.ll_taxpayer = Utils.findRequiredView(source, R.id.ll_taxpayer, "field 'll_taxpayer'");
        target.ll_company = Utils.findRequiredView(source, R.id.ll_company, "field 'll_company'");
        target.textTypeContent = Utils.findRequiredViewAsType(source, R.id.textTypeContent, "field 'textTypeContent'", TextView.class);
    }

    @Override
    public void unbind() {
        T target = this.target;
        // Without this guard a second unbind would fail later with a NullPointerException on the
        // saved views instead of a clear message.
        if (target == null) {
            throw new IllegalStateException("Bindings already cleared.");
        }

        target.tv_amount = null;
        target.tv_submit = null;
        target.tv_invoice_header = null;
        target.tv_taxpayer = null;
        target.tv_company = null;
        target.et_taxpayer = null;
        target.et_mailbox = null;
        target.et_company = null;
        target.rl_more = null;
        target.rl_version_introduc = null;
        target.ll_taxpayer = null;
        target.ll_company = null;
        target.textTypeContent = null;
        // The anonymous listeners capture target, so clearing them stops the views from holding
        // the activity after unbind.
        submitView.setOnClickListener(null);
        submitView = null;
        moreView.setOnClickListener(null);
        moreView = null;
        versionIntroView.setOnClickListener(null);
        versionIntroView = null;

        this.target = null;
    }
}
