/*
 * Sets the default time zone so the local clock reads a chosen time. It then opens a
 * TaxiTimePicker on a plain activity, confirms the first time it offers and measures how far that
 * time lies ahead of the real clock. The default zone is shared by the whole process, so setUp
 * saves it and tearDown restores it after every test. The checks allow a window rather than an
 * exact time, because the slot depends on the wall clock at the moment of the run.
 */
package com.selvevia.android.callmec.ui.home.taxi;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;

import com.selvevia.android.callmec.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.TimeZone;

/** The appointment times the taxi and special-car screens offer. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class TaxiTimePickerTest {
    /**
     * Milliseconds in a minute, used for the bounds and the failure messages.
     */
    private static final long MINUTE = 60 * 1000L;

    private TimeZone savedZone;
    private Activity activity;

    @Before
    public void setUp() {
        // A zone where it is 10 o'clock now, away from the turn of the day.
        savedZone = TimeZone.getDefault();
        int utcHour = Calendar.getInstance(TimeZone.getTimeZone("UTC")).get(Calendar.HOUR_OF_DAY);
        // Hours to add to UTC to reach 10, folded into 0..23, since Java's % keeps the sign of the
        // dividend. At 14 UTC, (10-14)%24 is -4, +24 gives 20, and %24 leaves 20. Because 20 > 12
        // it becomes -4, which gives GMT-04:00.
        int offset = ((10 - utcHour) % 24 + 24) % 24;
        if (offset > 12) {
            offset -= 24;
        }
        // %+03d writes a sign and two digits, so -4 gives "GMT-04:00" and 5 gives "GMT+05:00".
        TimeZone.setDefault(TimeZone.getTimeZone(String.format("GMT%+03d:00", offset)));
        // The activity is built after the zone change, so the picker sees the new local time.
        activity = Robolectric.buildActivity(Activity.class).setup().get();
    }

    @After
    public void tearDown() {
        TimeZone.setDefault(savedZone);
    }

    /**
     * Confirming without scrolling takes the wheel's initial selection, and exactly one callback
     * is expected.
     */
    private Date pickFirstOffered(TaxiTimePicker picker) {
        final List<Date> picked = new ArrayList<>();
        picker.show(activity, new TaxiTimePicker.DateSelectedListener() {
            @Override
            public void onDateSelected(Date date) {
                picked.add(date);
            }
        });
        Dialog dialog = ShadowDialog.getLatestDialog();
        dialog.findViewById(R.id.tvConfirm).performClick();
        assertEquals(1, picked.size());
        assertNotNull(picked.get(0));
        return picked.get(0);
    }

    @Test
    public void firstOfferedTimeIsTheNextTenMinuteSlotAfterTheOffset() {
        long now = System.currentTimeMillis();
        Date date = pickFirstOffered(new TaxiTimePicker());
        Calendar c = Calendar.getInstance();
        c.setTime(date);
        assertEquals(0, c.get(Calendar.MINUTE) % 10);
        // At 10:03:20 the notice runs to 10:43:20, and the next ten-minute slot is 10:50, which
        // lies 46m40s ahead.
        long ahead = date.getTime() - now;
        // More than the 40 minutes' notice, and no further than the slot after it.
        assertTrue("ahead " + ahead / MINUTE, ahead > 40 * MINUTE && ahead <= 51 * MINUTE);

        // A fresh clock reading is taken, since the first pick took time.
        long now2 = System.currentTimeMillis();
        TaxiTimePicker shortNotice = new TaxiTimePicker();
        // Cutting the offset to 10 moves the same window to 10..21 minutes ahead.
        shortNotice.setMinuteOffset(10);
        long ahead2 = pickFirstOffered(shortNotice).getTime() - now2;
        assertTrue("ahead " + ahead2 / MINUTE, ahead2 > 10 * MINUTE && ahead2 <= 21 * MINUTE);
    }

    @Test
    public void lateInTheEveningTheFirstOfferedTimeIsAfterMidnight() {
        // A zone where it is 23:15 now: 40 minutes' notice leaves no slot today.
        Calendar utc = Calendar.getInstance(TimeZone.getTimeZone("UTC"));
        // The same folding as in setUp, done in minutes modulo 1440. At 08:00 UTC, 1395 - 480 =
        // 915. That is above 720, so it becomes -525, which formats as GMT-08:45 and gives a local
        // time of 23:15 the day before.
        int offset = ((23 * 60 + 15 - utc.get(Calendar.HOUR_OF_DAY) * 60 - utc.get(Calendar.MINUTE)) % 1440 + 1440) % 1440;
        if (offset > 720) {
            offset -= 1440;
        }
        // The sign is written on its own because the hours and minutes are formatted from the
        // absolute value. tearDown still restores the zone saved before setUp's change.
        TimeZone.setDefault(TimeZone.getTimeZone(String.format("GMT%s%02d:%02d", offset < 0 ? "-" : "+",
                Math.abs(offset) / 60, Math.abs(offset) % 60)));
        long now = System.currentTimeMillis();
        long ahead = pickFirstOffered(new TaxiTimePicker()).getTime() - now;
        // 23:15 plus 40 minutes is 23:55, so the picker must offer a slot on the next day: 00:00
        // is 45 minutes ahead.
        assertTrue("ahead " + ahead / MINUTE, ahead > 40 * MINUTE && ahead <= 51 * MINUTE);
    }
}
