/*
 * Password step of login for a phone number passed in through "key_phone". A watcher enables the
 * next-step button while the password field has text. Clicking it runs AccountHelper validation
 * and then a type-1 login. Success also closes LoginPhoneActivity, so back navigation does not
 * return to number entry. The two links open LoginCodeActivity with login type 2 for SMS login or
 * 0 for a forgotten password.
 */
package com.selvevia.android.callmec.ui.mine.account;

import android.content.Context;
import android.content.Intent;
import android.graphics.Paint;
import android.text.Editable;
import android.text.TextUtils;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.evriza.platform.util.ActivityCollector;
import com.evriza.platform.util.ResourceUtils;
import com.evriza.platform.widget.SimpleTextWatcher;
import com.selvevia.android.callmec.R;
import com.selvevia.android.callmec.data.api.params.LoginParam;
import com.selvevia.android.callmec.ui.base.AppThemeActivity;

public class PasswordLoginActivity extends AppThemeActivity {
    /**
     * Read from the intent in onContentAdded. It is null if the caller passed no phone, and that
     * null is then sent as the login name.
     */
    private String phone;
    @BindView(R.id.input_hint_tv)
    TextView mInputHintTv;
    @BindView(R.id.password_et)
    EditText mPasswordEt;
    @BindView(R.id.forget_password_tv)
    TextView mForgetPasswordTv;
    @BindView(R.id.next_step)
    TextView mNextStep;
    @BindView(R.id.sms_login_tv)
    TextView mSmsLoginTv;

    /**
     * Same empty or non-empty toggling as the phone screen, applied to the password field.
     */
    private void initPasswordWatcher() {
        SimpleTextWatcher watcher = new SimpleTextWatcher() {
            @Override
            public void afterTextChanged(Editable s) {
                super.afterTextChanged(s);
                if (TextUtils.isEmpty(s)) {
                    mInputHintTv.setVisibility(View.VISIBLE);
                    mNextStep.setEnabled(false);
                } else {
                    mNextStep.setEnabled(true);
                    mInputHintTv.setVisibility(View.GONE);
                }
            }
        };
        mPasswordEt.addTextChangedListener(watcher);
    }

    /**
     * Hides the keyboard first, then sends the phone as login name with the typed text passed
     * through AccountHelper.decryptPassword. Failure shows the message and keeps the screen open
     * for another try.
     */
    private void loginWithPassword() {
        hideKeyboard();
        LoginParam params = new LoginParam();
        params.loginType = 1;
        params.loginName = phone;
        params.password = AccountHelper.decryptPassword(mPasswordEt.getText().toString());
        AccountHelper.performLogin(this, params, new AccountHelper.LoginCallback() {
            @Override
            public void onStart() {
                showProgressDialog(true);
            }

            @Override
            public void onSuccess(Object result) {
                // Closes the phone-entry screen held by ActivityCollector before finishing this
                // one.
                ActivityCollector.getInstance().finishActivity(LoginPhoneActivity.class);
                finish();
            }

            @Override
            public void onFailure(int code, String message) {
                showToast(message);
                hideKeyboard();
            }
        });
    }

    /**
     * Passes the phone along with the chosen login type for LoginCodeActivity to act on.
     */
    private void openLoginCode(int loginType) {
        Intent intent = new Intent(this, LoginCodeActivity.class);
        intent.putExtra("key_login_type", loginType);
        intent.putExtra("key_phone", phone);
        startActivity(intent);
    }

    @Override
    protected View getContentView() {
        return inflate(R.layout.activity_login_password);
    }

    /**
     * Does nothing if there is no input method service, or if the window's soft input mode is set
     * to stay hidden. Otherwise it hides the keyboard only when some view has focus, because it
     * needs that view's window token.
     */
    public void hideKeyboard() {
        InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        if (imm != null) {
            if (getWindow().getAttributes().softInputMode == WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN) {
                // 键盘保持隐藏状态
                return;
            }
            if (getCurrentFocus() != null) {
                imm.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
            }
        }
    }

    @OnClick({R.id.forget_password_tv, R.id.next_step, R.id.sms_login_tv})
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.next_step:
                // The second field argument is null, so only the one password field is checked,
                // and login runs only when that check passes.
                if (AccountHelper.validatePasswordInputs(this, mPasswordEt, null)) {
                    loginWithPassword();
                }
                break;
            case R.id.sms_login_tv:
                openLoginCode(2);
                break;
            case R.id.forget_password_tv:
                openLoginCode(0);
                break;
            default:
                break;
        }

    }

    @Override
    protected void onContentAdded() {
        setContentBackground(ResourceUtils.getColor(R.color.white));
        // setFlags replaces every paint flag with just the underline flag, which removes
        // anti-aliasing, so the next line turns it back on. The same pair is applied to the SMS
        // link.
        mForgetPasswordTv.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);
        mForgetPasswordTv.getPaint().setAntiAlias(true);
        mSmsLoginTv.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);
        mSmsLoginTv.getPaint().setAntiAlias(true);
        phone = getIntent().getStringExtra("key_phone");
        initPasswordWatcher();
    }
}
