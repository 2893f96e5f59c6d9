package com.selvevia.android.callmec.ui.core.pay;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.view.View;
import android.widget.TextView;

import com.selvevia.android.callmec.R;
import com.selvevia.android.callmec.ui.mine.MineTestApplication;
import com.selvevia.android.callmec.ui.mine.ScreenDriver;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/**
 * The pay channel dialog: each channel is a row to tap with its name in it; WeChat is chosen
 * first, and the row tapped last is the channel paid with.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = MineTestApplication.class)
public class PayChannelDialogTest {

    @Test
    public void theTappedRowIsTheChannelPaidWith() {
        Activity host = Robolectric.setupActivity(Activity.class);
        int[] paid = new int[1];
        PayChannelDialog dialog = new PayChannelDialog(host, "12.00", 0) {
            @Override
            public void onPayTypeSelected(int type) {
                paid[0] = type;
            }
        };
        dialog.show();
        ScreenDriver.idle();
        assertEquals("支付宝支付", row(dialog, R.id.rl_ali_pay, R.id.tv_ali_pay));
        assertEquals("微信支付", row(dialog, R.id.rl_wx_pay, R.id.tv_wx_pay));

        assertTrue(dialog.findViewById(R.id.tv_wx_pay).isSelected());
        dialog.findViewById(R.id.rl_ali_pay).performClick();
        dialog.findViewById(R.id.confirm_pay_btn).performClick();
        assertEquals(1, paid[0]);
    }

    /** The name in a row that is laid out at a size to tap. */
    private static String row(PayChannelDialog dialog, int rowId, int nameId) {
        View row = dialog.findViewById(rowId);
        TextView name = dialog.findViewById(nameId);
        assertTrue(row.getWidth() > 0 && row.getHeight() > 0);
        assertSame(row, name.getParent());
        return name.getText().toString();
    }
}
