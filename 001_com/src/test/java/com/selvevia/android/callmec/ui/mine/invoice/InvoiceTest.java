/*
 * Drives the invoice flow through Robolectric against the test server. A paid trip is seeded with
 * paidTrip, the trip list is opened and a trip is chosen, and the form reached from there is
 * checked field by field before a valid submit. The server's invoice list is then read to confirm
 * what was recorded. Each test signs in a member with its own phone number, so trips and invoices
 * from one test do not show up in another.
 */
package com.selvevia.android.callmec.ui.mine.invoice;

import static com.selvevia.android.callmec.ui.mine.ScreenDriver.app;
import static com.selvevia.android.callmec.ui.mine.ScreenDriver.follow;
import static com.selvevia.android.callmec.ui.mine.ScreenDriver.get;
import static com.selvevia.android.callmec.ui.mine.ScreenDriver.latestToast;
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
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.ListView;

import com.alibaba.fastjson.JSONArray;
import com.evriza.platform.widget.pulltorefresh.PullToRefreshSwipeListView;
import com.selvevia.android.callmec.R;
import com.selvevia.android.callmec.consts.UserSession;
import com.selvevia.android.callmec.ui.mine.MineTestApplication;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/**
 * Invoices against the server stand-in: a paid trip is chosen, the invoice form is checked and
 * submitted, and the server records the invoice; a total above 999 yuan cannot be invoiced.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = MineTestApplication.class)
public class InvoiceTest {

    /**
     * Counter for the members' phones: the first test signs in 13700005001, the next 13700005002.
     */
    private static int nextPhone = 5001;

    @Before
    public void setUp() {
        server();
        signInApp("1370000" + (nextPhone++), null);
    }

    @After
    public void tearDown() {
        UserSession.logout(app(), true);
    }

    private static OpenInvoiceActivity openTrips() {
        OpenInvoiceActivity screen = open(OpenInvoiceActivity.class, null);
        // The bottom bar becomes visible once the trips have loaded, so that is what the test
        // waits for.
        waitUntil("the trips", () -> screen.findViewById(R.id.rl_bottom).getVisibility() == View.VISIBLE);
        return screen;
    }

    @Test
    public void aPaidTripIsInvoicedAfterTheFormChecks() {
        paidTrip("北京大学", 39.9990, 116.3100);
        OpenInvoiceActivity screen = openTrips();
        // the trip comes unchosen, and a tap chooses it
        ListView rows = ((PullToRefreshSwipeListView) screen.findViewById(R.id.list_view)).getRefreshableView().getWrappedList();
        // This list has no header rows, so position 0 is the first trip.
        rows.performItemClick(null, 0, 0);
        assertEquals("1", text(screen, R.id.tv_number));
        // The shown total is kept so it can be compared with the recorded invoice amount.
        String price = text(screen, R.id.tv_price);
        tap(screen, R.id.tv_next_step);
        Intent next = nextStarted(screen);
        DrawBillActivity bill = follow(next, DrawBillActivity.class);

        // The form is checked locally in order: header, then taxpayer number, then mailbox. Each
        // bad value stops the submit with its own toast and needs no wait.
        tap(bill, R.id.tv_submit);
        assertEquals(app().getString(R.string.invoice_header_empty), latestToast());
        type(bill, R.id.et_company, "示例科技有限公司");
        type(bill, R.id.et_taxpayer, "9111");
        tap(bill, R.id.tv_submit);
        assertEquals(app().getString(R.string.invoice_taxpayer_invalid), latestToast());
        type(bill, R.id.et_taxpayer, "91110000MA01ABCD1X");
        type(bill, R.id.et_mailbox, "a@b");
        tap(bill, R.id.tv_submit);
        assertEquals(app().getString(R.string.invoice_mailbox_invalid), latestToast());

        type(bill, R.id.et_mailbox, "finance@example.com");
        tap(bill, R.id.tv_submit);
        // A valid form goes to the server, and the screen sets RESULT_OK once the invoice is
        // accepted.
        waitUntil("the invoice", () -> shadowOf(bill).getResultCode() == Activity.RESULT_OK);
        JSONArray history = get("api/pk/listInvoiceByMemberId?memberShipID=" + UserSession.getUserId()
                + "&currentPage=1&pageSize=10").getJSONArray("data");
        assertEquals(1, history.size());
        assertEquals("示例科技有限公司", history.getJSONObject(0).getString("invoiceName"));
        // The recorded amount must match the total shown on the trip screen to within 0.001.
        assertEquals(Double.parseDouble(price), history.getJSONObject(0).getDoubleValue("invoiceMoney"), 0.001);
    }

    @Test
    public void aTotalAbove999YuanIsNotInvoiced() {
        paidTrip("广州塔", 23.1066, 113.3245);
        OpenInvoiceActivity screen = openTrips();
        tap(screen, R.id.select_all_tv);
        // Choosing all is awaited until the count shows the one seeded trip.
        waitUntil("all trips chosen", () -> "1".equals(text(screen, R.id.tv_number)));
        assertTrue(Double.parseDouble(text(screen, R.id.tv_price)) > 999);
        // The limit toast already appears on choosing, with the limit formatted as 999.0.
        assertEquals(app().getString(R.string.invoice_amount_limit, "999.0"), latestToast());
        tap(screen, R.id.tv_next_step);
        // Tapping next step then starts no screen.
        assertNull(shadowOf(screen).getNextStartedActivity());
    }
}
