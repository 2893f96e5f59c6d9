/*
 * Drives the coupon screens through Robolectric against the test server, with one member signed in
 * for each test and logged out afterwards. The list screen's tab fragments are reached through the
 * fragment manager. Each fragment's private adapter is read by reflection so the tests can wait on
 * its count and render its rows. The choose screen is checked through the result it sets when it
 * finishes, both with and without a coupon.
 */
package com.selvevia.android.callmec.ui.mine.coupon;

import static com.selvevia.android.callmec.ui.mine.ScreenDriver.app;
import static com.selvevia.android.callmec.ui.mine.ScreenDriver.open;
import static com.selvevia.android.callmec.ui.mine.ScreenDriver.server;
import static com.selvevia.android.callmec.ui.mine.ScreenDriver.signInApp;
import static com.selvevia.android.callmec.ui.mine.ScreenDriver.tap;
import static com.selvevia.android.callmec.ui.mine.ScreenDriver.text;
import static com.selvevia.android.callmec.ui.mine.ScreenDriver.waitUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.widget.ListView;
import android.widget.TextView;

import com.evriza.platform.widget.pulltorefresh.PullToRefreshSwipeListView;
import com.selvevia.android.callmec.R;
import com.selvevia.android.callmec.consts.UserSession;
import com.selvevia.android.callmec.data.api.beans.CouponInfoBean;
import com.selvevia.android.callmec.ui.mine.MineTestApplication;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowActivity;

import java.lang.reflect.Field;

import com.evriza.platform.widget.stickylistheaders.StickyListHeadersListView;

/**
 * Coupons against the server stand-in: the member's valid coupons are listed with their amounts,
 * apart from the invalid ones, and one is chosen for an order and handed back to the ordering
 * screen.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = MineTestApplication.class)
public class CouponTest {

    @Before
    public void setUp() {
        server();
        // Every test signs in the same phone, so each one sees that member's coupons as the server
        // holds them.
        signInApp("13700002001", null);
    }

    @After
    public void tearDown() {
        UserSession.logout(app(), true);
    }

    /**
     * Reads CouponFragment's private adapter field, returning whatever adapter the fragment holds
     * at that moment. It throws if the field cannot be found.
     */
    private static CouponListAdapter adapterOf(Fragment fragment) throws Exception {
        Field adapter = CouponFragment.class.getDeclaredField("adapter");
        adapter.setAccessible(true);
        return (CouponListAdapter) adapter.get(fragment);
    }

    @Test
    public void theMembersCouponsAreListedWithTheirCount() throws Exception {
        CouponActivity screen = open(CouponActivity.class, null);
        // Fragment 0 is the usable-coupon tab; fragment 1, used below, is the invalid one.
        CouponFragment usable = (CouponFragment) screen.getSupportFragmentManager().getFragments().get(0);
        CouponListAdapter adapter = adapterOf(usable);
        // The list fills only after the server answers, so the count is polled.
        waitUntil("the coupons", () -> adapter.getCount() > 0);
        // a new member gets the two welcome coupons
        assertEquals(2, adapter.getCount());
        assertEquals("新人立减券", adapter.getItem(0).name);
        assertEquals(app().getString(R.string.coupon_available_count, 2), text(screen, R.id.tv_coupon_number));
        // 5 yuan off and 20% off, as their rows show them
        assertEquals("¥5.0", price(adapter, 0));
        assertEquals("8.0折", price(adapter, 1));
        // the express coupon names the line it is limited to, the stand-in's 海口-三亚
        assertEquals("限海口-三亚", ((TextView) adapter.getView(1, null, null)
                .findViewById(R.id.tv_coupon_destination)).getText().toString());

        // Both are still valid: the 已失效 tab lists neither.
        Fragment invalid = screen.getSupportFragmentManager().getFragments().get(1);
        TextView invalidCount = invalid.getView().findViewById(R.id.tv_coupon_number);
        // An empty list cannot be awaited by its count, so the tab's count text appearing is taken
        // as the sign that its load is done.
        waitUntil("the invalid coupons", () -> invalidCount.length() > 0);
        assertEquals(0, adapterOf(invalid).getCount());
    }

    /**
     * Renders a fresh row, with no recycled view and no parent, and reads its price text.
     */
    private static String price(CouponListAdapter adapter, int position) {
        return ((TextView) adapter.getView(position, null, null).findViewById(R.id.tv_coupon_price)).getText().toString();
    }

    @Test
    public void aTappedCouponIsReturnedForTheOrder() throws Exception {
        Bundle bundle = new Bundle();
        bundle.putInt("choose", 1);
        ChooseCouponActivity screen = open(ChooseCouponActivity.class,
                new Intent(app(), ChooseCouponActivity.class).putExtra("bundle", bundle));
        // The choose screen hosts its CouponFragment in fl_container.
        CouponFragment fragment = (CouponFragment) screen.getSupportFragmentManager().findFragmentById(R.id.fl_container);
        CouponListAdapter adapter = adapterOf(fragment);
        waitUntil("the coupons", () -> adapter.getCount() > 0);
        CouponInfoBean chosen = adapter.getItem(0);

        PullToRefreshSwipeListView list = screen.findViewById(R.id.listview);
        ListView rows = ((StickyListHeadersListView) list.getRefreshableView()).getWrappedList();
        // Positions in the wrapped list count header rows, so the first coupon sits at
        // getHeaderViewsCount(); with no headers that is 0.
        rows.performItemClick(null, rows.getHeaderViewsCount(), 0);

        assertTrue(screen.isFinishing());
        ShadowActivity shadow = shadowOf(screen);
        assertEquals(Activity.RESULT_OK, shadow.getResultCode());
        // The result carries the tapped coupon's couponDetailId back to the ordering screen.
        assertEquals(chosen.couponDetailId, shadow.getResultIntent().getStringExtra("couponDetailId"));
    }

    @Test
    public void notUsingACouponReturnsNoCoupon() {
        ChooseCouponActivity screen = open(ChooseCouponActivity.class, null);
        // right_txt ends the screen with RESULT_OK and no data intent, which is how choosing no
        // coupon is reported.
        tap(screen, R.id.right_txt);
        assertTrue(screen.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(screen).getResultCode());
        assertNull(shadowOf(screen).getResultIntent());
    }
}
