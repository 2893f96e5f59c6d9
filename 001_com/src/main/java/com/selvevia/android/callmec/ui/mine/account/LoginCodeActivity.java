/*
 * Collects an SMS code for a phone number and uses it to log in or, when the login type is 0, to
 * verify it before SettingPasswordActivity. On start it asks whether a code is still valid. If so,
 * it resumes the countdown and shows the code dialog; otherwise it loads the image-code switch,
 * which either waits for an image code or sends the SMS at once. Codes come from typing into the
 * dialog's per-digit boxes or from SmsObserver, and both reach submitSmsCode once six characters
 * are present. A CountDownTimer locks resend and voice until it ends, and onDestroy releases the
 * timer, observer and dialog.
 */
package com.selvevia.android.callmec.ui.mine.account;

import android.Manifest;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Paint;
import android.os.Build;
import android.os.CountDownTimer;
import android.os.Handler;
import android.support.v4.content.ContextCompat;
import android.text.Editable;
import android.text.TextUtils;
import android.text.format.DateUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.evriza.platform.api.callback.ResultBean;
import com.evriza.platform.config.callback.ResponseCallback;
import com.evriza.platform.util.ActivityCollector;
import com.evriza.platform.util.DeviceUtils;
import com.evriza.platform.util.ImageLoadUtil;
import com.evriza.platform.util.ResourceUtils;
import com.evriza.platform.util.permission.PermissionHelper;
import com.evriza.platform.widget.SimpleTextWatcher;
import com.selvevia.android.callmec.R;
import com.selvevia.android.callmec.consts.WebUrls;
import com.selvevia.android.callmec.data.api.beans.CheckSmsSend;
import com.selvevia.android.callmec.data.api.beans.CodeOpenBean;
import com.selvevia.android.callmec.data.api.beans.SmsCodeBean;
import com.selvevia.android.callmec.data.api.params.LoginParam;
import com.selvevia.android.callmec.data.remote.CommonApi;
import com.selvevia.android.callmec.data.remote.MemberRepository;
import com.selvevia.android.callmec.ui.base.AppThemeActivity;
import com.selvevia.android.callmec.util.callback.SmsObserver;
import com.selvevia.android.callmec.util.callback.StringCallback;

import java.util.ArrayList;
import java.util.List;

public class LoginCodeActivity extends AppThemeActivity {
    @BindView(R.id.login_phone_code_phone_tv)
    TextView mPhoneTip;

    @BindView(R.id.login_phone_code_resend_tv)
    TextView mResendTv;
    @BindView(R.id.login_phone_code_voice_tv)
    TextView mVoiceTv;

    @BindView(R.id.login_phone_code_ll)
    LinearLayout mCodeLl;


    @BindView(R.id.login_phone_code_image_code_fl)
    FrameLayout mImageCodeFl;
    @BindView(R.id.login_phone_code_image_code_hint_tv)
    TextView mImageCodeHintTv;
    @BindView(R.id.login_phone_code_image_code_et)
    EditText mImageCodeEt;
    @BindView(R.id.login_phone_code_image_code_iv)
    ImageView mImageCodeIv;
    @BindView(R.id.login_phone_code_image_code_driver)
    View mImageCodeDriver;
    // 图片验证码开关状态是否已获取
    private boolean imageCodeLoaded;

    //短信验证码倒计时!
    private CountDownTimer countDownTimer;
    /**
     * Countdown length in milliseconds, two minutes by default. startCountDown falls back to it
     * for a length of zero or less, and each fresh send uses it. checkSmsSendState overwrites it
     * with the server's setExpire value.
     */
    private long countdownMillis = DateUtils.MINUTE_IN_MILLIS * 2;

    /**
     * Holds one EditText per digit and is filled when the dialog is first built. It stays null
     * until then, which fillCodeInputs checks.
     */
    private List<EditText> codeInputs;
    private Dialog codeDialog;
    private String phone;
    private SmsObserver smsObserver;
    /**
     * True when the intent's key_entry extra is set; such logins use loginType 5 together with
     * authCode.
     */
    private boolean entryMode;
    /**
     * Comes from key_login_type and is -1 when absent. 0 means verify the code and set a password;
     * any other value logs in with loginType 2.
     */
    private int loginType;
    private String authCode;

    /**
     * Called once the image-code switch is known. With the image code on, it focuses the
     * image-code field and raises the keyboard, leaving the send to the resend button. With it
     * off, it sends a text code at once and asks for the soft keyboard to be visible.
     */
    private void updateCodeInputMode(boolean openImageCode) {
        if (openImageCode) {//开启输入图片验证码!
            mImageCodeEt.setFocusable(true);
            mImageCodeEt.requestFocus();
            showKeyboard(mImageCodeEt);
        } else {
            requestSmsCode(1);
            getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_VISIBLE);
        }
    }

    /**
     * Entry-mode login combines the authCode passed in by the intent with the SMS code. On failure
     * the digit boxes are cleared so the user can type again.
     */
    private void loginWithEntryCode(String smsCode) {
        LoginParam param = new LoginParam();
        param.loginType = 5;
        param.code = authCode;
        param.loginName = phone;
        param.smsCode = smsCode;
        param.source = 1000017;
        AccountHelper.performLogin(this, param, new AccountHelper.LoginCallback() {
            @Override
            public void onStart() {
                showProgressDialog(true);
            }

            @Override
            public void onSuccess(Object data) {
                //之前登录页面finish!
                ActivityCollector.getInstance().finishActivity(LoginPhoneActivity.class);
                finish();
            }

            @Override
            public void onFailure(int errCode, String errMsg) {
                fillCodeInputs("");
                showToast(errMsg);
            }
        });
    }

    @Override
    protected View getContentView() {
        return inflate(R.layout.activity_login_phone_code);
    }

    @Override
    protected void onContentAdded() {
        // The phone is used for every API call, the tip text and the image-code URL.
        phone = getIntent().getStringExtra("key_phone");
        loginType = getIntent().getIntExtra("key_login_type", -1);

        entryMode = getIntent().getBooleanExtra("key_entry", false);
        if (entryMode) {
            authCode = getIntent().getStringExtra("key_auth_code");
        }
        mVoiceTv.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);
        mVoiceTv.getPaint().setAntiAlias(true);
        mPhoneTip.setText(getString(R.string.ui_login_phone_code_tip, phone));
        // The tip stays hidden until a send succeeds in requestSmsCode.
        mPhoneTip.setVisibility(View.INVISIBLE);
        // The observer is registered before any send so that an incoming message can be caught. It
        // is skipped without a message when READ_SMS is not granted.
        registerSmsObserver();
        mImageCodeEt.addTextChangedListener(new SimpleTextWatcher() {
            @Override
            public void afterTextChanged(Editable s) {
                super.afterTextChanged(s);
                // The hint covers the empty field and is hidden as soon as anything is typed.
                mImageCodeHintTv.setVisibility(TextUtils.isEmpty(s) ? View.VISIBLE : View.GONE);
            }
        });
        mResendTv.setEnabled(true);
        checkSmsSendState();
    }

    /**
     * Asks whether a code was already sent to this phone. A positive expireSeconds, say 45,
     * resumes a 45000 ms countdown with resend disabled and reopens the dialog without sending
     * again. Otherwise the image-code switch is fetched, and the progress dialog stays open until
     * that call ends.
     */
    private void checkSmsSendState() {
        CommonApi.checkSms(mContext, phone, new ResponseCallback<ResultBean<CheckSmsSend>>() {
            @Override
            public void onPreStart() {
                showProgressDialog(false);
            }

            @Override
            public void onSuccess(ResultBean<CheckSmsSend> result) {
                if (result.data == null) {
                    showToast(result.message);
                } else {
                    // Stored before the branch so that later fresh sends use the server's length.
                    countdownMillis = result.data.setExpire;
                    if (result.data.expireSeconds > 0) {//剩余时间大于0!
                        closeProgressDialog();
                        showToast(result.message);
                        mResendTv.setEnabled(false);
                        mResendTv.setTextColor(ResourceUtils.getColor(R.color.textColorOrange4));
                        startCountDown(result.data.expireSeconds * 1000);
                        showCodeDialog();
                    } else {
                        fetchImageCodeState();
                    }
                }
            }

            @Override
            public void onFailure(final int errCode, final String errMsg) {
                closeProgressDialog();
            }

            @Override
            public void onCancelled() {
                super.onCancelled();
                closeProgressDialog();
            }
        });
    }

    /**
     * Fetches whether an image code is required. On success it marks the switch loaded, shows or
     * hides the image-code row, loads a fresh image when the row is shown and hands over to
     * updateCodeInputMode. On failure the row is hidden but imageCodeLoaded stays false, so the
     * next requestSmsCode fetches again.
     */
    private void fetchImageCodeState() {
        CommonApi.getOpenCode(this, new ResponseCallback<ResultBean<CodeOpenBean>>() {
            @Override
            public void onSuccess(ResultBean<CodeOpenBean> result) {
                closeProgressDialog();
                if (result.data == null) {
                    showToast(result.message);
                } else {
                    imageCodeLoaded = true;
                    mImageCodeFl.setVisibility(result.data.isOpen ? View.VISIBLE : View.GONE);
                    mImageCodeDriver.setVisibility(result.data.isOpen ? View.VISIBLE : View.GONE);
                    refreshImageCode();
                    updateCodeInputMode(result.data.isOpen);
                }
            }

            @Override
            public void onFailure(final int errCode, final String errMsg) {
                mImageCodeFl.setVisibility(View.GONE);
                mImageCodeDriver.setVisibility(View.GONE);
                closeProgressDialog();
            }

            @Override
            public void onCancelled() {
                super.onCancelled();
                closeProgressDialog();
            }
        });
    }

    /**
     * Watches incoming SMS for the given keywords. Exceptions during setup are only printed, so
     * manual entry still works.
     */
    private void registerSmsObserver() {
        try {
            if (!checkSmsPermission()) {
                return;
            }
            smsObserver = new SmsObserver(new Handler(), mContext,
                    new String[]{"\u793a\u4f8b\u6253\u8f66",
                            "\u9a8c\u8bc1\u7801",
                            "\u767b\u5f55\u793a\u4f8b\u6253\u8f66"},
                    new StringCallback() {
                        @Override
                        public void onResult(String result) {
                            // With the dialog open, the code goes through the boxes, whose
                            // watchers submit at six characters; otherwise it is submitted
                            // directly.
                            if (codeDialog != null && codeDialog.isShowing()) {
                                fillCodeInputs(result);
                            } else {
                                submitSmsCode(result);
                            }
                        }
                    });
            smsObserver.register();
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * from: 1 短信验证码, 2 语音验证码
     */
    private void requestSmsCode(int from) {
        // Returns right after starting the fetch. The fetch itself may then send the code through
        // updateCodeInputMode when no image code is needed.
        if (!imageCodeLoaded) {//没有加载完成先加载!
            fetchImageCodeState();
            return;
        }
        // While the image-code row is visible, the typed image code needs at least 4 characters.
        // For example, "ab1" is rejected with a toast and nothing is sent.
        if (mImageCodeFl.getVisibility() == View.VISIBLE && (TextUtils.isEmpty(mImageCodeEt.getText()) || mImageCodeEt.getText().toString().length() < 4)) {
            showToast(R.string.err_input_image_code);
            return;
        }
        MemberRepository.sendSmsCode(this, mImageCodeEt.getText().toString(), phone, from, new ResponseCallback<ResultBean>() {
            @Override
            public void onPreStart() {
                showProgressDialog(true);
            }

            @Override
            public void onSuccess(ResultBean bean) {
                // A successful send clears old digits, starts a fresh full-length countdown, locks
                // resend and shows the dialog.
                fillCodeInputs("");
                startCountDown(countdownMillis);
                updateResendState(false);
                showCodeDialog();
                mPhoneTip.setVisibility(View.VISIBLE);
            }

            @Override
            public void onFailure(int errCode, String errMsg) {
                if (!TextUtils.isEmpty(errMsg)) {
                    showToast(errMsg);
                }
                // A new image is loaded and the field cleared, so the next attempt starts with a
                // fresh image code.
                refreshImageCode();
            }
        });
    }

    /**
     * on=true is the idle state after a countdown: the voice option is shown, and resend is
     * enabled in textColorOrange3 with its normal label. on=false hides voice and disables resend
     * in textColorOrange4; the label is then driven by the countdown's onTick.
     */
    private void updateResendState(boolean on) {
        mVoiceTv.setVisibility(on ? View.VISIBLE : View.GONE);
        mResendTv.setEnabled(on);
        mResendTv.setTextColor(ResourceUtils.getColor(on ? R.color.textColorOrange3 : R.color.textColorOrange4));
        mResendTv.setVisibility(View.VISIBLE);
        if (on) {
            mResendTv.setText(ResourceUtils.getString(R.string.resend_sms_code));
        }
    }

    /**
     * Runtime permission checks apply from API 23, so older devices return true. Otherwise a
     * missing READ_SMS triggers a request when the context is an AppThemeActivity, but the method
     * still returns false at once, so the observer is not registered this time.
     */
    private boolean checkSmsPermission() {
        if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.LOLLIPOP_MR1) {
            return true;
        } else {
            if (ContextCompat.checkSelfPermission(mContext, Manifest.permission.READ_SMS)
                    == PackageManager.PERMISSION_GRANTED) {
                return true;
            } else {
                if (mContext instanceof AppThemeActivity) {
                    PermissionHelper.getInstance().requestPermission(mContext, Manifest.permission.READ_SMS, null);
                }
                return false;
            }
        }
    }

    /**
     * 刷新图验!
     */
    private void refreshImageCode() {
        // There is nothing to refresh while the image-code row is hidden.
        if (mImageCodeFl.getVisibility() != View.VISIBLE) {
            return;
        }
        // The image is loaded without cache so that each refresh fetches a new one for this phone,
        // and the old typed answer is cleared.
        ImageLoadUtil.loadImageWithoutCache(mContext, WebUrls.verifyImageUrl + phone, mImageCodeIv);
        mImageCodeEt.setText("");
    }

    @OnClick({R.id.login_phone_code_resend_tv, R.id.login_phone_code_voice_tv, R.id.mine_back_iv, R.id.login_phone_code_image_code_iv})
    public void onClick(View view) {
        // Resend asks for a text code (from 1) and the voice link for a voice code (from 2); both
        // go through the same image-code checks.
        switch (view.getId()) {
            case R.id.mine_back_iv:
                hideKeyboard();
                finish();
                break;
            case R.id.login_phone_code_resend_tv://重发短信
                requestSmsCode(1);
                break;
            case R.id.login_phone_code_voice_tv://发送语音验证码
                requestSmsCode(2);
                break;
            case R.id.login_phone_code_image_code_iv://刷新图验!
                refreshImageCode();
                break;
            default:
                break;
        }
    }

    /**
     * 显示 验证码框!
     */
    private void showCodeDialog() {
        // A dismissed dialog keeps its boxes and listeners, so it is shown again rather than
        // rebuilt.
        if (codeDialog != null && !codeDialog.isShowing()) {//复用已隐藏的弹窗!
            codeDialog.show();
            return;
        }
        View contentView = inflate(R.layout.layout_dialog_sms_code);
        codeDialog = new Dialog(this, R.style.Dialog_FS_NoDim);
        codeDialog.setContentView(contentView);
        Window window = codeDialog.getWindow();
        WindowManager.LayoutParams layoutParams = window.getAttributes();
        // Sets the window attributes' width to three quarters of the screen width, e.g. 810 px on
        // a 1080 px screen.
        layoutParams.width = DeviceUtils.getScreenWidth(mContext) * 3 / 4;
        codeDialog.show();
        // Only the close button dismisses the dialog; touching outside does not.
        codeDialog.setCanceledOnTouchOutside(false);
        contentView.findViewById(R.id.ll_send_sms_code_dialog_close).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                codeDialog.dismiss();
            }
        });
        LinearLayout codeLL = (LinearLayout) contentView.findViewById(R.id.ll_code_dialog);
        codeInputs = new ArrayList<>();
        // Every child of the row is cast to EditText and gets a watcher with its own index, and
        // all the watchers share one list.
        for (int i = 0; i < codeLL.getChildCount(); i++) {
            EditText codeInput = (EditText) codeLL.getChildAt(i);
            codeInputs.add(codeInput);
            codeInput.addTextChangedListener(new SmsCodeWatcher(i, codeInputs));
        }
        codeDialog.setOnKeyListener(new DialogInterface.OnKeyListener() {
            @Override
            public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                int action = event.getAction();
                if (action == KeyEvent.ACTION_DOWN) {
                    if (event.isShiftPressed()) {
                        return false;
                    }
                    // Backspace in an empty box after the first moves focus to the previous box,
                    // clears it and consumes the key. In the first box, or in a box with text, the
                    // key falls through to normal handling.
                    if (keyCode == KeyEvent.KEYCODE_DEL) {
                        for (int i = 0; i < codeInputs.size(); i++) {
                            EditText input = codeInputs.get(i);
                            if (input.isFocused() && input.getText().length() == 0 && i > 0) {
                                EditText preInput = codeInputs.get(i - 1);
                                preInput.requestFocus();
                                preInput.setText("");
                                return true;
                            }
                        }
                    }
                }
                return false;
            }
        });
    }

    /**
     * Writes one character per box from the start; extra characters are ignored, and boxes past
     * the content are cleared. setText fires each box's SmsCodeWatcher. Skipped when the
     * dialog is not showing.
     */
    private void fillCodeInputs(String content) {
        if (codeDialog == null || !codeDialog.isShowing() || codeInputs == null) {
            return;
        }
        for (int i = 0; i < codeInputs.size(); i++) {
            if (i < content.length()) {
                codeInputs.get(i).setText(content.substring(i, i + 1));
            } else {
                codeInputs.get(i).setText("");
            }
        }
    }

    /**
     * Only one timer runs, because an older one is cancelled first. Ticks come every second and
     * show whole seconds left; for example, 119500 ms shows 119.
     */
    private void startCountDown(long millisecond) {
        if (null != countDownTimer) {
            countDownTimer.cancel();
            countDownTimer = null;
        }
        countDownTimer = new CountDownTimer(millisecond <= 0 ? countdownMillis : millisecond, DateUtils.SECOND_IN_MILLIS) {
            @Override
            public void onTick(long l) {
                if (null != mResendTv) {
                    mResendTv.setVisibility(View.VISIBLE);
                    mResendTv.setText(ResourceUtils.getFormattedString(R.string.ui_login_resend_tip, l / DateUtils.SECOND_IN_MILLIS));
                }
            }

            @Override
            public void onFinish() {
                // When time runs out, resend and voice are re-enabled and a new image code is
                // loaded for the next send.
                cancel();
                updateResendState(true);
                refreshImageCode();
            }
        };
        countDownTimer.start();
    }

    /**
     * Concatenates the boxes in order. Empty boxes add nothing, so the length equals the number of
     * filled boxes.
     */
    private String joinCodeInputs(List<EditText> codeInputs) {
        StringBuilder code = new StringBuilder();
        for (EditText input : codeInputs) {
            code.append(input.getText().toString());
        }
        return code.toString();
    }

    /**
     * Routes a complete code. Entry mode logs in with the auth code, and login type 0 verifies the
     * code for password setting. Any other type, including the default -1, logs in with loginType
     * 2. Empty codes are ignored.
     */
    private void submitSmsCode(String code) {
        if (TextUtils.isEmpty(code)) {
            return;
        }
        if (entryMode) {
            loginWithEntryCode(code);
            return;
        }
        if (loginType == 0) {
            verifySmsCode(code);
        } else {
            LoginParam param = new LoginParam();
            param.loginType = 2;
            param.loginName = phone;
            param.smsCode = code;
            // On success both earlier login screens are closed along with this one. On failure the
            // boxes are cleared, and a fallback message is used when the server gives none.
            AccountHelper.performLogin(this, param, new AccountHelper.LoginCallback() {
                @Override
                public void onStart() {
                    showProgressDialog(true);
                }

                @Override
                public void onSuccess(Object data) {
                    //登录成功 界面finish!!
                    ActivityCollector.getInstance().finishActivity(PasswordLoginActivity.class);
                    ActivityCollector.getInstance().finishActivity(LoginPhoneActivity.class);
                    finish();
                }

                @Override
                public void onFailure(int errCode, String errMsg) {
                    fillCodeInputs("");
                    if (TextUtils.isEmpty(errMsg)) {
                        showToast(R.string.err_login_failed);
                    } else {
                        showToast(errMsg);
                    }
                }
            });
        }
    }

    /**
     * Checks the code without logging in. On success it stops SMS watching and opens
     * SettingPasswordActivity with the phone and the returned secretKey, or an empty string when
     * the response has no data, then closes this screen.
     */
    private void verifySmsCode(String code) {
        MemberRepository.verifyCode(this, phone, code, new ResponseCallback<ResultBean<SmsCodeBean>>() {
            @Override
            public void onPreStart() {
                showProgressDialog(true);
            }

            @Override
            public void onSuccess(ResultBean<SmsCodeBean> result) {
                unregisterSmsObserver();
                hideKeyboard();
                Intent intent = new Intent(LoginCodeActivity.this, SettingPasswordActivity.class);
                intent.putExtra("key_phone", phone);
                intent.putExtra("key_secret", result != null && result.data != null ? result.data.secretKey : "");
                startActivity(intent);
                finish();
            }

            @Override
            public void onFailure(int errCode, String errMsg) {
                fillCodeInputs("");
                if (TextUtils.isEmpty(errMsg)) {
                    showToast(R.string.err_send_sms_2);
                } else {
                    showToast(errMsg);
                }
            }
        });
    }

    private void hideKeyboard() {
        InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
        // The decor view's token hides the keyboard whichever view holds focus.
        View currentFocus = getWindow().getDecorView();
        imm.hideSoftInputFromWindow(currentFocus.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
    }

    private void showKeyboard(View view) {
        InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
        imm.showSoftInput(view, 0);
    }

    @Override
    protected void onDestroy() {
        // Cancelling here stops countdown ticks from reaching this activity's views after
        // destruction.
        if (null != countDownTimer) {
            countDownTimer.cancel();
            countDownTimer = null;
        }
        unregisterSmsObserver();
        if (codeDialog != null && codeDialog.isShowing()) {
            codeDialog.dismiss();
        }
        super.onDestroy();
    }

    /**
     * The null check lets this run more than once, e.g. after verifySmsCode and again in
     * onDestroy.
     */
    private void unregisterSmsObserver() {
        if (smsObserver != null) {
            smsObserver.unregister();
            smsObserver = null;
        }
    }

    /**
     * Watches one box. A single character there either submits the code when all six boxes are
     * filled or moves focus to the next box.
     */
    private class SmsCodeWatcher extends SimpleTextWatcher {
        private List<EditText> inputs;
        private int index;

        public SmsCodeWatcher(int index, List<EditText> inputs) {
            this.inputs = inputs;
            this.index = index;
        }

        @Override
        public void afterTextChanged(Editable s) {
            super.afterTextChanged(s);
            // Only a one-character result counts, so clearing a box (length 0) neither submits nor
            // moves focus.
            if (s != null && s.length() == 1) {
                String code = joinCodeInputs(inputs);
                // Typing the sixth digit makes joinCodeInputs return six characters, which submits
                // the code. With only three boxes filled, focus moves from index 2 to index 3.
                if (code.length() == 6) {
                    submitSmsCode(code);
                } else if (index + 1 < inputs.size()) {
                    EditText preInput = inputs.get(index + 1);
                    preInput.requestFocus();
                }
            }
        }

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            super.beforeTextChanged(s, start, count, after);
        }
    }
}
