package com.selvevia.android.callmec.ui.home.express;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.amap.api.maps.CameraUpdateFactory;
import com.amap.api.maps.model.LatLng;
import com.selvevia.android.callmec.AppHost;
import com.selvevia.android.callmec.R;
import com.selvevia.android.callmec.consts.WebUrls;
import com.selvevia.android.callmec.data.api.beans.OrderInfoBean;
import com.selvevia.android.callmec.data.api.beans.ScopeBean;
import com.selvevia.android.callmec.data.api.beans.StateBean;
import com.selvevia.android.callmec.data.info.PositionInfo;
import com.selvevia.android.callmec.ui.common.CommonWebviewActivity;
import com.selvevia.android.callmec.ui.common.PositionSelectActivity;
import com.selvevia.android.callmec.ui.core.PriceActivity;
import com.selvevia.android.callmec.ui.home.main.MainActivity;
import com.selvevia.android.callmec.ui.home.main.fragment.StartEndFragment;
import com.selvevia.android.callmec.ui.mine.MineTestApplication;
import com.selvevia.android.callmec.ui.mine.ScreenDriver;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

import java.time.LocalTime;
import java.util.ArrayList;

import standin.server.ServerStandIn;

/**
 * The express job: from the main screen a line from Beijing to 天津站 picked by name, a start
 * point picked from the line's points, the estimated price the server computed, the order
 * placed, the cancellation rules its cancel dialog opens, the prepayment that cannot go through
 * WeChat here, the order followed while the driver moves it to its end, its price and the payment
 * the server refuses, since nothing was paid.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = MineTestApplication.class)
public class ExpressCallTest {
    private static final String PHONE = "13800000011";

    @Test
    public void callAnExpressCarAndFollowItToTheEnd() {
        ServerStandIn server = ScreenDriver.server();
        ScreenDriver.signInApp(PHONE, "abc12345");
        // From the main screen at Tiananmen, the express tab's end field opens the place picker,
        // where 天津站 is found by name; the line to it opens the call screen.
        MainActivity main = ScreenDriver.open(MainActivity.class, null);
        main.getMapPresenter().getAMap().moveCamera(CameraUpdateFactory.newLatLngZoom(
                new LatLng(AppHost.LATITUDE, AppHost.LONGITUDE), 17f));
        ScreenDriver.waitUntil("the express tab", () -> AppHost.findByText(main.findViewById(R.id.home_scroll_tab), "快车") != null);
        AppHost.findByText(main.findViewById(R.id.home_scroll_tab), "快车").performClick();
        View tab = main.getPagerController().getCurrentFragment().getView();
        TextView startAddress = tab.findViewById(R.id.boarding_position_tv);
        ScreenDriver.waitUntil("the start address", () -> StartEndFragment.isValidAddress(startAddress.getText().toString()));
        tab.findViewById(R.id.end_address_wrapper).performClick();
        Intent endIntent = shadowOf(main).getNextStartedActivityForResult().intent;
        PositionSelectActivity places = ScreenDriver.follow(endIntent, PositionSelectActivity.class);
        ScreenDriver.type(places, R.id.address_search_edit, "天津站");
        ListView found = places.findViewById(R.id.address_result_list);
        ScreenDriver.waitUntil("天津站 found", () -> found.getAdapter() != null && found.getAdapter().getCount() > 0
                && "天津站".equals(((PositionInfo) found.getAdapter().getItem(0)).address));
        found.performItemClick(null, 0, 0);
        shadowOf(main).receiveResult(endIntent, shadowOf(places).getResultCode(), shadowOf(places).getResultIntent());
        Intent called = waitStarted(main, ConfirmCallActivity.class);
        ConfirmCallActivity confirm = ScreenDriver.follow(called, ConfirmCallActivity.class);
        StateBean state = (StateBean) called.getSerializableExtra("key_line_bean");
        ScreenDriver.waitUntil("the estimated price", () -> confirm.mPrice.getText().length() > 0);
        JSONObject estimate = ScreenDriver.post("api/trip/calcEstimatePrice", JSON.parseObject(
                "{\"type\":2,\"carType\":3,\"lineId\":\"" + state.lineId + "\",\"orderPerson\":1,\"appoint\":true}"))
                .getJSONObject("data");
        assertEquals(estimate.getString("actualPayFee"), confirm.mPrice.getText().toString());
        // The price opens its details.
        ScreenDriver.tap(confirm, R.id.publish_price);
        assertNotNull(waitStarted(confirm, PriceActivity.class).getSerializableExtra("key_fee_bean"));

        // The start point: the second point of the line, picked from the list.
        ScreenDriver.tap(confirm, R.id.start_loc_ll);
        Intent pickIntent = waitStarted(confirm, NearSelectStartEndLocActivity.class);
        NearSelectStartEndLocActivity pick = ScreenDriver.follow(pickIntent, NearSelectStartEndLocActivity.class);
        ListView points = pick.findViewById(R.id.location_list_view);
        points.performItemClick(points.getChildAt(1), 1, 1);
        ScreenDriver.tap(pick, R.id.confirm_btn);
        assertTrue(pick.isFinishing());
        shadowOf(confirm).receiveResult(pickIntent, shadowOf(pick).getResultCode(), shadowOf(pick).getResultIntent());
        ScreenDriver.idle();
        assertEquals("王府井", confirm.mStartLoc.getText().toString());

        // The order: the server takes it and the prepay screen opens with it, unpaid.
        ScreenDriver.tap(confirm, R.id.publish_express);
        Intent prepayIntent = waitStarted(confirm, PrePayActivity.class);
        OrderInfoBean order = (OrderInfoBean) prepayIntent.getSerializableExtra("key_order_info");
        assertNotNull(order.orderId);
        PrePayActivity prepay = ScreenDriver.follow(prepayIntent, PrePayActivity.class);
        // It asks for the confirm screen's quote: the order's total less its coupon.
        String prepaid = ScreenDriver.text(prepay, R.id.pre_pay);
        assertEquals(confirm.mPrice.getText().toString(), prepaid);
        assertEquals(Double.parseDouble(prepaid), yuan(ScreenDriver.text(prepay, R.id.total_price))
                - yuan(ScreenDriver.text(prepay, R.id.discount)), 0.001);
        // Its cancel dialog's 取消规则 opens the cancellation rules.
        ScreenDriver.tap(prepay, R.id.right_text);
        Dialog cancel = ShadowDialog.getLatestDialog();
        AppHost.findByText(cancel.getWindow().getDecorView(), "取消规则").performClick();
        assertEquals(WebUrls.cancelRuleCarType2Url, waitStarted(prepay, CommonWebviewActivity.class).getStringExtra("url"));
        cancel.dismiss();
        ScreenDriver.tap(prepay, R.id.pay);
        assertEquals("请检查微信是否安装!", ScreenDriver.latestToast());
        JSONObject detail = orderDetail(order.orderId);
        assertEquals(2, detail.getIntValue("state"));
        // The order costs the line's price the confirm screen showed.
        assertEquals(confirm.mPrice.getText().toString(), detail.getString("fee"));

        // The order followed: the driver takes it, arrives, drives and finishes.
        Intent statusIntent = new Intent(ScreenDriver.app(), ExpressStatusActivity.class);
        statusIntent.putExtra("key_order_id", order.orderId);
        ExpressStatusActivity status = ScreenDriver.open(ExpressStatusActivity.class, statusIntent);
        ScreenDriver.startPushService(PHONE);
        // Waiting for a driver: the screen offers to cancel.
        ScreenDriver.waitUntil("waiting", () -> "取消订单".equals(ScreenDriver.text(status, R.id.right_text)));
        // It reads the window booked, from its start to its end.
        String booked = ScreenDriver.text(status, R.id.appointment_tv);
        assertTrue(booked, booked.endsWith(order.appointDate.substring(11) + "-" + order.dateTo.substring(11)));
        server.driverNext(order.orderId);
        ScreenDriver.waitUntil("accepted", () -> "司机正在赶来".equals(title(status)));
        // The slot booked has not ended, so no late tip follows: it is due 10 minutes before the
        // slot's end (a slot booked today in its last 10 minutes is late at once).
        String slot = confirm.mUseTime.getText().toString();
        boolean lastMinutes = slot.startsWith(ScreenDriver.app().getString(R.string.today))
                && LocalTime.now().isAfter(LocalTime.parse(slot.substring(slot.length() - 5)).minusMinutes(10));
        long settled = System.currentTimeMillis() + 300;
        ScreenDriver.waitUntil("the late timer", () -> System.currentTimeMillis() > settled);
        assertEquals(lastMinutes, ScreenDriver.app().getString(R.string.driver_late_tip).equals(ScreenDriver.text(status, R.id.express_tip2)));
        server.driverNext(order.orderId);
        ScreenDriver.waitUntil("driver arrived", () -> "司机已到达上车点".equals(title(status)));
        // The driver marks the passenger on board: the screen asks them to confirm it.
        server.driverNext(order.orderId);
        ScreenDriver.waitUntil("on board", () -> status.findViewById(R.id.confirm).isShown());
        ScreenDriver.tap(status, R.id.confirm);
        assertFalse(status.findViewById(R.id.confirm).isShown());
        ScreenDriver.waitUntil("the driver told", () -> ScreenDriver.get("api/pk/message/system/find?pageNum=1&pageSize=20")
                .getJSONArray("data").toJSONString().contains("已通知司机您已上车"));
        server.driverNext(order.orderId);
        ScreenDriver.waitUntil("in service", () -> "行程中".equals(title(status)));
        server.driverNext(order.orderId);
        ScreenDriver.waitUntil("finished", () -> "行程结束".equals(title(status)));

        // The price screen lists the fare the server computed: the quote, the fare and the amount
        // asked agree, and the fare less the coupon row is what is asked.
        ScreenDriver.tap(status, R.id.estimate_money);
        PriceActivity price = ScreenDriver.follow(waitStarted(status, PriceActivity.class), PriceActivity.class);
        ListView rows = price.findViewById(R.id.listCostDetail);
        String asked = ScreenDriver.text(price, R.id.tvActual);
        assertEquals(confirm.mPrice.getText().toString(), asked);
        assertEquals(orderDetail(order.orderId).getString("fee"), asked);
        assertEquals(Double.parseDouble(asked), yuan(rows, 0) - yuan(rows, 1), 0.001);

        // Paying: no payment went through WeChat or Alipay, so the server refuses and the order stays unpaid.
        ScreenDriver.tap(status, R.id.express_confirm_pay);
        ScreenDriver.waitUntil("the refusal", () -> "支付失败".equals(ScreenDriver.latestToast()));
        assertEquals(6, orderDetail(order.orderId).getIntValue("state"));
    }

    @Test
    public void pickAnEndPointWhenNoneIsChosenYet() {
        ScreenDriver.server();
        StateBean line = new StateBean();
        line.endPoints = new ArrayList<>();
        line.endPoints.add(point(1, "天津站", "39.136", "117.210"));
        line.endPoints.add(point(2, "天津西站", "39.158", "117.163"));
        Intent intent = new Intent(ScreenDriver.app(), NearSelectStartEndLocActivity.class);
        intent.putExtra("key_line_bean", line);
        intent.putExtra("select_type", 4);
        NearSelectStartEndLocActivity pick = ScreenDriver.open(NearSelectStartEndLocActivity.class, intent);
        ListView points = pick.findViewById(R.id.location_list_view);
        assertEquals(2, points.getAdapter().getCount());
        points.performItemClick(points.getChildAt(1), 1, 1);
        ScreenDriver.tap(pick, R.id.confirm_btn);
        assertEquals("天津西站", ((ScopeBean) shadowOf(pick).getResultIntent().getSerializableExtra("select_loc")).name);
    }

    private static ScopeBean point(long id, String name, String latitude, String longitude) {
        ScopeBean point = new ScopeBean();
        point.id = id;
        point.name = name;
        point.latitude = latitude;
        point.longitude = longitude;
        return point;
    }

    private static double yuan(ListView rows, int row) {
        return yuan(((TextView) rows.getAdapter().getView(row, null, rows).findViewById(R.id.price)).getText().toString());
    }

    private static double yuan(String fee) {
        return Double.parseDouble(fee.replaceAll("[^0-9.]", ""));
    }

    private static String title(Activity activity) {
        return ScreenDriver.text(activity, R.id.title);
    }

    /** The next start of the given screen; the main screen below may start others meanwhile. */
    private static Intent waitStarted(Activity activity, Class<? extends Activity> type) {
        Intent[] started = new Intent[1];
        ScreenDriver.waitUntil(type.getSimpleName(), () -> (started[0] = shadowOf(activity).getNextStartedActivity()) != null
                && type.getName().equals(started[0].getComponent().getClassName()));
        return started[0];
    }

    private static JSONObject orderDetail(String orderId) {
        return ScreenDriver.get("api/trip/getPasOrderInfo?orderId=" + orderId).getJSONObject("data").getJSONObject("orderInfo");
    }
}
