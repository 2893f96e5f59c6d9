package com.selvevia.android.callmec.ui.home.flight;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.amap.api.maps.CameraUpdateFactory;
import com.amap.api.maps.model.LatLng;
import com.evriza.platform.widget.ActionSheetDialog;
import com.evriza.platform.widget.datapicker.view.TextWheelPicker;
import com.selvevia.android.callmec.AppHost;
import com.selvevia.android.callmec.R;
import com.selvevia.android.callmec.data.api.beans.OrderInfoBean;
import com.selvevia.android.callmec.data.info.FlightInfo;
import com.selvevia.android.callmec.ui.common.PositionSelectActivity;
import com.selvevia.android.callmec.ui.core.PriceActivity;
import com.selvevia.android.callmec.ui.core.ServiceVIPCarActivity;
import com.selvevia.android.callmec.ui.home.main.BusinessAreaActivity;
import com.selvevia.android.callmec.ui.home.main.MainActivity;
import com.selvevia.android.callmec.ui.home.main.fragment.FlightFragment;
import com.selvevia.android.callmec.ui.home.special.SpecialConfirmCallActivity;
import com.selvevia.android.callmec.ui.mine.MineTestApplication;
import com.selvevia.android.callmec.ui.mine.ScreenDriver;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;

/**
 * A flight pickup: the flight tab is chosen from the main screen's service menu, the flight is
 * looked up by number and date, and the special car is called from its arrival terminal to a place
 * in the arrival city's service area (one outside it brings the area dialog) with the price the
 * server estimated; while it waits for a driver, the order is cancelled from its service screen.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = MineTestApplication.class)
public class FlightPickupTest {

    @Test
    public void pickUpAFlightWithASpecialCar() {
        ScreenDriver.server();
        ScreenDriver.signInApp("13800000041", "abc12345");
        // From the main screen in Beijing, which has airports: 接送机 in the service menu (服务)
        // opens the flight tab, whose pickup field asks for the flight.
        MainActivity main = ScreenDriver.open(MainActivity.class, null);
        main.getMapPresenter().getAMap().moveCamera(CameraUpdateFactory.newLatLngZoom(
                new LatLng(AppHost.LATITUDE, AppHost.LONGITUDE), 17f));
        ScreenDriver.waitUntil("the services", () -> AppHost.findByText(main.findViewById(R.id.home_scroll_tab), "接送机") != null);
        ScreenDriver.tap(main, R.id.function_nav);
        AppHost.visibleTexts(main.findViewById(R.id.lvTabs));
        View item = AppHost.findByText(main.findViewById(R.id.lvTabs), "接送机");
        GridView services = (GridView) item.getParent().getParent();
        services.performItemClick(item, services.getPositionForView(item), 0);
        assertTrue(main.getPagerController().getCurrentFragment() instanceof FlightFragment);
        ScreenDriver.tap(main, R.id.pick_flight_start);
        Intent[] asked = new Intent[1];
        ScreenDriver.waitUntil("the flight screen", () -> (asked[0] = shadowOf(main).getNextStartedActivity()) != null
                && FlightActivity.class.getName().equals(asked[0].getComponent().getClassName()));
        FlightActivity flights = ScreenDriver.follow(asked[0], FlightActivity.class);
        ScreenDriver.type(flights, R.id.et_num, "MU1062");
        ScreenDriver.tap(flights, R.id.tv_flight_time);
        // The date wheel: two rows below the middle is tomorrow, when the flight has not landed.
        ActionSheetDialog picker = (ActionSheetDialog) ShadowDialog.getLatestDialog();
        TextWheelPicker wheel = (TextWheelPicker) ((ViewGroup) picker.getWindow()
                .findViewById(com.evriza.platform.R.id.content_dialog)).getChildAt(0);
        tapRowBelowMiddle(wheel);
        picker.getWindow().findViewById(com.evriza.platform.R.id.right_btn).performClick();
        ScreenDriver.waitUntil("the flight", flights::isFinishing);
        FlightInfo flight = (FlightInfo) shadowOf(flights).getResultIntent().getSerializableExtra("key_flight");
        JSONObject served = ScreenDriver.get("api/membership/flight/get?flightNo=MU1062").getJSONArray("data").getJSONObject(0);
        assertEquals("MU1062", flight.flightNum);
        // The pickup point: the arrival terminal the map search found in the arrival city.
        assertTrue(flight.city.startsWith(served.getString("arrCity")));
        assertTrue(flight.title.contains(served.getString("arrTerminal") + "航站楼到达"));

        // The special car from the arrival terminal, the end picked from the flight tab: one out
        // of the city's service area brings the area dialog, whose action shows the areas; one
        // in the arrival city is served.
        shadowOf(main).receiveResult(asked[0], Activity.RESULT_OK, shadowOf(flights).getResultIntent());
        pickEnd(main, "苏州站");
        TextView reason = AppHost.showingDialog().findViewById(R.id.tv_msg);
        assertTrue(reason.getText().toString().contains(served.getString("arrCity") + "运营区域"));
        AppHost.showingDialog().findViewById(R.id.tv_ok).performClick();
        ScreenDriver.follow(ScreenDriver.nextStarted(main), BusinessAreaActivity.class);
        pickEnd(main, "人民广场");
        SpecialConfirmCallActivity confirm = ScreenDriver.follow(ScreenDriver.nextStarted(main), SpecialConfirmCallActivity.class);
        ScreenDriver.waitUntil("the estimate", () -> order(confirm).fee != null);
        assertEquals("豪华型", ScreenDriver.text(confirm, R.id.carName));
        // The estimate fits the route, whose length the app sends in metres: a few yuan a km.
        double km = order(confirm).distance / 1000, fee = Double.parseDouble(order(confirm).fee);
        assertTrue(fee + " for " + km + " km", fee > 2 * km && fee < 20 + 10 * km);
        // 费用明细: the quote's rows, its coupon among them, add up to the 合计 shown.
        ScreenDriver.tap(confirm, R.id.gone_fee);
        PriceActivity price = ScreenDriver.follow(ScreenDriver.nextStarted(confirm), PriceActivity.class);
        ListView rows = price.findViewById(R.id.listCostDetail);
        double sum = 0;
        String couponRow = null;
        for (int i = 0; i < rows.getChildCount(); i++) {
            double amount = Double.parseDouble(((TextView) rows.getChildAt(i).findViewById(R.id.price)).getText().toString().replace("¥", ""));
            sum += amount;
            if (amount == -Double.parseDouble(order(confirm).couponFeeTotal)) {
                couponRow = ((TextView) rows.getChildAt(i).findViewById(R.id.priceDescription)).getText().toString();
            }
        }
        assertEquals(Double.parseDouble(ScreenDriver.text(price, R.id.tvActual)), sum, 0.001);
        assertTrue("the coupon's row: " + couponRow, couponRow != null && couponRow.contains("券"));

        ScreenDriver.tap(confirm, R.id.confirmCall);
        Intent[] started = new Intent[1];
        ScreenDriver.waitUntil("the order", () -> (started[0] = shadowOf(confirm).getNextStartedActivity()) != null);
        assertEquals(ServiceVIPCarActivity.class.getName(), started[0].getComponent().getClassName());
        String orderId = started[0].getStringExtra("orderId");
        assertNotNull(orderId);
        JSONObject info = orderInfo(orderId);
        assertEquals(1, info.getIntValue("type"));
        assertTrue(info.getBooleanValue("appoint"));
        // The order costs its quote, from the same route; what is owed is that less the coupon.
        assertEquals(fee, info.getJSONArray("orderDetails").getJSONObject(0).getIntValue("feeP") / 100d, 0.001);
        assertEquals(fee - Double.parseDouble(order(confirm).couponFeeTotal), info.getIntValue("actFeeP") / 100d, 0.001);

        // Waiting for a driver, its 取消订单 cancels the order with no reasons asked.
        ServiceVIPCarActivity service = ScreenDriver.follow(started[0], ServiceVIPCarActivity.class);
        ScreenDriver.waitUntil("waiting", () -> "等待司机接单".equals(ScreenDriver.text(service, R.id.title)));
        ScreenDriver.tap(service, R.id.right_text);
        ScreenDriver.waitUntil("the notice", () -> AppHost.showingDialog() != null
                && AppHost.showingDialog().findViewById(R.id.tv_cancel_order_confirm) != null);
        AppHost.showingDialog().findViewById(R.id.tv_cancel_order_confirm).performClick();
        ScreenDriver.waitUntil("the cancellation", () -> orderInfo(orderId).getIntValue("state") == -1);
    }

    private static JSONObject orderInfo(String orderId) {
        return ScreenDriver.get("api/trip/getPasOrderInfo?orderId=" + orderId).getJSONObject("data").getJSONObject("orderInfo");
    }

    /** The end picked through the flight tab's end field, until the server's area answer is shown. */
    private static void pickEnd(MainActivity main, String place) {
        ScreenDriver.tap(main, R.id.order_go);
        Intent[] asked = new Intent[1];
        ScreenDriver.waitUntil("the end picker", () -> (asked[0] = shadowOf(main).getNextStartedActivity()) != null);
        PositionSelectActivity pick = ScreenDriver.follow(asked[0], PositionSelectActivity.class);
        ListView places = pick.findViewById(R.id.address_result_list);
        ScreenDriver.type(pick, R.id.address_search_edit, place);
        ScreenDriver.waitUntil("places", () -> places.getAdapter() != null && places.getAdapter().getCount() > 0);
        places.performItemClick(null, 0, 0);
        shadowOf(main).receiveResult(asked[0], Activity.RESULT_OK, shadowOf(pick).getResultIntent());
        ScreenDriver.waitUntil("the area answer", () -> shadowOf(main).peekNextStartedActivity() != null
                || AppHost.showingDialog() != null && AppHost.showingDialog().findViewById(R.id.tv_msg) != null);
    }

    private static OrderInfoBean order(SpecialConfirmCallActivity screen) {
        return (OrderInfoBean) screen.getIntent().getSerializableExtra("key_order");
    }

    private static void tapRowBelowMiddle(TextWheelPicker wheel) {
        wheel.measure(View.MeasureSpec.makeMeasureSpec(300, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
        wheel.layout(0, 0, wheel.getMeasuredWidth(), wheel.getMeasuredHeight());
        float y = wheel.getHeight() / 2f + 2 * wheel.getHeight() / 5f;
        long now = SystemClock.uptimeMillis();
        wheel.onTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 150, y, 0));
        wheel.onTouchEvent(MotionEvent.obtain(now, now + 10, MotionEvent.ACTION_UP, 150, y, 0));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
        wheel.computeScroll();
    }
}
