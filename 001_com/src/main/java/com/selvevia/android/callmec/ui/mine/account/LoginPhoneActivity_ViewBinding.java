/*
 * ButterKnife view binding for LoginPhoneActivity. The constructor finds each required view in the
 * source, casts it and stores it in the activity's fields, then attaches debounced click listeners
 * that forward to the activity's onClick for five views. The clickable views are also kept here so
 * unbind can detach their listeners, clear the activity's fields and mark the binding as released.
 */
package com.selvevia.android.callmec.ui.mine.account;

import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.selvevia.android.callmec.R;

public class LoginPhoneActivity_ViewBinding<T extends LoginPhoneActivity> implements Unbinder {
    /**
     * Nulled by unbind, which is how a second unbind is detected.
     */
    protected T target;
    /**
     * Held only so unbind can remove the click listeners.
     */
    private View nextStepView;
    private View thirdLoginView;
    private View optionView;
    private View agreementView;
    private View privacyView;

    public LoginPhoneActivity_ViewBinding(final T target, View source) {
        this.target = target;

        // Throws if the id is missing or the view has a different type. The description string is
        // used in that error message.
        target.mInputHintTv = Utils.findRequiredViewAsType(source, R.id.input_hint_tv, "field 'mInputHintTv'", TextView.class);
        target.mPropagandaTv = Utils.findRequiredViewAsType(source, R.id.propaganda_tv, "field 'mPropagandaTv'", TextView.class);
        target.mPropagandaMoreTv = Utils.findRequiredViewAsType(source, R.id.propaganda_more_tv, "field 'mPropagandaMoreTv'", TextView.class);
        target.mPhone = Utils.findRequiredViewAsType(source, R.id.phone, "field 'mPhone'", EditText.class);
        // A view that is both a field and a click target is looked up once and then cast, so the
        // field and the listener refer to the same instance.
        View nextStep = Utils.findRequiredView(source, R.id.next_step, "field 'mNextStep' and method 'onClick'");
        target.mNextStep = Utils.castView(nextStep, R.id.next_step, "field 'mNextStep'", TextView.class);
        nextStepView = nextStep;
        // ButterKnife's debouncing listener drops a repeat click that arrives before the previous
        // one has been handled, which keeps a double tap from submitting twice.
        nextStep.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onClick(v);
            }
        });
        View thirdLogin = Utils.findRequiredView(source, R.id.third_login_tv, "field 'mThridLoginTv' and method 'onClick'");
        target.mThridLoginTv = Utils.castView(thirdLogin, R.id.third_login_tv, "field 'mThridLoginTv'", TextView.class);
        thirdLoginView = thirdLogin;
        thirdLogin.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onClick(v);
            }
        });
        target.mPlaceholderV = Utils.findRequiredView(source, R.id.placeholder_v, "field 'mPlaceholderV'");
        View option = Utils.findRequiredView(source, R.id.option_tv, "field 'mOptionTv' and method 'onClick'");
        target.mOptionTv = Utils.castView(option, R.id.option_tv, "field 'mOptionTv'", TextView.class);
        optionView = option;
        option.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onClick(v);
            }
        });
        // The agreement and privacy views get only a click handler and no activity field.
        agreementView = Utils.findRequiredView(source, R.id.agreement_tv, "method 'onClick'");
        agreementView.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onClick(v);
            }
        });
        privacyView = Utils.findRequiredView(source, R.id.privacy_tv, "method 'onClick'");
        privacyView.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onClick(v);
            }
        });
    }

    @Override
    public void unbind() {
        T target = this.target;
        // Calling unbind twice throws instead of silently doing nothing.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");

        target.mInputHintTv = null;
        target.mPropagandaTv = null;
        target.mPropagandaMoreTv = null;
        target.mPhone = null;
        target.mNextStep = null;
        target.mThridLoginTv = null;
        target.mPlaceholderV = null;
        target.mOptionTv = null;

        // Removing the listeners drops their references to the activity along with these views.
        nextStepView.setOnClickListener(null);
        nextStepView = null;
        thirdLoginView.setOnClickListener(null);
        thirdLoginView = null;
        optionView.setOnClickListener(null);
        optionView = null;
        agreementView.setOnClickListener(null);
        agreementView = null;
        privacyView.setOnClickListener(null);
        privacyView = null;

        this.target = null;
    }
}
