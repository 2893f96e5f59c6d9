/*
 * Connects RegisterActivity's annotated fields and click handler to the views of an inflated
 * layout, in the ButterKnife style. The constructor finds each view by id under the source view,
 * casts it to the field's type and assigns it to the target. For the seven clickable ids it also
 * attaches a debouncing listener that forwards to target.onClick, and keeps the view so the
 * listener can be removed later. unbind clears every field and listener and may run only once.
 */
package com.selvevia.android.callmec.ui.mine.account;

import android.view.View;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.selvevia.android.callmec.R;

/**
 * T lets the same binder serve RegisterActivity or any subclass of it.
 */
public class RegisterActivity_ViewBinding<T extends RegisterActivity> implements Unbinder {
    /**
     * Non-null until unbind, which uses it to detect a second call.
     */
    protected T target;

    /**
     * Views that received click listeners, kept only so unbind can detach them.
     */
    private View view2131296615;
    private View view2131296910;
    private View view2131296779;
    private View view2131297032;
    private View view2131297384;
    private View view2131296718;
    private View view2131297001;

    /**
     * If a required view is missing from source or has the wrong type, the Utils lookups throw,
     * quoting the description that names the field or method.
     */
    public RegisterActivity_ViewBinding(final T target, View source) {
        this.target = target;

        View view;
        target.mInputSmsTv = Utils.findRequiredViewAsType(source, R.id.tv_title_center, "field 'mInputSmsTv'", TextView.class);
        target.mSmsCodeEt = Utils.findRequiredViewAsType(source, R.id.et_username, "field 'mSmsCodeEt'", EditText.class);
        // This view is both a field and a click target, so it is looked up once, cast for the
        // field and stored for unbind.
        view = Utils.findRequiredView(source, R.id.tv_get_code, "field 'mGetCodeTv' and method 'onClick'");
        target.mGetCodeTv = Utils.castView(view, R.id.tv_get_code, "field 'mGetCodeTv'", TextView.class);
        view2131296615 = view;
        // The debouncing listener ignores repeat clicks that arrive before its reset runs on the
        // main thread. It then calls the activity's single onClick, which switches on the view id.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onClick(v);
            }
        });
        target.mSendCodeTipTv = Utils.findRequiredViewAsType(source, R.id.tv_title_subtitle, "field 'mSendCodeTipTv'", TextView.class);
        target.mInputHintPassTv = Utils.findRequiredViewAsType(source, R.id.tv_login_phone_hint, "field 'mInputHintPassTv'", TextView.class);
        target.mPasswordEt = Utils.findRequiredViewAsType(source, R.id.et_phone, "field 'mPasswordEt'", EditText.class);
        target.mInputHintPassAgainTv = Utils.findRequiredViewAsType(source, R.id.register_confirm_password_hint, "field 'mInputHintPassAgainTv'", TextView.class);
        target.mPasswordAgainEt = Utils.findRequiredViewAsType(source, R.id.et_register_password, "field 'mPasswordAgainEt'", EditText.class);
        view = Utils.findRequiredView(source, R.id.cb_option, "field 'mOptionTv' and method 'onClick'");
        target.mOptionTv = Utils.castView(view, R.id.cb_option, "field 'mOptionTv'", TextView.class);
        view2131296910 = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onClick(v);
            }
        });
        view = Utils.findRequiredView(source, R.id.tv_legal_terms, "field 'mLegalTermsTv' and method 'onClick'");
        target.mLegalTermsTv = Utils.castView(view, R.id.tv_legal_terms, "field 'mLegalTermsTv'", TextView.class);
        view2131296779 = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onClick(v);
            }
        });
        view = Utils.findRequiredView(source, R.id.tv_register_title, "field 'mRegisterLoginTv' and method 'onClick'");
        target.mRegisterLoginTv = Utils.castView(view, R.id.tv_register_title, "field 'mRegisterLoginTv'", TextView.class);
        view2131297032 = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onClick(v);
            }
        });
        view = Utils.findRequiredView(source, R.id.register_get_code_voice_tv, "field 'mVoiceTv' and method 'onClick'");
        target.mVoiceTv = Utils.castView(view, R.id.register_get_code_voice_tv, "field 'mVoiceTv'", TextView.class);
        view2131297384 = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onClick(v);
            }
        });
        target.mPassRl = Utils.findRequiredViewAsType(source, R.id.register_pass_fl, "field 'mPassRl'", FrameLayout.class);
        // Views bound without a type argument stay plain View fields.
        target.mPassDriverV = Utils.findRequiredView(source, R.id.register_pass_driver_v, "field 'mPassDriverV'");
        target.mPassAgainRl = Utils.findRequiredViewAsType(source, R.id.register_confirm_password_fl, "field 'mPassAgainRl'", FrameLayout.class);
        target.mPassDriverAgainV = Utils.findRequiredView(source, R.id.register_confirm_password_driver_v, "field 'mPassDriverAgainV'");
        target.mInvitationCodeRl = Utils.findRequiredView(source, R.id.invitation_code_rl, "field 'mInvitationCodeRl'");
        target.mInvitationCodeTv = Utils.findRequiredView(source, R.id.invitation_code_tv, "field 'mInvitationCodeTv'");
        target.mInvitationCodeEt = Utils.findRequiredViewAsType(source, R.id.invitation_code_et, "field 'mInvitationCodeEt'", EditText.class);
        target.mImageCodeFl = Utils.findRequiredViewAsType(source, R.id.image_code_fl, "field 'mImageCodeFl'", FrameLayout.class);
        target.mImageCodeHintTv = Utils.findRequiredViewAsType(source, R.id.image_code_input_hint_tv, "field 'mImageCodeHintTv'", TextView.class);
        target.mImageCodeEt = Utils.findRequiredViewAsType(source, R.id.image_code_et, "field 'mImageCodeEt'", EditText.class);
        view = Utils.findRequiredView(source, R.id.image_code_iv, "field 'mImageCodeIv' and method 'onClick'");
        target.mImageCodeIv = Utils.castView(view, R.id.image_code_iv, "field 'mImageCodeIv'", ImageView.class);
        view2131296718 = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onClick(v);
            }
        });
        target.mImageCodeDriver = Utils.findRequiredView(source, R.id.image_code_driver_v, "field 'mImageCodeDriver'");
        // This id has no field; it is bound only so its clicks reach onClick.
        view = Utils.findRequiredView(source, R.id.registered_terms_service_tv, "method 'onClick'");
        view2131297001 = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onClick(v);
            }
        });
    }

    @Override
    public void unbind() {
        T target = this.target;
        // A second unbind throws instead of silently doing nothing.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        // After the fields are nulled, the activity's countdown tick sees mGetCodeTv as null and
        // skips its update.
        target.mInputSmsTv = null;
        target.mSmsCodeEt = null;
        target.mGetCodeTv = null;
        target.mSendCodeTipTv = null;
        target.mInputHintPassTv = null;
        target.mPasswordEt = null;
        target.mInputHintPassAgainTv = null;
        target.mPasswordAgainEt = null;
        target.mOptionTv = null;
        target.mLegalTermsTv = null;
        target.mRegisterLoginTv = null;
        target.mVoiceTv = null;
        target.mPassRl = null;
        target.mPassDriverV = null;
        target.mPassAgainRl = null;
        target.mPassDriverAgainV = null;
        target.mInvitationCodeRl = null;
        target.mInvitationCodeTv = null;
        target.mInvitationCodeEt = null;
        target.mImageCodeFl = null;
        target.mImageCodeHintTv = null;
        target.mImageCodeEt = null;
        target.mImageCodeIv = null;
        target.mImageCodeDriver = null;

        // Removing the listeners drops each view's reference to the target through the anonymous
        // listener.
        view2131296615.setOnClickListener(null);
        view2131296615 = null;
        view2131296910.setOnClickListener(null);
        view2131296910 = null;
        view2131296779.setOnClickListener(null);
        view2131296779 = null;
        view2131297032.setOnClickListener(null);
        view2131297032 = null;
        view2131297384.setOnClickListener(null);
        view2131297384 = null;
        view2131296718.setOnClickListener(null);
        view2131296718 = null;
        view2131297001.setOnClickListener(null);
        view2131297001 = null;
    }
}
