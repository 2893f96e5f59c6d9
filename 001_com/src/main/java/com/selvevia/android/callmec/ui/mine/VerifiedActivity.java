/*
 * Collects a real name and an identity number, checks them locally, and sends them with
 * MemberRepository.verifyRealName. On success the values go into the cached session profile and
 * VerifiedSuccessActivity is opened for a result. An OK result from it is passed back to this
 * screen's caller and closes the screen. Text watchers keep the clear icon, the empty-field hint
 * labels and the identity field's error in step with the input.
 */
package com.selvevia.android.callmec.ui.mine;

import android.content.Intent;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.text.method.ReplacementTransformationMethod;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.evriza.platform.api.callback.ResultBean;
import com.evriza.platform.config.callback.ResponseCallback;
import com.evriza.platform.util.IdCardValidator;
import com.evriza.platform.util.ResourceUtils;
import com.evriza.platform.util.StringUtils;
import com.evriza.platform.util.ToastUtil;
import com.evriza.platform.widget.SimpleTextWatcher;
import com.selvevia.android.callmec.R;
import com.selvevia.android.callmec.consts.UserSession;
import com.selvevia.android.callmec.data.remote.MemberRepository;
import com.selvevia.android.callmec.ui.base.AppThemeActivity;

@Route(path = "/user/verify")
public class VerifiedActivity extends AppThemeActivity implements View.OnClickListener {


    @BindView(R.id.tv_certification)
    TextView mCertificationTv;
    @BindView(R.id.et_real_name)
    EditText mRealNameEdt;
    @BindView(R.id.et_real_identification)
    EditText mRealIdentificationEdt;
    /**
     * Visible only while the name has text; tapping it clears the name field alone.
     */
    @BindView(R.id.iv_delete)
    ImageView mClearIv;
    /**
     * Hint label shown only while the name field is empty.
     */
    @BindView(R.id.tv_name)
    TextView mNameTv;
    /**
     * Hint label shown only while the identity field is empty.
     */
    @BindView(R.id.tv_identification)
    TextView mIdentificationTv;


    @Override
    protected View getContentView() {
        return inflate(2131492935);
    }

    /**
     * Any request that returns RESULT_OK closes this screen with RESULT_OK, including the 7890
     * request started after verification. Other results leave the screen open.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == RESULT_OK) {
            setResult(RESULT_OK);
            finish();
        }
    }

    @OnClick({R.id.tv_certification, R.id.iv_delete, R.id.iv_title_close})
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_certification:
                // The raw, untrimmed text is both validated and submitted.
                String realName = mRealNameEdt.getText().toString();
                String identifierNo = mRealIdentificationEdt.getText().toString();
                if (!validateInput(realName, identifierNo)) {
                    return;
                }
                submitVerification(realName, identifierNo);
                break;
            case R.id.iv_delete:
                // Clearing the name fires its watchers, which hide the clear icon and show the
                // name hint again.
                mRealNameEdt.setText("");
                break;
            case R.id.iv_title_close:
                // Hides the keyboard through the tapped view's window token before the screen
                // closes.
                InputMethodManager inputMethodManager = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
                if (inputMethodManager.isActive()) {
                    inputMethodManager.hideSoftInputFromWindow(v.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
                }
                finish();
                break;
        }
    }

    @Override
    protected void onContentAdded() {
        setTitle(2131690060);
        // Each field has two watchers. inputWatcher updates the shared state in refreshState, and
        // a separate watcher toggles the field's hint label.
        mRealNameEdt.addTextChangedListener(inputWatcher);
        mRealIdentificationEdt.addTextChangedListener(inputWatcher);
        // The transformation changes only what is displayed. A typed 'x' shows as 'X', but
        // getText() still returns the lowercase character, and that is what validation and the
        // request receive.
        mRealIdentificationEdt.setTransformationMethod(new UpperCaseXTransformation());
        mRealNameEdt.addTextChangedListener(new SimpleTextWatcher() {
            @Override
            public void afterTextChanged(Editable s) {
                super.afterTextChanged(s);
                if (TextUtils.isEmpty(s)) {
                    mNameTv.setVisibility(View.VISIBLE);
                } else {
                    mNameTv.setVisibility(View.GONE);
                }
            }
        });

        mRealIdentificationEdt.addTextChangedListener(new SimpleTextWatcher() {
            @Override
            public void afterTextChanged(Editable s) {
                super.afterTextChanged(s);
                if (TextUtils.isEmpty(s)) {
                    mIdentificationTv.setVisibility(View.VISIBLE);
                } else {
                    mIdentificationTv.setVisibility(View.GONE);
                }
            }
        });
    }

    /**
     * Stops at the first failed rule, shows a toast and returns false. The name must be 2 to 10
     * characters long and must pass StringUtils.isChinese once dots are removed. The empty and
     * length cases show the same message; a 1-character or 11-character name fails. The dot
     * removal affects only this local check, so a name containing '.' is submitted with the dot.
     * The identity number must be non-empty and pass IdCardValidator.
     */
    private boolean validateInput(String realName, String identifierNo) {
        if (realName.length() == 0) {
            ToastUtil.showToast(this, 2131689526);
            return false;
        }
        if (realName.length() < 2 || realName.length() > 10) {
            ToastUtil.showToast(this, 2131689526);
            return false;
        }
        if (realName.contains(".")) {
            realName = realName.replace(".", "");
        }
        if (!StringUtils.isChinese(realName)) {
            ToastUtil.showToast(this, 2131689526);
            return false;
        }
        if (identifierNo.length() == 0) {
            ToastUtil.showToast(this, ResourceUtils.getString(2131689789));
            return false;
        }
        IdCardValidator idCardValidator = new IdCardValidator();
        boolean valid = idCardValidator.isValid(identifierNo);
        if (!valid) {
            ToastUtil.showToast(this, ResourceUtils.getString(2131689788));
            return false;
        }
        return true;
    }

    /**
     * On success the session is updated and persisted before VerifiedSuccessActivity starts with
     * request code 7890. A failure with an empty message shows nothing.
     */
    private void submitVerification(final String realName, final String identifierNo) {
        MemberRepository.verifyRealName(this, identifierNo, realName, new ResponseCallback<ResultBean>() {
            @Override
            public void onSuccess(ResultBean data) {
                UserSession.getUserInfo().identifierNo = identifierNo;
                UserSession.getUserInfo().realName = realName;
                UserSession.persistUserInfo(VerifiedActivity.this);

                Intent intent = new Intent(VerifiedActivity.this, VerifiedSuccessActivity.class);
                startActivityForResult(intent, 7890);
            }

            @Override
            public void onFailure(int errorCode, String message) {
                if (!TextUtils.isEmpty(message)) {
                    ToastUtil.showToast(VerifiedActivity.this, message);
                }
            }

            @Override
            public void onPreStart() {
                showProgressDialog(true);
            }
        });
    }

    /**
     * The clear icon follows whether the name is empty. The identity field's error is cleared only
     * when the name has at least 2 characters and the identity text at least 18; otherwise any
     * existing error stays.
     */
    private void refreshState() {
        final boolean empty = TextUtils.isEmpty(mRealNameEdt.getText().toString());
        mClearIv.setVisibility(empty ? View.GONE : View.VISIBLE);
        if (!empty && mRealNameEdt.getText().toString().length() >= 2) {
            if (!TextUtils.isEmpty(mRealIdentificationEdt.getText().toString())
                    && mRealIdentificationEdt.getText().toString().length() >= 18) {
                mRealIdentificationEdt.setError(null, null);
            }
        }
    }

    /**
     * Shared by both fields, so a change to either one re-runs refreshState.
     */
    private TextWatcher inputWatcher = new TextWatcher() {
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {

        }

        @Override
        public void afterTextChanged(Editable s) {
            refreshState();
        }
    };

    /**
     * Replaces each 'x' with 'X' for display only. The two arrays pair characters by position, so
     * they must keep the same length and order.
     */
    private static class UpperCaseXTransformation extends ReplacementTransformationMethod {

        @Override
        protected char[] getOriginal() {
            char[] c = {'x',};
            return c;
        }

        @Override
        protected char[] getReplacement() {
            char[] c = {'X',};
            return c;
        }
    }
}
