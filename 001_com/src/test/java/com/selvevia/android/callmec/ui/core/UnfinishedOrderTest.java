package com.selvevia.android.callmec.ui.core;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.os.Looper;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.amap.api.maps.TextureMapView;
import com.selvevia.android.callmec.R;
import com.selvevia.android.callmec.ui.mine.MineTestApplication;
import com.selvevia.android.callmec.ui.mine.ScreenDriver;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;
import java.util.Locale;

import standin.server.ServerStandIn;

/**
 * An unfinished special-car order opens its service screen the way the home screen opens it, and
 * the screen shows the order where the driver has taken it; its 取消订单 cancels the order with a
 * reason. Followed on that screen, the order reads each state the driver moves it to, down to the
 * fare to pay, each state showing its own panel with its controls at a size to tap, over the map;
 * its 分享行程 sheet and its fare's breakdown are laid out to read and tap.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = MineTestApplication.class)
public class UnfinishedOrderTest {

    @Test
    public void anAcceptedSpecialCarOrderOpensItsServiceScreen() {
        ServerStandIn server = ScreenDriver.server();
        ScreenDriver.signInApp("13800000051", "abc12345");
        String orderId = ScreenDriver.placeOrder(1, 1);
        server.driverNext(orderId);
        assertEquals(orderId, ScreenDriver.get("api/membership/getNotFinishedOrder").getJSONObject("data").getString("id"));

        ServiceVIPCarActivity screen = ScreenDriver.openService(orderId);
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
        ScreenDriver.waitUntil("the cancellation", () -> ScreenDriver.get("api/trip/getPasOrderInfo?orderId=" + orderId)
                .getJSONObject("data").getJSONObject("orderInfo").getIntValue("state") == -1);
    }

    @Test
    public void aSpecialCarOrderIsFollowedToItsFare() {
        ServerStandIn server = ScreenDriver.server();
        ScreenDriver.signInApp("13800000052", "abc12345");
        String orderId = ScreenDriver.placeOrder(1, 1);
        // This build's signature is not the official one: 3.5 s after the start the app finishes
        // every open screen. That passes first, so the screen below stays open to show its sheet.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(4));
        ServiceVIPCarActivity screen = ScreenDriver.openService(orderId);
        ScreenDriver.waitUntil("waiting", () -> "等待司机接单".equals(ScreenDriver.text(screen, R.id.title)));
        ScreenDriver.shown(screen, true, R.id.waiting_driver_ll, R.id.iv_zoom_1, R.id.iv_location, R.id.ll_call);
        ScreenDriver.shown(screen, false, R.id.driver_layout, R.id.online_alarm, R.id.tv_confirm_pay);
        View map = ((ViewGroup) screen.findViewById(R.id.root_content)).getChildAt(0);
        assertTrue("the map has a size", map instanceof TextureMapView && map.getHeight() > 0);
        ScreenDriver.startPushService("13800000052");

        // Each move of the driver reaches the screen as a push.
        String[] titles = {"司机正在赶来", "司机已到达", "行程中", "订单详情"};
        for (String title : titles) {
            server.driverNext(orderId);
            ScreenDriver.waitUntil(title, () -> title.equals(ScreenDriver.text(screen, R.id.title)));
            if (title.equals("司机正在赶来")) {
                // The car stands on the map where the data server places the driver.
                String phone = ScreenDriver.get("api/trip/getPasOrderInfo?orderId=" + orderId).getJSONObject("data")
                        .getJSONObject("orderInfo").getString("driverPhone");
                String[] at = ScreenDriver.get("bigdataapi/bigdata/gps/getDriveLastStates?deviceNo=" + phone + "d")
                        .getJSONObject("data").getString("datas").split("[|,]");
                ScreenDriver.waitUntil("the car", () -> ((TextureMapView) map).getMap().getMapScreenMarkers().stream()
                        .anyMatch(m -> m.getPosition().latitude == Double.parseDouble(at[2])));
            }
            if (title.equals("司机已到达")) {
                ScreenDriver.shown(screen, true, R.id.tv_top_hint, R.id.driver_name, R.id.collect_icon, R.id.online_alarm,
                        R.id.online_service, R.id.shareMap);
                ScreenDriver.shown(screen, false, R.id.waiting_driver_ll, R.id.tv_normal_money, R.id.tv_confirm_pay);
                shareSheet(screen);
            }
        }
        // The driver confirms the fare: the screen shows it with its pay button.
        server.driverNext(orderId);
        int fare = ScreenDriver.get("api/trip/getPasOrderInfo?orderId=" + orderId)
                .getJSONObject("data").getJSONObject("orderInfo").getIntValue("actFeeP");
        String shown = String.format(Locale.ROOT, "%.2f", fare / 100d);
        ScreenDriver.waitUntil("the fare", () -> shown.equals(ScreenDriver.text(screen, R.id.tv_normal_money)));
        ScreenDriver.shown(screen, true, R.id.tv_normal_money, R.id.textCostBreakdown, R.id.tv_confirm_pay);
        ScreenDriver.shown(screen, false, R.id.waiting_driver_ll, R.id.tv_top_hint, R.id.online_alarm, R.id.tv_comment);

        // Its breakdown: the heading above the rows, each row's description and amount on one
        // line, description left and amount right, and the total under the rows.
        ScreenDriver.tap(screen, R.id.textCostBreakdown);
        PriceActivity price = ScreenDriver.follow(ScreenDriver.nextStarted(screen), PriceActivity.class);
        ScreenDriver.shown(price, true, R.id.prepayTip, R.id.listCostDetail, R.id.tvActual);
        ListView rows = price.findViewById(R.id.listCostDetail);
        assertTrue(rows.getChildCount() > 0);
        assertTrue("heading above the rows", top(price.findViewById(R.id.prepayTip))
                + price.findViewById(R.id.prepayTip).getHeight() <= top(rows));
        assertTrue("total under the rows", top(price.findViewById(R.id.tvActual)) >= top(rows) + rows.getHeight());
        for (int i = 0; i < rows.getChildCount(); i++) {
            View row = rows.getChildAt(i);
            View description = row.findViewById(R.id.priceDescription);
            View amount = row.findViewById(R.id.price);
            assertTrue("row " + i + " on one line", description.getBottom() > amount.getTop()
                    && amount.getBottom() > description.getTop());
            assertTrue("row " + i + " amount right", amount.getLeft() >= description.getRight()
                    && amount.getRight() > row.getWidth() / 2);
        }
    }

    /**
     * 分享行程 opens a sheet across the screen's foot on a light ground: rows a finger can tap, each
     * with its word, and 取消, which closes it.
     */
    private static void shareSheet(ServiceVIPCarActivity screen) {
        ScreenDriver.tap(screen, R.id.shareMap);
        ScreenDriver.waitUntil("the share sheet", () -> ScreenDriver.shownDialog(R.id.dialog_share_qq) != null);
        Dialog sheet = ScreenDriver.shownDialog(R.id.dialog_share_qq);
        assertEquals(Gravity.BOTTOM, sheet.getWindow().getAttributes().gravity);
        assertEquals(ViewGroup.LayoutParams.MATCH_PARENT, sheet.getWindow().getAttributes().width);
        Drawable ground = ((ViewGroup) sheet.findViewById(android.R.id.content)).getChildAt(0).getBackground();
        assertTrue("a light ground", ground instanceof ColorDrawable && Color.alpha(((ColorDrawable) ground).getColor()) == 255
                && Color.luminance(((ColorDrawable) ground).getColor()) > 0.8f);
        float dp = screen.getResources().getDisplayMetrics().density;
        int[] ids = {R.id.dialog_share_wx_friend, R.id.dialog_share_qq, R.id.dialog_share_wx, R.id.dialog_share_dingtalk};
        String[] words = {"朋友圈", "QQ", "微信好友", "钉钉"};
        for (int i = 0; i < ids.length; i++) {
            ViewGroup row = sheet.findViewById(ids[i]);
            assertTrue(words[i], row.getHeight() >= 48 * dp);
            assertEquals(words[i], ((TextView) row.getChildAt(0)).getText().toString());
        }
        assertEquals("取消", ScreenDriver.tappable(sheet, R.id.cancel));
        assertTrue(sheet.findViewById(R.id.cancel).getHeight() >= 48 * dp);
        sheet.findViewById(R.id.cancel).performClick();
        assertFalse(sheet.isShowing());
    }

    private static int top(View view) {
        int[] at = new int[2];
        view.getLocationOnScreen(at);
        return at[1];
    }
}
