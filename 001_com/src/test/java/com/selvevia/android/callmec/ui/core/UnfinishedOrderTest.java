package com.selvevia.android.callmec.ui.core;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.ListView;

import com.alibaba.fastjson.JSON;
import com.selvevia.android.callmec.R;
import com.selvevia.android.callmec.ui.mine.MineTestApplication;
import com.selvevia.android.callmec.ui.mine.ScreenDriver;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

import standin.server.ServerStandIn;

/**
 * An unfinished special-car order opens its service screen the way the home screen opens it, and
 * the screen shows the order where the driver has taken it; its 取消订单 cancels the order with a
 * reason.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = MineTestApplication.class)
public class UnfinishedOrderTest {

    @Test
    public void anAcceptedSpecialCarOrderOpensItsServiceScreen() {
        ServerStandIn server = ScreenDriver.server();
        ScreenDriver.signInApp("13800000051", "abc12345");
        String orderId = ScreenDriver.post("api/trip/createH5APPOrder", JSON.parseObject("{\"type\":1,\"carType\":1,"
                + "\"startLocation\":\"北京站\",\"startLatitude\":39.902842,\"startLongitude\":116.427048,"
                + "\"endLocation\":\"王府井\",\"endLatitude\":39.914105,\"endLongitude\":116.410886}"))
                .getJSONObject("data").getString("id");
        server.driverNext(orderId);
        assertEquals(orderId, ScreenDriver.get("api/membership/getNotFinishedOrder").getJSONObject("data").getString("id"));

        // As HomeMainHelper opens an unfinished order of type 1.
        Intent intent = new Intent(ScreenDriver.app(), ServiceVIPCarActivity.class);
        intent.putExtra("orderId", orderId);
        intent.putExtra("order_type", 1);
        ServiceVIPCarActivity screen = ScreenDriver.open(ServiceVIPCarActivity.class, intent);
        ScreenDriver.waitUntil("the accepted order", () -> "司机正在赶来".equals(ScreenDriver.text(screen, R.id.title)));

        // 取消订单 in the title bar: no fine yet, so confirming goes on to the reasons.
        assertEquals("取消订单", ScreenDriver.text(screen, R.id.right_text));
        ScreenDriver.tap(screen, R.id.right_text);
        ScreenDriver.waitUntil("the notice", () -> ShadowDialog.getLatestDialog() != null
                && ShadowDialog.getLatestDialog().findViewById(R.id.tv_cancel_order_confirm) != null);
        ShadowDialog.getLatestDialog().findViewById(R.id.tv_cancel_order_confirm).performClick();
        Intent[] started = new Intent[1];
        ScreenDriver.waitUntil("the reasons", () -> (started[0] = shadowOf(screen).getNextStartedActivity()) != null);
        CancelReasonActivity reasons = ScreenDriver.follow(started[0], CancelReasonActivity.class);
        ListView list = reasons.findViewById(R.id.list_view);
        ScreenDriver.waitUntil("the reasons", () -> list.getAdapter().getCount() > 0);
        list.getAdapter().getView(0, null, list).findViewById(R.id.comment_label_tv).performClick();
        ScreenDriver.tap(reasons, R.id.submit_btn);
        ScreenDriver.waitUntil("the cancellation", reasons::isFinishing);
        assertEquals(-1, ScreenDriver.get("api/trip/getPasOrderInfo?orderId=" + orderId)
                .getJSONObject("data").getJSONObject("orderInfo").getIntValue("state"));
    }
}
