/*
 * Opens a PassengerPriceDialog for a line on the local server that ScreenDriver starts. Each test
 * waits on the main looper until the server's price fills the adult row, then taps the increase
 * controls and compares the price texts in fen. The anonymous subclass copies onConfirm's counts
 * into the confirmed array, so a test can read what the confirm button reported. A pcType of 1 is
 * checked for per-head adult pricing with children at half price, and 2 for a price that stays the
 * same as the party grows. An unknown line is checked for the toast the dialog shows instead.
 */
package com.selvevia.android.callmec.ui.home.online;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.widget.TextView;

import com.selvevia.android.callmec.R;
import com.selvevia.android.callmec.common.view.ChoosePassengersView;
import com.selvevia.android.callmec.ui.mine.MineTestApplication;
import com.selvevia.android.callmec.ui.mine.ScreenDriver;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/**
 * The seat prices of a line as the passenger sheet adds them up: per person for a seat line, one
 * price per party size for a chartered car.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = MineTestApplication.class)
public class PassengerPriceDialogTest {
    /**
     * Slot 0 holds the adult count and slot 1 the child count from the last onConfirm. JUnit
     * builds a new test instance per method, so the array starts at zeros in every test.
     */
    private final int[] confirmed = new int[2];

    /**
     * The prices arrive from the server asynchronously after showWithPrices, so callers must wait
     * before reading any price text.
     */
    private PassengerPriceDialog open(Activity activity, int pcType) {
        PassengerPriceDialog dialog = new PassengerPriceDialog(activity, 4) {
            @Override
            public void onConfirm(int adultNum, int childNum) {
                confirmed[0] = adultNum;
                confirmed[1] = childNum;
            }
        };
        // line 3 of the stand-in: Beijing - Tianjin
        dialog.showWithPrices(3, pcType, 1, "2030-01-01 09:00:00");
        return dialog;
    }

    /**
     * viewId picks one ChoosePassengersView row (adult_view or child_view); the price text is that
     * row's own current_price_tv.
     */
    private static String price(PassengerPriceDialog dialog, int viewId) {
        ChoosePassengersView view = (ChoosePassengersView) dialog.findViewById(viewId);
        return ((TextView) view.findViewById(R.id.current_price_tv)).getText().toString();
    }

    /** The amount a price text shows, in fen. */
    private static int fen(String text) {
        // Drops every character but digits and the point, then scales to fen and rounds, so float
        // error cannot shift the comparison: "45.50元" becomes "45.50", then 4550.0, then 4550. A
        // text with no digits makes parseFloat throw.
        return Math.round(Float.parseFloat(text.replaceAll("[^0-9.]", "")) * 100);
    }

    /**
     * Idling afterwards lets the row's recount and price update run before the caller reads the
     * text.
     */
    private static void tapMore(PassengerPriceDialog dialog, int viewId) {
        dialog.findViewById(viewId).findViewById(R.id.increase_iv).performClick();
        ScreenDriver.idle();
    }

    @Test
    public void seatLinePricesEachPassengerAndChildrenHalf() {
        // The server must be running and the app pointed at it before the dialog sends its
        // request.
        ScreenDriver.server();
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        PassengerPriceDialog dialog = open(activity, 1);
        ScreenDriver.waitUntil("the seat prices", () -> fen(price(dialog, R.id.adult_view)) > 0);
        // The one-passenger text is kept before any tap, since the taps change what the row shows.
        String one = price(dialog, R.id.adult_view);
        tapMore(dialog, R.id.adult_view);
        tapMore(dialog, R.id.child_view);
        // After one tap on each row the party is two adults and one child. If one seat is 5000
        // fen, the adult row must read 10000 and the child row 2500. seat / 2 is integer division,
        // so an odd fen price rounds down.
        int seat = fen(one);
        assertEquals(seat * 2, fen(price(dialog, R.id.adult_view)));
        assertEquals(seat / 2, fen(price(dialog, R.id.child_view)));
        // The confirm button comes from the platform library's dialog layout, so it is looked up
        // on the dialog's window; clicking it calls onConfirm.
        dialog.getWindow().findViewById(com.evriza.platform.R.id.right_btn).performClick();
        assertEquals(2, confirmed[0]);
        assertEquals(1, confirmed[1]);
    }

    @Test
    public void aLineWithoutPricesSaysWhy() {
        ScreenDriver.server();
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        PassengerPriceDialog dialog = new PassengerPriceDialog(activity, 4) {
            @Override
            public void onConfirm(int adultNum, int childNum) {
            }
        };
        // no line 999 on the stand-in
        dialog.showWithPrices(999, 1, 1, "2030-01-01 09:00:00");
        // Only a toast reports the failure, so latestToast is polled until it carries the expected
        // text.
        ScreenDriver.waitUntil("the refusal", () -> "线路不存在".equals(ScreenDriver.latestToast()));
    }

    @Test
    public void charterPriceIsOnePriceWhateverTheParty() {
        ScreenDriver.server();
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        // pcType 2 asks for the chartered pricing.
        PassengerPriceDialog dialog = open(activity, 2);
        ScreenDriver.waitUntil("the charter price", () -> fen(price(dialog, R.id.adult_view)) > 0);
        String one = price(dialog, R.id.adult_view);
        tapMore(dialog, R.id.adult_view);
        tapMore(dialog, R.id.adult_view);
        // Two taps make three adults, yet the text must match the one-passenger text exactly,
        // compared as strings.
        assertEquals(one, price(dialog, R.id.adult_view));
    }
}
