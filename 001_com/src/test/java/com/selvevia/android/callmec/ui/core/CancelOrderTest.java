/*
 * Runs three cancel flows against the server from ScreenDriver. Each test signs in with its own
 * number and reads order state back through orderInfo. The first moves a booked order to state -4,
 * checks the fare share shown on ExpressStatusActivity and the fine FineDialogHelper asks for,
 * then submits a reason and reads the stored fine back. The second works the CommonDialog on the
 * status screen and follows the started intent into CancelReasonActivity until the order reaches
 * -1. The third opens the service screen, starts the push service, and uses server.noDriver twice
 * to raise the keep-waiting question, once to keep the order and once to cancel it.
 */
package com.selvevia.android.callmec.ui.core;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.selvevia.android.callmec.AppHost;
import com.selvevia.android.callmec.R;
import com.selvevia.android.callmec.common.CommonDialog;
import com.selvevia.android.callmec.data.api.beans.OrderInfoBean;
import com.selvevia.android.callmec.ui.home.express.ExpressStatusActivity;
import com.selvevia.android.callmec.ui.mine.MineTestApplication;
import com.selvevia.android.callmec.ui.mine.ScreenDriver;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;


import standin.server.ServerStandIn;

/**
 * Cancelling after the driver has come to the pickup point: the order screen tells the share of
 * the fare it costs, the fine the server asks for is shown, a reason is picked, and the server
 * cancels the order with that fine. Before a driver takes the order, the order screen's cancel
 * asks in a dialog: its 取消 closes it and keeps the order, its 确定 goes on to the reasons. When
 * the server pushes that no driver has taken a special-car order, its screen asks whether to keep
 * waiting: 继续等待 keeps the order, 取消订单 cancels it.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = MineTestApplication.class)
public class CancelOrderTest {

    @Test
    public void cancelWithAReasonPaysTheFine() {
        ServerStandIn server = ScreenDriver.server();
        ScreenDriver.signInApp("13800000021", "abc12345");
        String orderId = ScreenDriver.placeBookedOrder(1);
        // Two driverNext steps bring the booked order to state -4, asserted below, in which
        // cancelling costs a share of the fare.
        server.driverNext(orderId);
        server.driverNext(orderId);
        OrderInfoBean order = JSON.toJavaObject(orderInfo(orderId), OrderInfoBean.class);
        assertEquals(-4, order.state);

        // The express order screen tells what cancelling now costs.
        Intent statusIntent = new Intent(ScreenDriver.app(), ExpressStatusActivity.class);
        statusIntent.putExtra("key_order_id", orderId);
        ExpressStatusActivity status = ScreenDriver.open(ExpressStatusActivity.class, statusIntent);
        ScreenDriver.waitUntil("the order", () -> "取消订单".equals(ScreenDriver.text(status, R.id.right_text)));
        ScreenDriver.tap(status, R.id.right_text);
        ScreenDriver.waitUntil("the notice", () -> status.findViewById(R.id.cancel_tip_tv) != null);
        // The notice is the refund_rate_format string filled with "20%".
        assertEquals(ScreenDriver.app().getString(R.string.refund_rate_format, "20%"), ScreenDriver.text(status, R.id.cancel_tip_tv));

        // The reasons screen opens for the order, as FineDialogHelper.openCancelReason opens it.
        Intent intent = new Intent(ScreenDriver.app(), CancelReasonActivity.class);
        intent.putExtra("passOrderInfo", order);
        CancelReasonActivity screen = ScreenDriver.open(CancelReasonActivity.class, intent);

        // The fine the server asks for: the dialog names it, a fifth of the fare.
        int fare = Math.round(Float.parseFloat(order.fee) * 100);
        String fine = String.format("%.2f", fare * 20 / 100 / 100d);
        FineDialogHelper fines = new FineDialogHelper(screen);
        fines.setOrder(order);
        fines.loadFine(orderId);
        ScreenDriver.waitUntil("the fine dialog", () -> ShadowDialog.getLatestDialog() != null);
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertEquals("本次取消需支付违约金¥" + fine,
                ((TextView) dialog.findViewById(R.id.tv_prompt)).getText().toString());
        assertEquals("暂不取消", ScreenDriver.tappable(dialog, R.id.tv_cancel_order_cancel));
        assertEquals("确认取消", ScreenDriver.tappable(dialog, R.id.tv_cancel_order_confirm));
        // Only the dialog's text is checked here. It is closed, and the reason is picked on the
        // screen behind it.
        dialog.dismiss();

        ListView reasons = screen.findViewById(R.id.list_view);
        ScreenDriver.waitUntil("the reasons", () -> reasons.getAdapter().getCount() > 0);
        ListAdapter adapter = reasons.getAdapter();
        // The fourth row is built straight from the adapter and its label clicked, which selects
        // that reason without the row being on screen.
        TextView late = adapter.getView(3, null, reasons).findViewById(R.id.comment_label_tv);
        assertEquals("司机迟到", late.getText().toString());
        late.performClick();
        ScreenDriver.tap(screen, R.id.submit_btn);
        ScreenDriver.waitUntil("the cancellation", () -> "订单已取消".equals(ScreenDriver.latestToast()));

        JSONObject cancelled = orderInfo(orderId);
        // A cancel after the driver has come leaves state -2, while the cancels before a driver
        // takes the order leave -1.
        assertEquals(-2, cancelled.getIntValue("state"));
        assertEquals("司机迟到", cancelled.getString("cancelReason"));
        // The fine appears in orderDetails as a fee string with two decimals, the same text the
        // dialog showed.
        assertTrue(cancelled.getJSONArray("orderDetails").toJSONString().contains("\"fee\":\"" + fine + "\""));
    }

    @Test
    public void cancelBeforeADriverAccepts() {
        ScreenDriver.server();
        ScreenDriver.signInApp("13800000022", "abc12345");
        String orderId = ScreenDriver.placeOrder(2, 3);
        Intent intent = new Intent(ScreenDriver.app(), ExpressStatusActivity.class);
        intent.putExtra("key_order_id", orderId);
        // Built through a controller so the screen can be paused, stopped and destroyed later in
        // this test.
        ActivityController<ExpressStatusActivity> screen = Robolectric.buildActivity(ExpressStatusActivity.class, intent).setup();
        ExpressStatusActivity status = screen.get();
        ScreenDriver.waitUntil("waiting", () -> "取消订单".equals(ScreenDriver.text(status, R.id.right_text)));

        ScreenDriver.tap(status, R.id.right_text);
        ScreenDriver.waitUntil("the cancel dialog", () -> ShadowDialog.getLatestDialog() instanceof CommonDialog);
        Dialog kept = ShadowDialog.getLatestDialog();
        // 取消 closes the dialog and keeps the order.
        AppHost.findByText(kept.getWindow().getDecorView(), "取消").performClick();
        assertFalse(kept.isShowing());
        assertNull(shadowOf(status).getNextStartedActivity());
        // Keeping the order leaves it in state 2, as placed.
        assertEquals(2, orderInfo(orderId).getIntValue("state"));

        ScreenDriver.tap(status, R.id.right_text);
        // Each tap raises a new dialog object, so the wait is for one that is not kept.
        ScreenDriver.waitUntil("the cancel dialog", () -> ShadowDialog.getLatestDialog() != kept);
        Dialog dialog = ShadowDialog.getLatestDialog();
        AppHost.findByText(dialog.getWindow().getDecorView(), "确定").performClick();
        // getNextStartedActivity removes what it returns, so the intent is saved in a one-element
        // array in the same call that checks it.
        Intent[] started = new Intent[1];
        ScreenDriver.waitUntil("the reasons", () -> (started[0] = shadowOf(status).getNextStartedActivity()) != null);
        screen.pause().stop().destroy();
        CancelReasonActivity reasons = ScreenDriver.follow(started[0], CancelReasonActivity.class);
        ListView list = reasons.findViewById(R.id.list_view);
        ScreenDriver.waitUntil("the reasons", () -> list.getAdapter().getCount() > 0);
        // The first reason is selected through its label, as in the test above.
        list.getAdapter().getView(0, null, list).findViewById(R.id.comment_label_tv).performClick();
        ScreenDriver.tap(reasons, R.id.submit_btn);
        ScreenDriver.waitUntil("the cancellation", () -> orderInfo(orderId).getIntValue("state") == -1);
    }

    @Test
    public void givingUpTheWaitCancelsTheOrder() {
        ServerStandIn server = ScreenDriver.server();
        ScreenDriver.signInApp("13800000023", "abc12345");
        String orderId = ScreenDriver.placeOrder(1, 1);
        // openService opens the order's service screen, which stays in the "waiting for a driver"
        // title until the push arrives.
        ServiceVIPCarActivity screen = ScreenDriver.openService(orderId);
        ScreenDriver.waitUntil("waiting", () -> "等待司机接单".equals(ScreenDriver.text(screen, R.id.title)));
        // noDriver below reaches the screen through the push service started here for the
        // signed-in number.
        ScreenDriver.startPushService("13800000023");

        // The server's push that no driver has taken the order asks whether to keep waiting.
        server.noDriver(orderId);
        ScreenDriver.waitUntil("the question", () -> ShadowDialog.getLatestDialog() != null
                && ShadowDialog.getLatestDialog().findViewById(R.id.tv_continue_wait) != null);
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertNotNull(AppHost.findByText(dialog.getWindow().getDecorView(), "暂无司机接单，是否继续等待？"));
        assertEquals("继续等待", ScreenDriver.tappable(dialog, R.id.tv_continue_wait));
        assertEquals("取消订单", ScreenDriver.tappable(dialog, R.id.tv_cancel_order));
        dialog.findViewById(R.id.tv_continue_wait).performClick();
        // The wait ends when isBusy is false, meaning the screen has finished handling the
        // keep-waiting answer.
        ScreenDriver.waitUntil("the answer", () -> !screen.isBusy());
        // Keeping the wait leaves the order in state 1.
        assertEquals(1, orderInfo(orderId).getIntValue("state"));

        // Asked again, 取消订单 gives up the wait.
        server.noDriver(orderId);
        // The second push shows the same dialog object again, so its isShowing is awaited.
        ScreenDriver.waitUntil("the question", dialog::isShowing);
        dialog.findViewById(R.id.tv_cancel_order).performClick();
        ScreenDriver.waitUntil("the cancellation", () -> orderInfo(orderId).getIntValue("state") == -1);
    }

    /**
     * Reads the order's current fields from the server as raw JSON.
     */
    private static JSONObject orderInfo(String orderId) {
        return ScreenDriver.get("api/trip/getPasOrderInfo?orderId=" + orderId).getJSONObject("data").getJSONObject("orderInfo");
    }
}
