/*
 * Shows a coupon picker that places a CouponFragment into fl_container and finishes with a result
 * for the caller. Tapping a list row returns RESULT_OK with the coupon through the fragment. The
 * right-hand text returns RESULT_OK with no data, and back finishes without setting a result.
 */
package com.selvevia.android.callmec.ui.mine.coupon;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.view.View;

import butterknife.OnClick;

import com.selvevia.android.callmec.R;
import com.selvevia.android.callmec.ui.base.AppThemeActivity;

public class ChooseCouponActivity extends AppThemeActivity {

    @Override
    protected View getContentView() {
        return inflate(2131492902);
    }

    @Override
    protected void onContentAdded() {
        setTitle(2131690111);
        setRightTxt(2131689893);

        Fragment fragment = new CouponFragment();
        // A missing "bundle" extra gives null, so the fragment keeps its defaults; arguments must
        // be set before the commit attaches it.
        Bundle bundle = getIntent().getBundleExtra("bundle");
        fragment.setArguments(bundle);
        FragmentTransaction fragmentTransaction = getSupportFragmentManager().beginTransaction();
        fragmentTransaction.replace(R.id.fl_container, fragment);
        fragmentTransaction.commit();
    }

    @OnClick({R.id.back_btn, R.id.right_txt})
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.right_txt:
                setResult(RESULT_OK);
                finish();
                break;
            case R.id.back_btn:
                finish();
                break;
        }
    }
}
