/*
 * ButterKnife view binding for PasswordLoginActivity. It finds and casts the required views into
 * the activity's fields, and routes clicks on the forget-password, next-step and SMS-login views
 * through debounced listeners to the activity's onClick. unbind removes those listeners and clears
 * the fields, and a second call throws.
 */
package com.selvevia.android.callmec.ui.mine.account;

import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.selvevia.android.callmec.R;

public class PasswordLoginActivity_ViewBinding<T extends PasswordLoginActivity> implements Unbinder {
    /**
     * Cleared by unbind, and a null value marks the binding as already released.
     */
    protected T target;
    private View forgetPasswordView;
    private View nextStepView;
    private View smsLoginView;

    public PasswordLoginActivity_ViewBinding(final T target, View source) {
        this.target = target;

        // The hint and password field are bound without click handlers.
        target.mInputHintTv = Utils.findRequiredViewAsType(source, R.id.input_hint_tv, "field 'mInputHintTv'", TextView.class);
        target.mPasswordEt = Utils.findRequiredViewAsType(source, R.id.password_et, "field 'mPasswordEt'", EditText.class);
        View forgetPassword = Utils.findRequiredView(source, R.id.forget_password_tv, "field 'mForgetPasswordTv' and method 'onClick'");
        target.mForgetPasswordTv = Utils.castView(forgetPassword, R.id.forget_password_tv, "field 'mForgetPasswordTv'", TextView.class);
        forgetPasswordView = forgetPassword;
        forgetPassword.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onClick(v);
            }
        });
        View nextStep = Utils.findRequiredView(source, R.id.next_step, "field 'mNextStep' and method 'onClick'");
        target.mNextStep = Utils.castView(nextStep, R.id.next_step, "field 'mNextStep'", TextView.class);
        nextStepView = nextStep;
        nextStep.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onClick(v);
            }
        });
        View smsLogin = Utils.findRequiredView(source, R.id.sms_login_tv, "field 'mSmsLoginTv' and method 'onClick'");
        target.mSmsLoginTv = Utils.castView(smsLogin, R.id.sms_login_tv, "field 'mSmsLoginTv'", TextView.class);
        smsLoginView = smsLogin;
        smsLogin.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onClick(v);
            }
        });
    }

    @Override
    public void unbind() {
        T target = this.target;
        // Guards against releasing the same binding twice.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");

        target.mInputHintTv = null;
        target.mPasswordEt = null;
        target.mForgetPasswordTv = null;
        target.mNextStep = null;
        target.mSmsLoginTv = null;

        // Removing the listeners drops their references to the activity along with these views.
        forgetPasswordView.setOnClickListener(null);
        forgetPasswordView = null;
        nextStepView.setOnClickListener(null);
        nextStepView = null;
        smsLoginView.setOnClickListener(null);
        smsLoginView = null;

        this.target = null;
    }
}
