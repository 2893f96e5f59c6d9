package com.selvevia.android.callmec.ui.home.express;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import com.selvevia.android.callmec.R;
import com.selvevia.android.callmec.ui.core.CommentActivity;
import com.selvevia.android.callmec.ui.mine.MineTestApplication;
import com.selvevia.android.callmec.ui.mine.ScreenDriver;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.Locale;

import standin.server.ServerStandIn;

/**
 * The express order screen shows each state's controls only, each with a size to tap: the cancel
 * while waiting, the driver's call icon while the driver comes and drives, the service and home
 * buttons at the trip's end, and the fare with 评价 once the trip is paid. 确认上车 shows alone once
 * the driver marks the passenger on board; 确认支付 and 确认上车 stay hidden where the state does
 * not ask for them.
 */
@RunWith(RobolectricTestRunner.class)
// A phone of common size: the panel of a paid trip is taller than the default 470dp screen leaves.
@Config(application = MineTestApplication.class, qualifiers = "w360dp-h640dp")
public class ExpressStatusPanelsTest {
    private static final String PHONE = "13800000061";

    @Test
    public void eachStateShowsItsOwnControls() {
        ServerStandIn server = ScreenDriver.server();
        ScreenDriver.signInApp(PHONE, "abc12345");
        String orderId = ScreenDriver.placeBookedOrder(3);
        ExpressStatusActivity status = open(orderId);
        ScreenDriver.startPushService(PHONE);
        ScreenDriver.waitUntil("waiting", () -> "取消订单".equals(ScreenDriver.text(status, R.id.right_text)));
        ScreenDriver.shown(status, true, R.id.right_text);
        ScreenDriver.shown(status, false, R.id.collect_icon, R.id.confirm, R.id.express_confirm_pay, R.id.comment_tv, R.id.go_home_tv);

        String[] titles = {"司机正在赶来", "司机已到达上车点", null, "行程中"};
        for (String title : titles) {
            server.driverNext(orderId);
            if (title == null) {
                // The driver marked the passenger on board: only the confirmation is asked.
                ScreenDriver.waitUntil("on board", () -> status.findViewById(R.id.confirm).isShown());
                ScreenDriver.shown(status, true, R.id.confirm);
                ScreenDriver.shown(status, false, R.id.collect_icon, R.id.express_confirm_pay, R.id.comment_tv, R.id.go_home_tv);
                ScreenDriver.tap(status, R.id.confirm);
                continue;
            }
            ScreenDriver.waitUntil(title, () -> title.equals(ScreenDriver.text(status, R.id.title)));
            ScreenDriver.shown(status, true, R.id.collect_icon, R.id.online_service);
            ScreenDriver.shown(status, false, R.id.confirm, R.id.express_confirm_pay, R.id.comment_tv, R.id.go_home_tv);
        }

        // Ended unpaid (state 6): the screen asks for no payment and offers service and home.
        server.driverNext(orderId);
        ScreenDriver.waitUntil("finished", () -> "行程结束".equals(ScreenDriver.text(status, R.id.title)));
        ScreenDriver.shown(status, true, R.id.call_service_tv, R.id.go_home_tv, R.id.collect_text);
        ScreenDriver.shown(status, false, R.id.right_text, R.id.confirm, R.id.express_confirm_pay, R.id.comment_tv);

        // A paid trip (state 7), another member's, shows its fare and 评价.
        ScreenDriver.signInApp("13800000062", "abc12345");
        ExpressStatusActivity paid = open(ScreenDriver.paidTrip("王府井", 39.914105, 116.410886));
        ScreenDriver.waitUntil("paid", () -> "行程结束".equals(ScreenDriver.text(paid, R.id.title)));
        ScreenDriver.shown(paid, true, R.id.estimate_money, R.id.comment_tv, R.id.go_home_tv);
        ScreenDriver.shown(paid, false, R.id.express_confirm_pay, R.id.confirm);
    }

    @Test
    // A phone set to German, whose numbers take a decimal comma.
    @Config(qualifiers = "+de-rDE")
    public void aPaidTripShowsItsFareOnAPhoneInGerman() {
        ScreenDriver.signInApp("13800000063", "abc12345");
        String orderId = ScreenDriver.paidTrip("王府井", 39.914105, 116.410886);
        int fare = ScreenDriver.get("api/trip/getPasOrderInfo?orderId=" + orderId)
                .getJSONObject("data").getJSONObject("orderInfo").getIntValue("actFeeP");
        String shown = String.format(Locale.ROOT, "%.2f", fare / 100d);
        ExpressStatusActivity paid = open(orderId);
        ScreenDriver.waitUntil("the fare", () -> shown.equals(ScreenDriver.text(paid, R.id.express_pay_money)));
    }

    @Test
    public void aPaidTripSeenBeforeDoesNotAskForItsRatingAgain() {
        ScreenDriver.signInApp("13800000064", "abc12345");
        String orderId = ScreenDriver.paidTrip("王府井", 39.914105, 116.410886);
        // The first visit of an order keeps no state for it (it only takes the order over from
        // the one before); the second keeps the paid state, which the third then finds.
        assertTrue(asksForRating(orderId));
        assertTrue(asksForRating(orderId));
        assertFalse(asksForRating(orderId));
        // The state kept for that trip is not taken for the next trip's.
        assertTrue(asksForRating(ScreenDriver.paidTrip("王府井", 39.914105, 116.410886)));
    }

    private static boolean asksForRating(String orderId) {
        ExpressStatusActivity paid = open(orderId);
        ScreenDriver.waitUntil("paid", () -> "行程结束".equals(ScreenDriver.text(paid, R.id.title)));
        boolean asked = false;
        for (Intent next; (next = shadowOf(paid).getNextStartedActivity()) != null; ) {
            asked |= CommentActivity.class.getName().equals(next.getComponent().getClassName());
        }
        return asked;
    }

    private static ExpressStatusActivity open(String orderId) {
        Intent intent = new Intent(ScreenDriver.app(), ExpressStatusActivity.class);
        intent.putExtra("key_order_id", orderId);
        return ScreenDriver.open(ExpressStatusActivity.class, intent);
    }
}
