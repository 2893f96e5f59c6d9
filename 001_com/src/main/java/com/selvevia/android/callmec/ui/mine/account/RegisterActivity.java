/*
 * Runs the registration screen for a phone number passed in the launching intent. On start it asks
 * the server whether an SMS code can be sent. If an earlier send is still cooling down it resumes
 * the countdown; otherwise it loads the image-code config, which must be loaded before any SMS or
 * voice code is requested. Text watchers show or hide each field's hint and enable the submit
 * button. Submit validates the inputs and then registers with one of two login parameter sets,
 * chosen by the entry flag. One countdown timer gates resending and is cancelled on destroy.
 */
package com.selvevia.android.callmec.ui.mine.account;

import android.content.Intent;
import android.graphics.Paint;
import android.os.CountDownTimer;
import android.text.Editable;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.evriza.platform.api.callback.ResultBean;
import com.evriza.platform.config.callback.ResponseCallback;
import com.evriza.platform.util.ActivityCollector;
import com.evriza.platform.util.ImageLoadUtil;
import com.evriza.platform.util.ResourceUtils;
import com.evriza.platform.util.ToastUtil;
import com.evriza.platform.widget.SimpleTextWatcher;
import com.selvevia.android.callmec.R;
import com.selvevia.android.callmec.consts.WebUrls;
import com.selvevia.android.callmec.data.api.beans.CheckSmsSend;
import com.selvevia.android.callmec.data.api.beans.CodeOpenBean;
import com.selvevia.android.callmec.data.api.params.LoginParam;
import com.selvevia.android.callmec.data.remote.CommonApi;
import com.selvevia.android.callmec.data.remote.MemberRepository;
import com.selvevia.android.callmec.ui.base.AppThemeActivity;
import com.selvevia.android.callmec.ui.base.BaseBrowseActivity;

/**
 * 注册页面
 */
public class RegisterActivity extends AppThemeActivity {

    /**
     * Each hint view below is shown only while its paired input is empty; updateLoginButtonState
     * reads these visibilities instead of the inputs' text.
     */
    @BindView(R.id.tv_title_center)
    TextView mInputSmsTv; //验证码提示
    @BindView(R.id.et_username)
    EditText mSmsCodeEt; //验证码
    @BindView(R.id.tv_get_code)
    TextView mGetCodeTv; //获取验证码
    @BindView(R.id.tv_title_subtitle)
    TextView mSendCodeTipTv; //验证码发送提示
    @BindView(R.id.tv_login_phone_hint)
    TextView mInputHintPassTv; //密码提示
    @BindView(R.id.et_phone)
    EditText mPasswordEt; //密码
    @BindView(R.id.register_confirm_password_hint)
    TextView mInputHintPassAgainTv; //确认密码提示
    @BindView(R.id.et_register_password)
    EditText mPasswordAgainEt; //确认密码
    /**
     * Its selected state, toggled in onClick, records agreement to the terms and is checked by
     * validateInput.
     */
    @BindView(R.id.cb_option)
    TextView mOptionTv;
    @BindView(R.id.tv_legal_terms)
    TextView mLegalTermsTv; //法律条款
    @BindView(R.id.tv_register_title)
    TextView mRegisterLoginTv; //注册提交
    @BindView(R.id.register_get_code_voice_tv)
    TextView mVoiceTv; //语音验证码
    @BindView(R.id.register_pass_fl)
    FrameLayout mPassRl; //密码父容器
    @BindView(R.id.register_pass_driver_v)
    View mPassDriverV; //密码分割线
    @BindView(R.id.register_confirm_password_fl)
    FrameLayout mPassAgainRl; //再次密码父容器
    @BindView(R.id.register_confirm_password_driver_v)
    View mPassDriverAgainV; //再次密码分割线
    @BindView(R.id.invitation_code_rl)
    View mInvitationCodeRl;//邀请码父容器
    @BindView(R.id.invitation_code_tv)
    View mInvitationCodeTv;//邀请码提示
    @BindView(R.id.invitation_code_et)
    EditText mInvitationCodeEt;//邀请码输入框
    @BindView(R.id.image_code_fl)
    FrameLayout mImageCodeFl; //图形验证码父容器
    @BindView(R.id.image_code_input_hint_tv)
    TextView mImageCodeHintTv; //图形验证码提示
    @BindView(R.id.image_code_et)
    EditText mImageCodeEt; //图形验证码输入框
    @BindView(R.id.image_code_iv)
    ImageView mImageCodeIv; //图形验证码
    @BindView(R.id.image_code_driver_v)
    View mImageCodeDriver; //图形验证码底部分割线

    /**
     * At most one timer runs: startCountdown cancels any previous one and onDestroy cancels the
     * last.
     */
    private CountDownTimer countDownTimer;
    /**
     * Defaults to 120000 ms (120 s) and is overwritten by the server in requestSmsCheck. It is the
     * countdown length after a successful send and the fallback when startCountdown gets a
     * non-positive length.
     */
    private long expireMillis = 120000L; //获取验证码时间
    /**
     * Set only when the image-code config request returns data; while false, tapping a send link
     * loads the config instead of sending.
     */
    private boolean imageCodeEnabled; //图形验证码配置是否已加载

    private boolean fromEntry;
    /**
     * Read from the intent only when fromEntry is true, and sent only by registerByEntry.
     */
    private String authCode;

    @Override
    protected View getContentView() {
        return inflate(R.layout.activity_register);
    }

    @Override
    protected void onContentAdded() {
        setTitle(R.string.register);

        Intent intent = getIntent();
        // phone must be set here, before requestSmsCheck uses it in its request.
        phone = intent.getStringExtra("key_phone");

        mVoiceTv.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);
        fromEntry = intent.getBooleanExtra("key_entry", false);
        if (fromEntry) {
            authCode = intent.getStringExtra("key_auth_code");
        }
        // Watchers are attached before any request, so hint visibility tracks the inputs from the
        // start.
        bindTextWatchers();
        requestSmsCheck();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (countDownTimer != null) {
            countDownTimer.cancel();
            countDownTimer = null;
        }
    }

    /**
     * Only the SMS code and both password watchers call updateLoginButtonState, so the image and
     * invitation codes never gate the submit button.
     */
    private void bindTextWatchers() {
        mImageCodeEt.addTextChangedListener(new SimpleTextWatcher() {
            @Override
            public void afterTextChanged(Editable s) {
                super.afterTextChanged(s);
                mImageCodeHintTv.setVisibility(TextUtils.isEmpty(s) ? View.VISIBLE : View.GONE);
            }
        });

        mSmsCodeEt.addTextChangedListener(new SimpleTextWatcher() {
            @Override
            public void afterTextChanged(Editable s) {
                super.afterTextChanged(s);
                mInputSmsTv.setVisibility(TextUtils.isEmpty(s) ? View.VISIBLE : View.GONE);
                updateLoginButtonState();
            }
        });

        mPasswordEt.addTextChangedListener(new SimpleTextWatcher() {
            @Override
            public void afterTextChanged(Editable s) {
                super.afterTextChanged(s);
                mInputHintPassTv.setVisibility(TextUtils.isEmpty(s) ? View.VISIBLE : View.GONE);
                updateLoginButtonState();
            }
        });

        mPasswordAgainEt.addTextChangedListener(new SimpleTextWatcher() {
            @Override
            public void afterTextChanged(Editable s) {
                super.afterTextChanged(s);
                mInputHintPassAgainTv.setVisibility(TextUtils.isEmpty(s) ? View.VISIBLE : View.GONE);
                updateLoginButtonState();
            }
        });
        mInvitationCodeEt.addTextChangedListener(new SimpleTextWatcher() {
            @Override
            public void afterTextChanged(Editable s) {
                super.afterTextChanged(s);
                mInvitationCodeTv.setVisibility(TextUtils.isEmpty(s) ? View.VISIBLE : View.GONE);
            }

        });
    }

    /**
     * A field counts as filled when its hint is not VISIBLE, which each watcher sets before
     * calling here. For example, SMS code typed, password typed and confirmation empty gives
     * false, so the button is disabled.
     */
    private void updateLoginButtonState() {
        boolean smsFilled = mInputSmsTv.getVisibility() != View.VISIBLE;
        boolean passFilled = mInputHintPassTv.getVisibility() != View.VISIBLE;
        boolean passAgainFilled = mInputHintPassAgainTv.getVisibility() != View.VISIBLE;
        if (smsFilled && passFilled && passAgainFilled) {
            mRegisterLoginTv.setEnabled(true);
        } else {
            mRegisterLoginTv.setEnabled(false);
        }
    }

    /**
     * Registration for the entry flow uses loginType 5 with the intent's auth code and a fixed
     * source value; the other fields match registerWithSmsCode.
     */
    private void registerByEntry() {
        LoginParam loginParam = new LoginParam();
        loginParam.loginType = 5;
        loginParam.code = authCode;
        loginParam.loginName = phone;
        loginParam.smsCode = mSmsCodeEt.getText().toString();
        loginParam.password = AccountHelper.decryptPassword(mPasswordEt.getText().toString());
        loginParam.source = 1000017;
        loginParam.inviteCode = mInvitationCodeEt.getText().toString().trim();
        AccountHelper.performLogin(this, loginParam, new AccountHelper.LoginCallback() {
            @Override
            public void onStart() {
                showProgressDialog(true);
            }

            @Override
            public void onSuccess(Object data) {
                // Also closes the phone login screen, so going back after registering does not
                // return to it.
                ActivityCollector.getInstance().finishActivity(LoginPhoneActivity.class);
                finish();
            }

            @Override
            public void onFailure(int code, String message) {
                showToast(message);
            }
        });
    }

    @OnClick({R.id.tv_get_code, R.id.cb_option, R.id.tv_legal_terms, R.id.tv_register_title, R.id.register_get_code_voice_tv,
            R.id.image_code_iv, R.id.registered_terms_service_tv})
    public void onClick(View v) {
        // The clickable ids map to: send SMS code (type 1), toggle agreement, open the two
        // protocol pages, submit, send voice code (type 2) and reload the image code.
        int i = v.getId();
        if (i == R.id.tv_get_code) { //获取验证码
            sendSmsCode(1);
        } else if (i == R.id.cb_option) {
            mOptionTv.setSelected(!mOptionTv.isSelected());
        } else if (i == R.id.tv_legal_terms) { //法律条款
            String legalTitle = ResourceUtils.getString(R.string.legal_terms);
            startActivity(BaseBrowseActivity.createIntent(mContext, legalTitle, WebUrls.registerProtocolUrl, true));
        } else if (i == R.id.registered_terms_service_tv) { //服务条款
            String registerTitle = ResourceUtils.getString(R.string.registered_terms_service);
            startActivity(BaseBrowseActivity.createIntent(mContext, registerTitle, WebUrls.personalProtocolUrl, true));
        } else if (i == R.id.tv_register_title) { //注册提交
            // Submission stops at the first failed check; fromEntry picks which login parameters
            // are sent.
            if (!validateInput()) return;
            if (fromEntry) {
                registerByEntry();
            } else {
                registerWithSmsCode();
            }
        } else if (i == R.id.register_get_code_voice_tv) { //语音验证码
            sendSmsCode(2);
        } else if (i == R.id.image_code_iv) {
            refreshImageCode();
        }
    }

    /**
     * Checks run in order: SMS code not empty, then the password pair via AccountHelper, then the
     * agreement toggle. Each failure shows its own message and returns false.
     */
    private boolean validateInput() {
        if (TextUtils.isEmpty(mSmsCodeEt.getText().toString())) {
            ToastUtil.show(this, R.string.sms_code_tip);
            return false;
        }

        if (!AccountHelper.validatePasswordInputs(this, mPasswordEt, mPasswordAgainEt)) return false;
        //未勾选协议的提示
        if (!mOptionTv.isSelected()) {
            showToast(R.string.long_hint);
            return false;
        }
        return true;
    }

    /**
     * The progress dialog opened in onPreStart stays up on the path that continues to
     * loadImageCodeConfig, whose callbacks close it.
     */
    private void requestSmsCheck() {
        CommonApi.checkSms(mContext, phone, new ResponseCallback<ResultBean<CheckSmsSend>>() {
            @Override
            public void onCancelled() {
                super.onCancelled();
                closeProgressDialog();
            }

            @Override
            public void onFailure(int error, String message) {
                closeProgressDialog();
            }

            @Override
            public void onPreStart() {
                showProgressDialog(false);
            }

            @Override
            public void onSuccess(ResultBean<CheckSmsSend> result) {
                CheckSmsSend data = result.data;
                if (data == null) {
                    closeProgressDialog();
                    showToast(result.message);
                    return;
                }

                // Stored before the branch, so a later send uses the server's length.
                expireMillis = result.data.setExpire;
                // A positive remaining time means a code was already sent, so the countdown
                // resumes. For example, 45 s becomes 45000 ms. The image-code config load is
                // skipped, leaving imageCodeEnabled false until the first send tap.
                if (result.data.expireSeconds > 0) { //还在倒计时
                    closeProgressDialog();
                    showToast(result.message);
                    mGetCodeTv.setEnabled(false);
                    mGetCodeTv.setTextColor(ResourceUtils.getColor(R.color.tint_color));
                    startCountdown(result.data.expireSeconds * 1000);
                    return;
                }

                loadImageCodeConfig();
            }
        });
    }

    /**
     * On failure the image-code views are hidden and imageCodeEnabled stays false, so the next
     * send tap retries this request.
     */
    private void loadImageCodeConfig() {
        CommonApi.getOpenCode(this, new ResponseCallback<ResultBean<CodeOpenBean>>() {

            @Override
            public void onCancelled() {
                super.onCancelled();
                closeProgressDialog();
            }

            @Override
            public void onFailure(int error, String message) {
                mImageCodeFl.setVisibility(View.GONE);
                mImageCodeDriver.setVisibility(View.GONE);
                closeProgressDialog();
            }

            @Override
            public void onSuccess(ResultBean<CodeOpenBean> result) {
                closeProgressDialog();
                if (result.data == null) {
                    showToast(result.message);
                    return;
                }
                // Marks the config as loaded even when isOpen is false; sendSmsCode then skips the
                // image-code length check because the container is hidden.
                imageCodeEnabled = true;
                mImageCodeFl.setVisibility(result.data.isOpen ? View.VISIBLE : View.GONE);
                mImageCodeDriver.setVisibility(result.data.isOpen ? View.VISIBLE : View.GONE);

                // Does nothing if the container was just hidden.
                refreshImageCode();
            }
        });
    }

    /**
     * Standard registration with loginType 2; on failure it falls back to a generic message when
     * the server gives none.
     */
    private void registerWithSmsCode() {
        LoginParam loginParam = new LoginParam();
        loginParam.loginType = 2;
        loginParam.loginName = phone;
        loginParam.smsCode = mSmsCodeEt.getText().toString();
        loginParam.password = AccountHelper.decryptPassword(mPasswordEt.getText().toString());
        loginParam.inviteCode = mInvitationCodeEt.getText().toString().trim(); //邀请码
        AccountHelper.performLogin(this, loginParam, new AccountHelper.LoginCallback() {
            @Override
            public void onStart() {
                showProgressDialog(true);
            }

            @Override
            public void onSuccess(Object data) {
                showToast(R.string.registered_success);
                ActivityCollector.getInstance().finishActivity(LoginPhoneActivity.class);
                finish();
            }

            @Override
            public void onFailure(int code, String message) {
                if (TextUtils.isEmpty(message)) {
                    showToast(R.string.register_failed);
                } else {
                    showToast(message);
                }
            }
        });
    }

    /**
     * Clearing the input makes its watcher show the hint again. The image is loaded without cache,
     * so the same URL fetches a new image each time.
     */
    private void refreshImageCode() {
        if (mImageCodeFl.getVisibility() != View.VISIBLE) return;
        mImageCodeEt.setText("");
        ImageLoadUtil.loadImageWithoutCache(mContext, WebUrls.verifyImageUrl + phone, mImageCodeIv);
    }

    /**
     * Set once from the intent and used in the SMS check, the code send, the image URL and the
     * login parameters.
     */
    private String phone;

    /**
     * type is 1 for an SMS code and 2 for a voice code. A tap made before the config is loaded
     * only starts that load, so the user must tap again to send.
     */
    private void sendSmsCode(int type) {
        if (!imageCodeEnabled) {
            loadImageCodeConfig();
            return;
        }

        if (mImageCodeFl.getVisibility() == View.VISIBLE) {
            CharSequence imageCode = mImageCodeEt.getText();
            // When the image code is shown it needs at least four characters; for example, "abc"
            // is rejected before any request.
            if (TextUtils.isEmpty(imageCode) || imageCode.toString().length() < 4) {
                showToast(R.string.input_image_code_too_less);
                return;
            }
        }

        MemberRepository.sendVerifyCode(this, mImageCodeEt.getText().toString(), phone,
                type, new ResponseCallback<ResultBean>() {
                    @Override
                    public void onFailure(int error, String message) {
                        showToast(message);
                        // A failed send reloads the image and clears its input, so the user enters
                        // a fresh image code.
                        refreshImageCode();
                    }

                    @Override
                    public void onPreStart() {
                        showProgressDialog(true);
                    }

                    @Override
                    public void onSuccess(ResultBean result) {
                        // Resending stays disabled and the voice link hidden until the countdown's
                        // onFinish restores them.
                        startCountdown(expireMillis);
                        mVoiceTv.setVisibility(View.GONE);
                        mGetCodeTv.setTextColor(ResourceUtils.getColor(R.color.tint_color));
                        mGetCodeTv.setEnabled(false);
                        mSendCodeTipTv.setVisibility(View.VISIBLE);
                        mSendCodeTipTv.setText(ResourceUtils.getFormattedString(R.string.sms_invitation_code_tip, phone));
                    }
                });
    }

    /**
     * Cancelling first keeps two timers from writing the button text at once.
     */
    private void startCountdown(long millis) {
        if (countDownTimer != null) {
            countDownTimer.cancel();
            countDownTimer = null;
        }
        // Ticks every 1000 ms; a non-positive length falls back to expireMillis.
        countDownTimer = new CountDownTimer(millis <= 0 ? expireMillis : millis, 1000) {
            @Override
            public void onTick(long millisUntilFinished) {
                // Guards against bindings already cleared. It shows whole seconds left; for
                // example, 45000 ms left shows 45.
                if (mGetCodeTv != null)
                    mGetCodeTv.setText(ResourceUtils.getFormattedString(R.string.re_get_sms_code_tip, millisUntilFinished / 1000));
            }

            @Override
            public void onFinish() {
                // Restores the send button and voice link, hides the sent tip and loads a new
                // image code for the next send.
                cancel();
                mSendCodeTipTv.setVisibility(View.GONE);
                mGetCodeTv.setEnabled(true);
                mGetCodeTv.setTextColor(ResourceUtils.getColor(R.color.colorPrimary));
                mGetCodeTv.setText(ResourceUtils.getString(R.string.captcha_get_code));
                mVoiceTv.setVisibility(View.VISIBLE);

                refreshImageCode(); //更新图形验证码
            }
        };
        countDownTimer.start();
    }
}
