/*
 * Hosts two CouponFragment tabs under the route /user/coupon. Tab 0 gets no arguments, so its
 * fragment uses its defaults. Tab 1 gets extra=true, which switches that fragment to the paged
 * query and the highlighted row style. Back simply finishes.
 */
package com.selvevia.android.callmec.ui.mine.coupon;

import android.os.Bundle;
import android.view.View;

import butterknife.OnClick;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.selvevia.android.callmec.R;
import com.selvevia.android.callmec.ui.base.AppThemeTabActivity;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

@Route(path = "/user/coupon")
public class CouponActivity extends AppThemeTabActivity {


    @Override
    public void onContentAdded() {
        setTitle(2131689850);
        initTabs();
    }

    private void initTabs() {
        List<Class> list = new ArrayList<>();
        // Arguments are keyed by tab index and must match the order of the classes in list and of
        // the titles.
        HashMap<Integer, Bundle> params = new HashMap<>();
        list.add(CouponFragment.class);
        params.put(0, null);

        list.add(CouponFragment.class);

        Bundle bundle = new Bundle();
        bundle.putBoolean("extra", true);
        params.put(1, bundle);
        // A failure while building the tabs is only printed; the activity stays open.
        try {
            setupTabs(new String[]{getString(2131689706) ,
                            getString(2131689806)},
                    list, params);
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    @OnClick(R.id.back_btn)
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.back_btn:
                finish();
                break;
        }
    }
}
