/*
 * Calls OnlineTimeHelper's static methods directly with LineClassesBean days built in code. The
 * listener's last result is kept in the title and range fields. Before each test, setUp shifts the
 * default time zone so that the local hour is 10, then builds a plain Activity and hands its
 * resources to ResourceUtils. Expected dates come from day, which formats in that same shifted
 * zone, so they match what the helper derives from now.
 */
package com.selvevia.android.callmec.ui.home.online;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;

import com.evriza.platform.util.DateFormatUtil;
import com.evriza.platform.util.ResourceUtils;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.List;
import java.util.TimeZone;

/**
 * The departure time windows of an intercity line: the default the confirm screen shows, and what
 * the picker offers and hands back.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class OnlineTimeHelperTest {
    private static final long DAY = 86400000L;

    private Activity activity;
    private TimeZone savedZone;
    /**
     * Both fields keep the last onResult values; args is stored as passed, so a null array stays
     * null.
     */
    private String title;
    private String[] range;

    /**
     * onCancel does nothing, so a cancelled pick keeps the previous title and range.
     */
    private final OnlineTimeHelper.PickResultListener listener = new OnlineTimeHelper.PickResultListener() {
        @Override
        public void onResult(String t, String... args) {
            title = t;
            range = args;
        }

        @Override
        public void onCancel() {
        }
    };

    @Before
    public void setUp() {
        // A zone where it is 10 o'clock now, so the rules for the last hour of a day stay out of
        // these tests whenever they run.
        savedZone = TimeZone.getDefault();
        int utcHour = Calendar.getInstance(TimeZone.getTimeZone("UTC")).get(Calendar.HOUR_OF_DAY);
        // The double modulo turns a negative remainder into the offset that lands on hour 10. For
        // example, at UTC hour 3, (10-3)%24 gives 7, so the zone is GMT+07:00. At UTC hour 20,
        // (10-20)%24 gives -10, adding 24 makes 14, and 14 is above 12, so it becomes -10, which
        // gives GMT-10:00 and local hour 10.
        int offset = ((10 - utcHour) % 24 + 24) % 24;
        if (offset > 12) {
            offset -= 24;
        }
        // %+03d writes a sign and two digits, so an offset of 7 becomes the zone id GMT+07:00 and
        // an offset of -10 becomes GMT-10:00.
        TimeZone.setDefault(TimeZone.getTimeZone(String.format("GMT%+03d:00", offset)));
        activity = Robolectric.buildActivity(Activity.class).setup().get();
        ResourceUtils.init(activity.getResources());
    }

    @After
    public void tearDown() {
        // The default zone belongs to the whole JVM, so it is put back to keep the shift from
        // reaching other tests.
        TimeZone.setDefault(savedZone);
    }

    private static String day(int plus) {
        // Adds whole days to now and formats in the default zone, which setUp has shifted.
        return DateFormatUtil.format(System.currentTimeMillis() + plus * DAY, "yyyy-MM-dd");
    }

    private static LineClassesBean classes(int plusDays, String... slots) {
        LineClassesBean bean = new LineClassesBean();
        bean.date = day(plusDays);
        // ready is true only when slots are given, so classes(0) builds a day with no classes.
        bean.ready = slots.length > 0;
        bean.lineClassesList = new ArrayList<>();
        for (String slot : slots) {
            LineClassesBean.LineClass c = new LineClassesBean.LineClass();
            String[] ends = slot.split("-");
            c.startDate = ends[0];
            // A slot without a dash gets its start as its end as well, so "08:30" runs from 08:30
            // to 08:30.
            c.endDate = ends.length > 1 ? ends[1] : ends[0];
            bean.lineClassesList.add(c);
        }
        return bean;
    }

    @Test
    public void defaultTimeIsTheFirstClassOfTheFirstDayAsAWindow() {
        List<LineClassesBean> list = Arrays.asList(classes(1, "13:00-15:00", "17:00-19:00"), classes(2, "07:00-09:00"));
        OnlineTimeHelper.resolveDefaultTime(activity, 2, list, listener);
        assertEquals(activity.getString(2131689751) + " 13:00-15:00", title);
        assertArrayEquals(new String[]{day(1) + " 13:00:00", day(1) + " 15:00:00"}, range);

        // A class that starts and ends at the same time is a single moment, and days further away
        // are labelled by their date.
        OnlineTimeHelper.resolveDefaultTime(activity, 2, Arrays.asList(classes(5, "08:30")), listener);
        assertEquals(DateFormatUtil.format(System.currentTimeMillis() + 5 * DAY, "MM月dd日") + " 08:30", title);
        assertArrayEquals(new String[]{day(5) + " 08:30:00", day(5) + " 08:30:00"}, range);

        // A day without classes offers no window: the time is left open.
        OnlineTimeHelper.resolveDefaultTime(activity, 2, Arrays.asList(classes(0)), listener);
        assertEquals(activity.getString(2131689750) + " ", title);
        assertNull(range);
    }

    @Test
    public void withoutClassesTheWindowIsTheCurrentHourOfToday() {
        OnlineTimeHelper.resolveDefaultTime(activity, 2, null, listener);
        // With a null list, the window is the current local hour, which setUp fixed at 10.
        assertEquals(activity.getString(2131689750) + " 10:00-11:00", title);
        assertArrayEquals(new String[]{day(0) + " 10:00:00", day(0) + " 11:00:00"}, range);
    }

    @Test
    public void aWindowEndingAtMidnightEndsOnTheNextDay() {
        OnlineTimeHelper.resolveDefaultTime(activity, 2, Arrays.asList(classes(1, "23:00-00:00")), listener);
        // The end of 00:00 falls before the 23:00 start, so it is dated on the next day, day(2).
        assertArrayEquals(new String[]{day(1) + " 23:00:00", day(2) + " 00:00:00"}, range);
    }

    @Test
    public void pickerOffersLeavingNowAndOpensOnTheFirstClass() {
        List<LineClassesBean> list = Arrays.asList(classes(0, "15:00-17:00", "19:00-21:00"), classes(1, "07:00-09:00"));
        OnlineTimeHelper.showTimePicker(activity, 2, list, listener);
        Dialog dialog = ShadowDialog.getLatestDialog();
        // The right button is pressed without moving the wheel, so the result is the row the
        // picker opened on.
        dialog.getWindow().findViewById(com.evriza.platform.R.id.right_btn).performClick();
        // "leave now" stands first, so the picker opens one further, on today's first class.
        assertEquals(activity.getString(2131689750) + " 15:00-17:00", title);
        assertArrayEquals(new String[]{day(0) + " 15:00:00", day(0) + " 17:00:00"}, range);
    }
}
