/*
 * Drives AppDatabase under Robolectric for two uses. The first is advert display logs, looked up
 * with a where clause and bound string arguments. The second is the city list, replaced wholesale.
 * The SEEN_TODAY clause with a cutoff time is the once-a-day check, and a log matches only when
 * its code, area and member all agree. tearDown closes the singleton after each test.
 */
package com.selvevia.android.callmec.data.db;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.content.Context;

import com.selvevia.android.callmec.data.entry.AdDispLog;
import com.selvevia.android.callmec.data.info.CityInfo;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.util.Arrays;
import java.util.List;

/**
 * The home screen shows an advert once a day per type, city and member, from the display log in
 * AppDatabase; the city screens cache the city list there.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class AppDatabaseTest {
    /**
     * Four placeholders are filled in order by code, area, userId and the cutoff time; the
     * comparison is strict, so a log stamped exactly at the cutoff does not count.
     */
    private static final String SEEN_TODAY = " code=? and area=? and userId=? and updateTime > ? ";

    private Context context;

    @Before
    public void setUp() {
        context = RuntimeEnvironment.getApplication();
    }

    @After
    public void tearDown() {
        AppDatabase.getInstance(context).close();
    }

    private static AdDispLog log(String code, String area, String userId, long time) {
        AdDispLog log = new AdDispLog(code, area, userId);
        log.updateTime = time;
        return log;
    }

    /**
     * The bound arguments are all strings, so the cutoff millis are passed through String.valueOf.
     */
    private boolean seenSince(String code, String area, String userId, long since) {
        return AppDatabase.getInstance(context).hasRecord(new AdDispLog(), SEEN_TODAY,
                new String[]{code, area, userId, String.valueOf(since)});
    }

    @Test
    public void advertLogIsFoundOnlyForTheSameTypeCityAndMemberAfterReopening() {
        long now = System.currentTimeMillis();
        AppDatabase db = AppDatabase.getInstance(context);
        db.insert(log("notice", "023", "u1", now));
        // The helper closes the database after each use; the next use opens a new instance.
        db.close();

        // With the log at now and the cutoff 1000 ms earlier, the exact code, area and member
        // match, and changing any one of the three misses.
        assertTrue(seenSince("notice", "023", "u1", now - 1000));
        assertFalse(seenSince("notice", "023", "u2", now - 1000));
        assertFalse(seenSince("notice", "010", "u1", now - 1000));
        assertFalse(seenSince("activity", "023", "u1", now - 1000));
        // Seen yesterday only: shown again today.
        assertFalse(seenSince("notice", "023", "u1", now + 1000));
    }

    @Test
    public void clearingOldLogsKeepsTodaysOnes() {
        // A fixed day start of 1000000 ms, with one log 10 ms before it and one 10 ms after it.
        long startOfDay = 1_000_000L;
        AppDatabase db = AppDatabase.getInstance(context);
        db.insert(log("notice", "023", "u1", startOfDay - 10));
        db.insert(log("notice", "023", "u1", startOfDay + 10));

        // Deletes by a raw condition, here updateTime < 1000000, which leaves only the entry at
        // 1000010.
        db.deleteWhere(AdDispLog.class, " updateTime < " + startOfDay);

        List<AdDispLog> left = db.queryAll(AdDispLog.class);
        assertEquals(1, left.size());
        assertEquals(startOfDay + 10, left.get(0).updateTime);
        // A null entity is not stored, and insert reports a negative result for it.
        assertFalse(db.insert((AdDispLog) null) >= 0);
    }

    @Test
    public void savedCityListReplacesTheCachedOneInOrder() {
        AppDatabase db = AppDatabase.getInstance(context);
        db.insert(Arrays.asList(city("1", "北京", "B"), city("2", "重庆", "C")));

        // Emptying the table first leaves only the second batch, and queryAll returns it in
        // insertion order.
        db.deleteAll(CityInfo.class);
        db.insert(Arrays.asList(city("3", "成都", "C"), city("4", "上海", "S"), city("5", "深圳", "S")));

        List<CityInfo> cached = db.queryAll(CityInfo.class);
        assertEquals(3, cached.size());
        assertEquals("成都", cached.get(0).name);
        assertEquals("上海", cached.get(1).name);
        assertEquals("S", cached.get(2).letter);
    }

    private static CityInfo city(String id, String name, String letter) {
        CityInfo city = new CityInfo();
        city.id = id;
        city.name = name;
        city.letter = letter;
        return city;
    }
}
