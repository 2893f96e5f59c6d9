package com.selvevia.android.callmec.ui.home.flight;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;

import com.alibaba.fastjson.JSONObject;
import com.amap.api.maps.CameraUpdateFactory;
import com.amap.api.maps.model.LatLng;
import com.evriza.platform.widget.ActionSheetDialog;
import com.evriza.platform.widget.datapicker.view.TextWheelPicker;
import com.selvevia.android.callmec.AppHost;
import com.selvevia.android.callmec.R;
import com.selvevia.android.callmec.data.api.beans.OrderInfoBean;
import com.selvevia.android.callmec.data.info.FlightInfo;
import com.selvevia.android.callmec.data.info.PositionInfo;
import com.selvevia.android.callmec.ui.core.ServiceVIPCarActivity;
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
import java.util.ArrayList;
import java.util.Arrays;

/**
 * A flight pickup: the flight tab is chosen from the main screen's service menu, the flight is
 * looked up by number and date, and the special car is called for its arrival with the price the
 * server estimated.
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
        ScreenDriver.type(flights, R.id.et_num, "CA1000");
        ScreenDriver.tap(flights, R.id.tv_flight_time);
        // The date wheel: two rows below the middle is tomorrow, when the flight has not landed.
        ActionSheetDialog picker = (ActionSheetDialog) ShadowDialog.getLatestDialog();
        TextWheelPicker wheel = (TextWheelPicker) ((ViewGroup) picker.getWindow()
                .findViewById(com.evriza.platform.R.id.content_dialog)).getChildAt(0);
        tapRowBelowMiddle(wheel);
        picker.getWindow().findViewById(com.evriza.platform.R.id.right_btn).performClick();
        ScreenDriver.waitUntil("the flight", flights::isFinishing);
        FlightInfo flight = (FlightInfo) shadowOf(flights).getResultIntent().getSerializableExtra("key_flight");
        JSONObject served = ScreenDriver.get("api/membership/flight/get?flightNo=CA1000").getJSONArray("data").getJSONObject(0);
        assertEquals("CA1000", flight.flightNum);
        // The pickup point: the arrival terminal the map search found in the arrival city.
        assertTrue(flight.city.startsWith(served.getString("arrCity")));

        // The special car to a place in the arrival city, as the flight tab asks for it.
        PositionInfo start = new PositionInfo();
        start.latitude = flight.lat;
        start.longitude = flight.lng;
        start.address = flight.title;
        PositionInfo end = new PositionInfo();
        end.latitude = flight.lat + 0.05;
        end.longitude = flight.lng + 0.05;
        end.address = flight.city + "市区";
        OrderInfoBean order = new OrderInfoBean();
        order.type = 1;
        order.startLatitude = start.latitude;
        order.startLongitude = start.longitude;
        order.startLocation = start.address;
        order.endLatitude = end.latitude;
        order.endLongitude = end.longitude;
        order.endLocation = end.address;
        order.distance = 9000;
        // The airport fields, as FlightFragment.applyOrderArea fills them for a pickup.
        order.appoint = true;
        order.fromAirport = true;
        order.appointDate = flight.appointDate;
        order.toExportTime = flight.toExportTime;
        order.flightNum = flight.flightNum;
        order.orderArea = flight.province + "-" + flight.city + "-" + flight.adName;
        order.flightNumIndex = flight.flightIndex;
        Intent call = new Intent(ScreenDriver.app(), SpecialConfirmCallActivity.class);
        call.putExtra("key_start", start);
        call.putExtra("key_end", end);
        call.putExtra("key_flight", flight);
        call.putExtra("key_order", order);
        call.putExtra("key_types", new ArrayList<>(Arrays.asList("1", "2", "3")));
        call.putExtra("key_mode", 2);
        SpecialConfirmCallActivity confirm = ScreenDriver.open(SpecialConfirmCallActivity.class, call);
        ScreenDriver.waitUntil("the estimate", () -> order(confirm).fee != null);
        assertEquals("豪华型", ScreenDriver.text(confirm, R.id.carName));

        ScreenDriver.tap(confirm, R.id.confirmCall);
        Intent[] started = new Intent[1];
        ScreenDriver.waitUntil("the order", () -> (started[0] = shadowOf(confirm).getNextStartedActivity()) != null);
        assertEquals(ServiceVIPCarActivity.class.getName(), started[0].getComponent().getClassName());
        String orderId = started[0].getStringExtra("orderId");
        assertNotNull(orderId);
        JSONObject info = ScreenDriver.get("api/trip/getPasOrderInfo?orderId=" + orderId).getJSONObject("data")
                .getJSONObject("orderInfo");
        assertEquals(2, info.getIntValue("state"));
        assertEquals(1, info.getIntValue("type"));
        assertTrue(info.getBooleanValue("appoint"));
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
