/*
 * Shows the signed-in user's real name and a masked identification number, both taken from
 * UserSession once the content view is added. Every way of leaving the screen goes through finish,
 * which sets RESULT_OK first, so the caller always receives that result.
 */
package com.selvevia.android.callmec.ui.mine;

import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.selvevia.android.callmec.R;
import com.selvevia.android.callmec.consts.UserSession;
import com.selvevia.android.callmec.ui.base.AppThemeActivity;

@Route(path = "/user/versuccess")
public class VerifiedSuccessActivity extends AppThemeActivity {
    @BindView(R.id.mine_real_name_tv)
    TextView mRealNameTv;
    @BindView(R.id.mine_identification_id_tv)
    TextView mIdentificationIdTv;

    @OnClick(R.id.mine_back_iv)
    public void onClick(View view) {
        finish();
    }
    @Override
    protected View getContentView() {
        return inflate(R.layout.activity_user_mine_verified_success);
    }

    @Override
    protected void onContentAdded() {
        showUserInfo();
    }
    private void showUserInfo() {
        String realName = UserSession.getUserInfo().realName;
        String identifierNo = UserSession.getUserInfo().identifierNo;
        mRealNameTv.setText(realName);
        // An empty number, or one of four characters or fewer, leaves the text view unchanged. For
        // an 18-character number the text is the first 3 characters, then 11 asterisks (18 - 7),
        // then the last 4, so the masked text keeps the original length.
        if (!TextUtils.isEmpty(identifierNo) && identifierNo.length() > 4) {
            int length = identifierNo.length();
            StringBuilder sb = new StringBuilder().append(identifierNo.substring(0, 3));
            for (int i = 0; i < length - 7; i++) {
                sb.append("*");
            }
            sb.append(identifierNo.substring(length - 4));
            mIdentificationIdTv.setText(sb.toString());
        }
    }

    @Override
    public void finish() {
        // This runs before super.finish, so the back button reports RESULT_OK as well.
        setResult(RESULT_OK);
        super.finish();
    }
}
