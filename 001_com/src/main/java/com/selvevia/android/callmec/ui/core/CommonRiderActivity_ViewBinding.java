/*
 * Binds a CommonRiderActivity layout to the activity's fields and sends clicks on two views to its
 * onClick method. The constructor does every lookup and unbind undoes them. Each lookup uses
 * ButterKnife's required-view helpers, so a missing id fails when binding runs. The two view
 * references kept here exist only so that unbind can detach their listeners.
 */
package com.selvevia.android.callmec.ui.core;

import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.selvevia.android.callmec.R;

public class CommonRiderActivity_ViewBinding<T extends CommonRiderActivity> implements Unbinder {
    protected T target;
    private View addNewSpotView;
    private View confirmLocBtnView;

    public CommonRiderActivity_ViewBinding(final T target, View view) {
        this.target = target;
        View view2 = Utils.findRequiredView(view, R.id.confirm_loc_btn, "field 'mConfirmLocBtn' and method 'onClick'");
        target.mConfirmLocBtn = Utils.castView(view2, R.id.confirm_loc_btn, "field 'mConfirmLocBtn'", TextView.class);
        this.confirmLocBtnView = view2;
        // Both listeners call the same target.onClick, so that method must tell the confirm button
        // and the contact text view apart by the view it receives.
        view2.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onClick(v);
            }
        });
        target.mContactsLv = Utils.findRequiredViewAsType(view, R.id.contacts_lv, "field 'mContactsLv'", ListView.class);
        View view3 = Utils.findRequiredView(view, R.id.get_contact_tv, "method 'onClick'");
        this.addNewSpotView = view3;
        view3.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onClick(v);
            }
        });
    }

    @Override
    public void unbind() {
        T t = this.target;
        // A null target means unbind has already run, so a second call throws instead of clearing
        // anything.
        if (t != null) {
            t.mConfirmLocBtn = null;
            t.mContactsLv = null;
            this.confirmLocBtnView.setOnClickListener(null);
            this.confirmLocBtnView = null;
            this.addNewSpotView.setOnClickListener(null);
            this.addNewSpotView = null;
            this.target = null;
            return;
        }
        throw new IllegalStateException("Bindings already cleared.");
    }
}
