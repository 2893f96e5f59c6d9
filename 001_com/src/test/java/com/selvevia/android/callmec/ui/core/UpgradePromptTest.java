package com.selvevia.android.callmec.ui.core;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.os.Looper;
import android.widget.TextView;

import com.selvevia.android.callmec.R;
import com.selvevia.android.callmec.data.info.PushInfo;
import com.selvevia.android.callmec.ui.home.flight.FlightActivity;
import com.selvevia.android.callmec.ui.mine.MineTestApplication;
import com.selvevia.android.callmec.ui.mine.ScreenDriver;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;

/**
 * The pushed offer to upgrade a waiting order: a push older than 50.9 seconds is dropped, an
 * accepted offer moves the order to the special car, and an unanswered one closes itself when
 * its countdown ends.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = MineTestApplication.class)
public class UpgradePromptTest {

    @Test
    public void anUpgradeOfferIsAnsweredInTimeOrDropped() {
        ScreenDriver.server();
        ScreenDriver.signInApp("13800000061", "abc12345");
        String orderId = ScreenDriver.placeOrder(2, 3);
        PushDialogController prompts = new PushDialogController(ScreenDriver.open(FlightActivity.class, null));
        PushInfo push = new PushInfo();
        push.id = orderId;
        push.message = "可免费升级为专车";

        Dialog before = ShadowDialog.getLatestDialog();
        // 51000 ms back is beyond the 50.9 second limit, so the latest dialog must stay the one
        // captured just before.
        prompts.showPushDialog(push, System.currentTimeMillis() - 51000);
        assertSame(before, ShadowDialog.getLatestDialog());

        prompts.showPushDialog(push, System.currentTimeMillis());
        ScreenDriver.idle();
        Dialog offer = ShadowDialog.getLatestDialog();
        assertEquals("可免费升级为专车", ((TextView) offer.findViewById(R.id.msg_info)).getText().toString());
        // A push stamped now starts its countdown at the full 50 seconds.
        assertEquals("50秒", ((TextView) offer.findViewById(R.id.count_down)).getText().toString());
        offer.findViewById(com.evriza.platform.R.id.dialog_ok).performClick();
        assertFalse(offer.isShowing());
        // The upgrade reaches the server asynchronously, so its order info is polled until carType
        // reads 1.
        ScreenDriver.waitUntil("the upgrade", () -> carType(orderId) == 1);

        prompts.showPushDialog(push, System.currentTimeMillis());
        Dialog unanswered = ShadowDialog.getLatestDialog();
        assertTrue(unanswered.isShowing());
        // At 50000 ms of looper time the dialog is still open.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50000));
        assertTrue(unanswered.isShowing());
        // 900 ms more brings the total to 50.9 s, and by then the dialog has closed itself.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(900));
        assertFalse(unanswered.isShowing());
    }

    private static int carType(String orderId) {
        return ScreenDriver.get("api/trip/getPasOrderInfo?orderId=" + orderId).getJSONObject("data")
                .getJSONObject("orderInfo").getIntValue("carType");
    }
}
