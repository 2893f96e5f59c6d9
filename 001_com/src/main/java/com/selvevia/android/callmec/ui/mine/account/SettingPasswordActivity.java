/*
 * Screen where the user enters a new password twice and then logs in with it. The phone number and
 * secret key arrive as intent extras. AccountHelper.validatePasswordInputs checks the input before
 * a password-type LoginParam is sent through AccountHelper.performLogin. On success, the screen
 * closes the password-login and phone-login screens and then itself.
 */
package com.selvevia.android.callmec.ui.mine.account;

import android.text.Editable;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.evriza.platform.util.ActivityCollector;
import com.evriza.platform.widget.SimpleTextWatcher;
import com.selvevia.android.callmec.R;
import com.selvevia.android.callmec.data.api.params.LoginParam;
import com.selvevia.android.callmec.ui.base.AppThemeActivity;

/**
 * 设置密码界面
 */
public class SettingPasswordActivity extends AppThemeActivity {

    @BindView(R.id.password_et)
    EditText mPasswordEt;

    @BindView(R.id.password_again_et)
    EditText mPasswordAgainEt;

    @BindView(R.id.login)
    TextView mNextStep;

    @BindView(R.id.hint_password_tv)
    TextView mInputHintTv;

    @BindView(R.id.hint_password_again_tv)
    TextView mInputHintAgainTv;

    private String secretKey;
    private String phoneNumber;

    @Override
    protected View getContentView() {
        return inflate(R.layout.activity_reset_password);
    }

    /**
     * The extras read here may be null if the launching intent did not supply them; they are
     * copied unchanged into LoginParam on submit.
     */
    @Override
    protected void onContentAdded() {
        // 设置输入提示，输入后自动隐藏
        secretKey = getIntent().getStringExtra("key_secret");
        phoneNumber = getIntent().getStringExtra("key_phone");
        AccountHelper.bindHintVisibility(mPasswordEt, mInputHintTv);
        AccountHelper.bindHintVisibility(mPasswordAgainEt, mInputHintAgainTv);
        // These watchers are added after the AccountHelper ones, so each edit runs two watchers
        // that set the same hint visibility. The second watcher also refreshes the button.
        addPasswordWatchers();
    }

    private void addPasswordWatchers() {
        mPasswordEt.addTextChangedListener(new SimpleTextWatcher() {
            @Override
            public void afterTextChanged(Editable s) {
                super.afterTextChanged(s);
                mInputHintTv.setVisibility(TextUtils.isEmpty(s) ? View.VISIBLE : View.GONE);
                updateNextStepEnabled();
            }
        });
        mPasswordAgainEt.addTextChangedListener(new SimpleTextWatcher() {
            @Override
            public void afterTextChanged(Editable s) {
                super.afterTextChanged(s);
                mInputHintAgainTv.setVisibility(TextUtils.isEmpty(s) ? View.VISIBLE : View.GONE);
                updateNextStepEnabled();
            }
        });
    }

    /**
     * Enabled only when neither hint is visible, that is, when both fields hold text. Whether the
     * two values match is left to validatePasswordInputs on click.
     */
    private void updateNextStepEnabled() {
        mNextStep.setEnabled(mInputHintTv.getVisibility() != View.VISIBLE && mInputHintAgainTv.getVisibility() != View.VISIBLE);
    }

    /**
     * When validation fails, AccountHelper has already shown a toast and no request is sent.
     */
    @OnClick(R.id.login)
    public void onClick() {
        if (!AccountHelper.validatePasswordInputs(this, mPasswordEt, mPasswordAgainEt)) {
            return;
        }

        // A loginType of 0 routes the request to MemberRepository.loginByPassword. The password
        // field carries the output of AccountHelper.decryptPassword rather than the typed text.
        LoginParam param = new LoginParam();
        param.loginType = 0;
        param.loginName = phoneNumber;
        param.secretKey = secretKey;
        param.password = AccountHelper.decryptPassword(mPasswordEt.getText().toString());
        AccountHelper.performLogin(this, param, new AccountHelper.LoginCallback() {
            @Override
            public void onStart() {
                showProgressDialog(true);
            }

            @Override
            public void onSuccess(Object data) {
                // Both earlier login screens are closed through ActivityCollector before this
                // activity finishes.
                ActivityCollector.getInstance().finishActivity(PasswordLoginActivity.class);
                ActivityCollector.getInstance().finishActivity(LoginPhoneActivity.class);
                finish();
            }

            @Override
            public void onFailure(int code, String message) {
                showToast(message);
            }
        });
    }
}
