/*
 * Phone-number step of login and registration: the user types a number, must tick the agreement
 * option, and the number is validated and checked with MemberRepository before the next screen
 * opens. A boolean read from the "key_entry" extra picks one of two flows. Normal mode opens
 * PasswordLoginActivity or RegisterActivity, and listens on EventBus for WeChat auth replies so it
 * can log in with the returned code. Entry mode hides third-party login, skips EventBus, and
 * forwards to LoginCodeActivity or RegisterActivity with the phone and any auth code it was given.
 * On content load it also requests a location fix and prefills the number.
 */
package com.selvevia.android.callmec.ui.mine.account;

import android.content.Intent;
import android.text.Editable;
import android.text.TextUtils;
import android.view.View;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.amap.api.location.AMapLocation;
import com.amap.api.location.AMapLocationListener;
import com.evriza.platform.api.callback.ResultBean;
import com.evriza.platform.config.callback.ResponseCallback;
import com.evriza.platform.util.PhoneUtils;
import com.evriza.platform.util.ResourceUtils;
import com.evriza.platform.util.ToastUtil;
import com.evriza.platform.widget.SimpleTextWatcher;
import com.selvevia.android.callmec.R;
import com.selvevia.android.callmec.consts.UserSession;
import com.selvevia.android.callmec.consts.WebUrls;
import com.selvevia.android.callmec.data.api.beans.CheckRegisterBean;
import com.selvevia.android.callmec.data.remote.MemberRepository;
import com.selvevia.android.callmec.ui.base.AppThemeActivity;
import com.selvevia.android.callmec.ui.base.BaseBrowseActivity;
import com.selvevia.android.coremap.util.LocationHelper;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelmsg.SendAuth;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * Registered with ARouter under this path, so it can be opened by path string as well as by class.
 */
@Route(path = "/home/phonelogin")
public class LoginPhoneActivity extends AppThemeActivity {

    /**
     * Filled in by LoginPhoneActivity_ViewBinding and set back to null by its unbind, so they are
     * only usable between bind and unbind.
     */
    @BindView(R.id.input_hint_tv)
    TextView mInputHintTv;
    @BindView(R.id.propaganda_tv)
    TextView mPropagandaTv;
    @BindView(R.id.propaganda_more_tv)
    TextView mPropagandaMoreTv;
    @BindView(R.id.phone)
    EditText mPhone;
    @BindView(R.id.next_step)
    TextView mNextStep;
    @BindView(R.id.third_login_tv)
    TextView mThridLoginTv;
    @BindView(R.id.placeholder_v)
    View mPlaceholderV;
    @BindView(R.id.option_tv)
    TextView mOptionTv;

    /**
     * 为 true 时不注册 EventBus，并隐藏第三方登录入口
     */
    private boolean entryMode;

    /**
     * Enables the next-step button only while the field holds text, and shows the hint only while
     * it is empty. The watcher reacts only to later edits, so it is installed before the prefill
     * in onContentAdded, letting that setText enable the button.
     */
    private void initPhoneWatcher() {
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
        mPhone.addTextChangedListener(watcher);
    }

    /**
     * Entry-mode routing after the registration check: true goes to LoginCodeActivity and false to
     * RegisterActivity. Only the register branch closes the progress dialog.
     */
    private void openLoginOrRegister(boolean registered) {
        if (registered) {
            // 登录
            startNextActivity(LoginCodeActivity.class);
        } else {
            // 注册
            startNextActivity(RegisterActivity.class);
            closeProgressDialog();
        }
    }

    /**
     * Passes on the number currently in the field, forces entry mode on the next screen, and
     * forwards this screen's own "key_auth_code" extra, which is null when none was supplied.
     */
    private void startNextActivity(Class to) {
        Intent intent = new Intent(this, to);
        intent.putExtra("key_phone", mPhone.getText().toString());
        intent.putExtra("key_entry", true);
        intent.putExtra("key_auth_code", getIntent().getStringExtra("key_auth_code"));
        startActivity(intent);
    }

    /**
     * Progress is shown when the call starts, and success finishes this screen. Failure code 1
     * reopens this screen in entry mode carrying the auth code and the typed number, so the user
     * can go on with a phone number. Any other code only shows the message.
     */
    private void loginWithAuthCode(final String authCode) {
        AccountHelper.wechatLogin(this, authCode, new AccountHelper.LoginCallback() {
            @Override
            public void onStart() {
                showProgressDialog(true);
            }

            @Override
            public void onSuccess(Object result) {
                finish();
            }

            @Override
            public void onFailure(int code, String message) {
                if (code == 1) {
                    Intent intent = new Intent(LoginPhoneActivity.this, LoginPhoneActivity.class);
                    intent.putExtra("key_entry", true);
                    intent.putExtra("key_auth_code", authCode);
                    intent.putExtra("key_phone", mPhone.getText().toString());
                    startActivity(intent);
                } else {
                    showToast(message);
                }
            }
        });
    }

    /**
     * Shows progress before the request, and on failure shows the message and closes the dialog. A
     * null response or null payload counts as busy, and no screen opens.
     */
    private void checkPhoneRegistered(final String phone) {
        MemberRepository.checkRegistered(this, phone, new ResponseCallback<ResultBean<CheckRegisterBean>>() {
            @Override
            public void onPreStart() {
                showProgressDialog(true);
            }

            @Override
            public void onFailure(int code, String message) {
                showToast(message);
                closeProgressDialog();
            }

            @Override
            public void onSuccess(ResultBean<CheckRegisterBean> data) {
                if (data == null || data.data == null) {
                    showToast(R.string.service_busy_try_later);
                    closeProgressDialog();
                    return;
                }
                // Entry mode hands off to openLoginOrRegister. Otherwise an existing member goes
                // to password login and a new number to registration, and only the phone is passed
                // on.
                if (entryMode) {
                    openLoginOrRegister(data.data.memberExist);
                } else {
                    Intent intent = new Intent();
                    intent.putExtra("key_phone", phone);
                    if (data.data.memberExist) {
                        // 注册过
                        intent.setClass(LoginPhoneActivity.this, PasswordLoginActivity.class);
                    } else {
                        intent.setClass(LoginPhoneActivity.this, RegisterActivity.class);
                    }
                    startActivity(intent);
                    closeProgressDialog();
                }
            }
        });
    }

    /**
     * Checks run in order: agreement ticked, number not empty, then PhoneUtils format check. The
     * first failure shows a toast and returns, so no request is sent.
     */
    private void submitPhone() {
        if (!mOptionTv.isSelected()) {
            showToast(R.string.please_agree_user_policy);
            return;
        }
        String phone = mPhone.getText().toString();
        if (TextUtils.isEmpty(phone)) {
            showToast(R.string.tip_please_input_phone);
            return;
        }
        if (!PhoneUtils.isValidPhone(phone)) {
            ToastUtil.show(this, R.string.phone_num_is_illegal);
            return;
        }
        checkPhoneRegistered(phone);
    }

    @Override
    protected View getContentView() {
        return inflate(R.layout.activity_login_phone);
    }

    @Override
    protected void initSubView() {
        super.initSubView();
        // Defaults to false when the extra is absent, which gives the normal flow.
        entryMode = getIntent().getBooleanExtra("key_entry", false);
    }

    /**
     * Only normal-mode instances receive auth replies through onLoginAuthorization.
     */
    @Override
    protected boolean needRegisterEventBus() {
        return !entryMode;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // A result for request code 18 with RESULT_OK closes this screen. The base class is still
        // called either way.
        if (requestCode == 18 && resultCode == RESULT_OK) {
            finish();
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    @OnClick({R.id.next_step, R.id.third_login_tv, R.id.option_tv, R.id.agreement_tv, R.id.privacy_tv})
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.next_step:
                submitPhone();
                break;
            case R.id.third_login_tv:
                AccountHelper.requestWeChatAuth(this);
                break;
            case R.id.option_tv:
                // Toggles the selected state that submitPhone reads as agreement to the user
                // policy.
                mOptionTv.setSelected(!mOptionTv.isSelected());
                break;
            case R.id.agreement_tv:
                // The agreement and privacy links open the same browse screen, each with its own
                // title and URL.
                startActivity(BaseBrowseActivity.createIntent(mContext,
                        ResourceUtils.getString(R.string.register_protocol), WebUrls.registerProtocolUrl, true));
                break;
            case R.id.privacy_tv:
                startActivity(BaseBrowseActivity.createIntent(mContext,
                        ResourceUtils.getString(R.string.personal_protocol), WebUrls.personalProtocolUrl, true));
                break;
            default:
                break;
        }
    }

    @Override
    protected void onContentAdded() {
        // The location result is only stored in UserSession and does not affect the login flow.
        LocationHelper.requestLocation(this, new AMapLocationListener() {
            @Override
            public void onLocationChanged(AMapLocation aMapLocation) {
                UserSession.updateLocation(aMapLocation);
            }
        });
        mPhone.setFocusable(true);
        mPhone.setFocusableInTouchMode(true);
        mPhone.requestFocus();
        // Entry mode switches the heading to the register text and hides third-party login. The
        // secondary text uses INVISIBLE, so it keeps its layout space.
        if (entryMode) {
            mPlaceholderV.setVisibility(View.VISIBLE);
            mPropagandaTv.setText(ResourceUtils.getString(R.string.register));
            mThridLoginTv.setVisibility(View.GONE);
            mPropagandaMoreTv.setVisibility(View.INVISIBLE);
        }
        initPhoneWatcher();
        String userName;
        // Entry mode prefills the number handed over by the previous screen, and normal mode uses
        // the saved user name.
        if (entryMode) {
            userName = getIntent().getStringExtra("key_phone");
        } else {
            userName = AccountHelper.getSavedUserName(this);
        }
        // Only an 11-character value is prefilled. For example a 10-character "1380013800" is
        // skipped, and the soft keyboard is forced visible instead. A valid value is put in the
        // field with the cursor placed at its end.
        if (TextUtils.isEmpty(userName) || userName.length() != 11) {
            getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE);
        } else {
            mPhone.setText(userName);
            mPhone.setSelection(userName.length());
        }
    }

    /**
     * Runs on the main thread. A null reply shows an auth-failure toast, a SendAuth.Resp starts
     * login with its code, and any other BaseResp type is ignored.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onLoginAuthorization(BaseResp resp) {
        if (resp == null) {
            showToast(R.string.label_auth_failure);
        } else if (resp instanceof SendAuth.Resp) {
            SendAuth.Resp authResp = ((SendAuth.Resp) resp);
            loginWithAuthCode(authResp.code);
        }
    }
}
