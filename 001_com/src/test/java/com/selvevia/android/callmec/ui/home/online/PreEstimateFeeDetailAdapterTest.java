/*
 * Builds an OnlinePrice whose feeDetails mix groups that hold items with a null group and an empty
 * group. It hands the price to PreEstimateFeeDetailAdapter and checks the adapter's rows against
 * the items in their original order. Each row from getView is read for its left_tv and middle_tv
 * texts, and the middle text's colour is compared with the app's colour resources.
 */
package com.selvevia.android.callmec.ui.home.online;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.app.Application;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.selvevia.android.callmec.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.Arrays;

/** The rows of an intercity quote's fee details: one per item, discounts in their own colour. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class PreEstimateFeeDetailAdapterTest {

    /**
     * The varargs are copied into an ArrayList, so a call with no descs gives an empty, non-null
     * feeDescs.
     */
    private static FeeDetailBean group(int code, FeeDetailBean.FeeDesc... descs) {
        FeeDetailBean group = new FeeDetailBean();
        group.code = code;
        group.feeDescs = new ArrayList<>(Arrays.asList(descs));
        return group;
    }

    private static FeeDetailBean.FeeDesc desc(String label, String value, int code) {
        // FeeDesc is an inner class, so creating it needs an enclosing FeeDetailBean. That
        // instance is thrown away.
        FeeDetailBean.FeeDesc desc = new FeeDetailBean().new FeeDesc();
        desc.label = label;
        desc.value = value;
        desc.code = code;
        return desc;
    }

    @Test
    public void groupsAreFlattenedInOrderAndCouponsStandOut() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        OnlinePrice price = new OnlinePrice();
        // Four entries must give three rows: two from the first group, none from the null or empty
        // groups, and one from the last.
        price.feeDetails = Arrays.asList(
                group(1, desc("里程", "120.0公里", 1), desc("原价", "60.00元", 2)),
                null,
                group(2),
                group(3, desc("优惠券", "-10.00元", 10020011)));
        PreEstimateFeeDetailAdapter adapter = new PreEstimateFeeDetailAdapter(activity, price);
        assertEquals(3, adapter.getCount());

        FrameLayout parent = new FrameLayout(activity);
        String[][] rows = {{"里程", "120.0公里"}, {"原价", "60.00元"}, {"优惠券", "-10.00元"}};
        for (int i = 0; i < rows.length; i++) {
            View row = adapter.getView(i, null, parent);
            assertEquals(rows[i][0], ((TextView) row.findViewById(R.id.left_tv)).getText().toString());
            TextView value = row.findViewById(R.id.middle_tv);
            assertEquals(rows[i][1], value.getText().toString());
            // Only the third row, the item with code 10020011, must use combo_used; the other rows
            // use fee_blue.
            int colour = activity.getResources().getColor(i == 2 ? R.color.combo_used : R.color.fee_blue);
            assertEquals(colour, value.getCurrentTextColor());
        }

        // A quote without details has no rows.
        assertEquals(0, new PreEstimateFeeDetailAdapter(activity, new OnlinePrice()).getCount());
    }
}
