/*
 * Before each test, starts or re-aims the local server and signs a new member in by SMS code
 * through ScreenDriver; tearDown logs out so the next test starts without a session. Each test
 * drives one screen built by a Robolectric controller. A follow-on screen is either checked only
 * through the intent it was started with, or opened from that intent with follow. Lists filled
 * from the server are polled with waitUntil, which idles the main looper until the adapter holds
 * the expected rows. Two tests create a finished trip with paidTrip and read it back in
 * MyRouteActivity; one of them edits the row's bean to make an unpaid case.
 */
package com.selvevia.android.callmec.ui.mine;

import static com.selvevia.android.callmec.ui.mine.ScreenDriver.app;
import static com.selvevia.android.callmec.ui.mine.ScreenDriver.follow;
import static com.selvevia.android.callmec.ui.mine.ScreenDriver.nextStarted;
import static com.selvevia.android.callmec.ui.mine.ScreenDriver.open;
import static com.selvevia.android.callmec.ui.mine.ScreenDriver.paidTrip;
import static com.selvevia.android.callmec.ui.mine.ScreenDriver.server;
import static com.selvevia.android.callmec.ui.mine.ScreenDriver.signInApp;
import static com.selvevia.android.callmec.ui.mine.ScreenDriver.tap;
import static com.selvevia.android.callmec.ui.mine.ScreenDriver.text;
import static com.selvevia.android.callmec.ui.mine.ScreenDriver.type;
import static com.selvevia.android.callmec.ui.mine.ScreenDriver.waitUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import com.evriza.platform.widget.pulltorefresh.PullToRefreshListView;
import com.selvevia.android.callmec.R;
import com.selvevia.android.callmec.consts.UserSession;
import com.selvevia.android.callmec.data.api.beans.CommonRiderBean;
import com.selvevia.android.callmec.data.api.beans.DriverInfoBean;
import com.selvevia.android.callmec.data.api.beans.OrderInfoBean;
import com.selvevia.android.callmec.data.api.beans.ScheduleBean;
import com.selvevia.android.callmec.ui.core.AddContactsActivity;
import com.selvevia.android.callmec.ui.core.CommonRiderActivity;
import com.selvevia.android.callmec.ui.home.express.PrePayActivity;
import com.selvevia.android.callmec.ui.mine.coupon.CouponActivity;
import com.selvevia.android.callmec.ui.mine.personal.PersonalCenterActivity;
import com.selvevia.android.callmec.ui.mine.personal.PersonalMenuItem;
import com.selvevia.android.callmec.ui.mine.trip.MyRouteActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

/**
 * The personal centre and the trip list against the server stand-in: the menu opens its screens
 * through the routes, a driver added by phone number and a rider added on the rider form are
 * kept, and a paid trip shows in the member's trips.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = MineTestApplication.class)
public class PersonalCenterTest {

    /**
     * The counter is static, so it carries across the per-test instances. Each setUp takes the
     * next number, so every test signs up a new member: 13700006001, then 13700006002.
     */
    private static int nextPhone = 6001;

    @Before
    public void setUp() {
        // The server has to be started first, because signInApp calls it to sign the member up.
        server();
        signInApp("1370000" + (nextPhone++), null);
    }

    @After
    public void tearDown() {
        UserSession.logout(app(), true);
    }

    @Test
    public void theMenuShowsTheMemberAndOpensItsScreens() {
        PersonalCenterActivity screen = open(PersonalCenterActivity.class, null);
        // The name shown must match the nickname the sign-in stored in UserSession.
        assertEquals(UserSession.getUserInfo().nickName, text(screen, R.id.tv_personal_name));
        GridView menu = screen.findViewById(R.id.gv_empty_paln);
        // The grid must hold 8 entries, with the coupon entry at position 1.
        assertEquals(8, menu.getAdapter().getCount());
        assertEquals(app().getString(R.string.menu_coupon), ((PersonalMenuItem) menu.getAdapter().getItem(1)).title);

        // With a null view and id 0, the click fires the grid's item listener for position 1.
        // Robolectric only records the started intent, so the test checks which class it targets.
        menu.performItemClick(null, 1, 0);
        Intent started = shadowOf(app()).getNextStartedActivity();
        assertNotNull(started);
        assertEquals(CouponActivity.class.getName(), started.getComponent().getClassName());
    }

    @Test
    public void aDriverAddedByPhoneIsListedInMyDrivers() {
        MyDriversActivity screen = open(MyDriversActivity.class, null);
        tap(screen, R.id.tvAdd);
        // The add button shows a dialog, which getLatestDialog hands back for typing the phone
        // number.
        Dialog add = ShadowDialog.getLatestDialog();
        ((EditText) add.findViewById(R.id.etDriverCode)).setText("13800008001");
        add.findViewById(R.id.tvSetDriver).performClick();
        ListView drivers = screen.findViewById(R.id.smlvMessage);
        // The list may have no adapter until the server answers, so both conditions are polled. A
        // new member starts with no drivers, so one row means only the driver just added.
        waitUntil("the driver", () -> drivers.getAdapter() != null && drivers.getAdapter().getCount() == 1);
        assertEquals("13800008001", ((DriverInfoBean) drivers.getAdapter().getItem(0)).phoneNo);
    }

    @Test
    public void aRiderAddedFromTheRiderListIsListedNextTime() {
        CommonRiderActivity riders = open(CommonRiderActivity.class, null);
        tap(riders, R.id.get_contact_tv);
        // follow asserts that the intent names AddContactsActivity, then opens it with that
        // intent.
        AddContactsActivity add = follow(nextStarted(riders), AddContactsActivity.class);
        // the two boxes say what they take, and the contacts icon has a size to tap
        assertEquals(app().getString(R.string.hint_rider_name),
                ((EditText) add.findViewById(R.id.input_name_tv)).getHint().toString());
        assertEquals(app().getString(R.string.orderDetailsInfo13),
                ((EditText) add.findViewById(R.id.input_phone_tv)).getHint().toString());
        // A height above zero shows the icon was laid out at a tappable size by setup.
        assertTrue(add.findViewById(R.id.choose_passengers_iv).getHeight() > 0);
        type(add, R.id.input_name_tv, "李四");
        type(add, R.id.input_phone_tv, "13800009001");
        tap(add, R.id.confirm_tv);
        // The form sets RESULT_OK only after the server accepts the rider, so the result code is
        // polled.
        waitUntil("the rider saved", () -> shadowOf(add).getResultCode() == Activity.RESULT_OK);

        // A second, newly built CommonRiderActivity has to fetch the rider from the server; the
        // member is new, so one row is expected.
        ListView list = open(CommonRiderActivity.class, null).findViewById(R.id.contacts_lv);
        waitUntil("the riders", () -> list.getAdapter().getCount() == 1);
        assertEquals("13800009001", ((CommonRiderBean) list.getAdapter().getItem(0)).commonPhone);
    }

    @Test
    public void aPaidTripIsListedInMyTrips() {
        // The fee is read back from the server, so the row check needs no fixed fare.
        String orderId = paidTrip("北京大学", 39.9990, 116.3100);
        String paid = ScreenDriver.get("api/trip/getPasOrderInfo?orderId=" + orderId).getJSONObject("data")
                .getJSONObject("orderInfo").getString("fee");
        MyRouteActivity screen = open(MyRouteActivity.class, null);
        PullToRefreshListView list = screen.findViewById(R.id.plv_list);
        ListView rows = list.getRefreshableView();
        waitUntil("the trips", () -> rows.getAdapter() != null
                && rows.getAdapter().getCount() > rows.getHeaderViewsCount() + rows.getFooterViewsCount());
        View row = rows.getAdapter().getView(rows.getHeaderViewsCount(), null, rows);
        assertEquals("北京大学", ((TextView) row.findViewById(R.id.tv_end_location)).getText().toString());
        // paid, with the amount paid and no in-progress tag
        assertEquals("已支付", ((TextView) row.findViewById(R.id.tv_status)).getText().toString());
        // The row shows the server's fee followed by 元.
        assertEquals(paid + "元", ((TextView) row.findViewById(R.id.tv_fee)).getText().toString());
        assertEquals(View.GONE, row.findViewById(R.id.tv_tag).getVisibility());
    }

    @Test
    public void anUnpaidTripWithoutACreationDateOpensItsPayment() {
        paidTrip("北京大学", 39.9990, 116.3100);
        MyRouteActivity screen = open(MyRouteActivity.class, null);
        ListView rows = ((PullToRefreshListView) screen.findViewById(R.id.plv_list)).getRefreshableView();
        waitUntil("the trips", () -> rows.getAdapter() != null
                && rows.getAdapter().getCount() > rows.getHeaderViewsCount() + rows.getFooterViewsCount());
        int first = rows.getHeaderViewsCount();
        // an unpaid express order as the server may send it, with no creation date
        ScheduleBean trip = (ScheduleBean) rows.getAdapter().getItem(first);
        // The bean held by the adapter is edited in place, so the click handler reads these values
        // without a server round trip.
        trip.type = 2;
        trip.status = -60;
        trip.createDate = "";
        // The row view, position and id are passed as a real tap would pass them.
        rows.performItemClick(rows.getAdapter().getView(first, null, rows), first, first);
        Intent payment = nextStarted(screen);
        assertEquals(PrePayActivity.class.getName(), payment.getComponent().getClassName());
        // String.valueOf makes the comparison hold whatever type ScheduleBean.orderId has.
        assertEquals(String.valueOf(trip.orderId),
                ((OrderInfoBean) payment.getSerializableExtra("key_order_info")).orderId);
    }
}
