package com.selvevia.android.callmec.ui.home.online;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Application;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLooper;

import java.util.ArrayList;
import java.util.List;

/** The half-hour window before an appointed order starts, counted on the server's clock. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class CountdownHandlerTest {
    private static final long MINUTE = 60 * 1000L;

    private final List<Boolean> reported = new ArrayList<>();

    private CountdownHandler countdown(long ts, long start) {
        return new CountdownHandler(ts, start) {
            @Override
            public void onTimeStateChanged(boolean goIn) {
                reported.add(goIn);
            }
        };
    }

    @Test
    public void windowFollowsTheServerClockAndReportsOnlyChanges() {
        long now = System.currentTimeMillis();
        // The phone runs two hours ahead of the server: an order that starts in an hour of server
        // time is not yet due, although the phone's clock is past its start.
        CountdownHandler timer = countdown(now - 120 * MINUTE, now - 60 * MINUTE);
        assertFalse(timer.isWithinHalfHour());
        ShadowLooper.idleMainLooper();
        assertEquals(1, reported.size());
        assertFalse(reported.get(0));

        // The same state again is not reported again.
        timer.updateCountdown(now - 120 * MINUTE, now - 61 * MINUTE);
        ShadowLooper.idleMainLooper();
        assertEquals(1, reported.size());

        // Twenty minutes before the start the order is inside the window.
        timer.updateCountdown(now, now + 20 * MINUTE);
        assertTrue(timer.isWithinHalfHour());
        ShadowLooper.idleMainLooper();
        assertEquals(2, reported.size());
        assertTrue(reported.get(1));
    }

    @Test
    public void withoutServerTimeThePhoneClockCountsAndCancelStopsReports() {
        long now = System.currentTimeMillis();
        CountdownHandler timer = countdown(0, now + 31 * MINUTE);
        assertFalse(timer.isWithinHalfHour());
        timer.cancelCountdown();
        ShadowLooper.idleMainLooper();
        assertTrue(reported.isEmpty());

        assertTrue(countdown(0, now + 29 * MINUTE).isWithinHalfHour());
    }
}
