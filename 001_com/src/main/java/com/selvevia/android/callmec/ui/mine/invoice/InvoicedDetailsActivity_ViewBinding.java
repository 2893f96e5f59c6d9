/*
 * Puts every view used by InvoicedDetailsActivity into its fields by resource id. Taps on textMore
 * go through a debouncing listener to the activity's onClick(View). Each lookup throws if the id
 * is missing, so activity_invoiced_details must contain all of them. unbind nulls every field,
 * detaches the one listener through the binding's own saved reference and clears target, so a
 * second call throws.
 */
package com.selvevia.android.callmec.ui.mine.invoice;

import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.selvevia.android.callmec.R;

/**
 * Binds the views and click listener of {@link InvoicedDetailsActivity}.
 */
public class InvoicedDetailsActivity_ViewBinding<T extends InvoicedDetailsActivity> implements Unbinder {

    /**
     * Activity being bound; nulled at the end of unbind to mark the bindings as cleared.
     */
    protected T target;
    /**
     * Kept so the listener can be removed after target.textMore has been nulled.
     */
    private View textMoreView;

    public InvoicedDetailsActivity_ViewBinding(final T target, View source) {
        this.target = target;

        target.tv_company = Utils.findRequiredViewAsType(source, R.id.tv_company, "field 'tv_company'", TextView.class);
        target.tv_taxpayer = Utils.findRequiredViewAsType(source, R.id.tv_taxpayer, "field 'tv_taxpayer'", TextView.class);
        target.tv_content = Utils.findRequiredViewAsType(source, R.id.tv_content, "field 'tv_content'", TextView.class);
        target.tv_amount = Utils.findRequiredViewAsType(source, R.id.tv_amount, "field 'tv_amount'", TextView.class);
        target.tv_remarks = Utils.findRequiredViewAsType(source, R.id.tv_remarks, "field 'tv_remarks'", TextView.class);
        target.tv_opening_bank = Utils.findRequiredViewAsType(source, R.id.tv_opening_bank, "field 'tv_opening_bank'", TextView.class);
        target.tv_card_number = Utils.findRequiredViewAsType(source, R.id.tv_card_number, "field 'tv_card_number'", TextView.class);
        target.tv_address = Utils.findRequiredViewAsType(source, R.id.tv_address, "field 'tv_address'", TextView.class);
        target.tv_phone = Utils.findRequiredViewAsType(source, R.id.tv_phone, "field 'tv_phone'", TextView.class);
        target.tv_mailbox = Utils.findRequiredViewAsType(source, R.id.tv_mailbox, "field 'tv_mailbox'", TextView.class);
        // The row containers are bound as plain Views because the activity only changes their
        // visibility.
        target.ll_remarks = Utils.findRequiredView(source, R.id.ll_remarks, "field 'll_remarks'");
        target.ll_opening_bank = Utils.findRequiredView(source, R.id.ll_opening_bank, "field 'll_opening_bank'");
        target.ll_card_number = Utils.findRequiredView(source, R.id.ll_card_number, "field 'll_card_number'");
        target.ll_area = Utils.findRequiredView(source, R.id.ll_area, "field 'll_area'");
        target.llPhone = Utils.findRequiredView(source, R.id.llPhone, "field 'llPhone'");
        View view;
        // The error text names both the field and the click method, since a missing textMore would
        // break both.
        view = Utils.findRequiredView(source, R.id.textMore, "field 'textMore' and method 'onClick'");
        // castView checks that the view is a TextView, which the activity needs because it calls
        // setText on textMore.
        target.textMore = Utils.castView(view, R.id.textMore, "field 'textMore'", TextView.class);
        textMoreView = view;
        // The listener captures target, so it must be detached in unbind to release the activity.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onClick(v);
            }
        });
        target.viewLine0 = Utils.findRequiredView(source, R.id.viewLine0, "field 'viewLine0'");
        target.viewLine1 = Utils.findRequiredView(source, R.id.viewLine1, "field 'viewLine1'");
        target.viewLine2 = Utils.findRequiredView(source, R.id.viewLine2, "field 'viewLine2'");
        target.viewLine3 = Utils.findRequiredView(source, R.id.viewLine3, "field 'viewLine3'");
        target.viewLine4 = Utils.findRequiredView(source, R.id.viewLine4, "field 'viewLine4'");
        target.viewLine5 = Utils.findRequiredView(source, R.id.viewLine5, "field 'viewLine5'");
        target.viewLine6 = Utils.findRequiredView(source, R.id.viewLine6, "field 'viewLine6'");
        target.viewLineArea = Utils.findRequiredView(source, R.id.viewLineArea, "field 'viewLineArea'");
        target.viewLinePhone = Utils.findRequiredView(source, R.id.viewLinePhone, "field 'viewLinePhone'");
    }

    @Override
    public void unbind() {
        T target = this.target;
        // Guards against a second unbind, which would otherwise fail on the already nulled
        // textMoreView.
        if (target == null) {
            throw new IllegalStateException("Bindings already cleared.");
        }

        target.tv_company = null;
        target.tv_taxpayer = null;
        target.tv_content = null;
        target.tv_amount = null;
        target.tv_remarks = null;
        target.tv_opening_bank = null;
        target.tv_card_number = null;
        target.tv_address = null;
        target.tv_phone = null;
        target.tv_mailbox = null;
        target.ll_remarks = null;
        target.ll_opening_bank = null;
        target.ll_card_number = null;
        target.ll_area = null;
        target.llPhone = null;
        target.textMore = null;
        target.viewLine0 = null;
        target.viewLine1 = null;
        target.viewLine2 = null;
        target.viewLine3 = null;
        target.viewLine4 = null;
        target.viewLine5 = null;
        target.viewLine6 = null;
        target.viewLineArea = null;
        target.viewLinePhone = null;
        // The saved reference is used here because target.textMore was already set to null above.
        textMoreView.setOnClickListener(null);
        textMoreView = null;

        this.target = null;
    }
}
