/*
 * Stores Trip entries through a LocalDataManager subclass on a Robolectric SQLite file and reads
 * them back. Store declares Trip as its one table class and exposes the readable database, so a
 * test can inspect the real column names. setUp opens version 1 and tearDown closes it. The tests
 * check the round trip of each field type, id assignment, replacement by id, deleting, and that
 * opening a higher version starts with empty tables.
 */
package com.evriza.platform.util.db;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.Map;

/**
 * Entry rows kept in SQLite: stored, found again by a selection with its values as arguments,
 * replaced by id, deleted; fields that are not columns stay out.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class LocalDataManagerTest {

    public static class Trip extends Entry {
        /**
         * Stored under start_name rather than start, as the column check confirms.
         */
        @Entry.Column("start_name")
        public String start;
        public int state;
        public long time;
        public boolean paid;
        public Double fee;
        /**
         * A transient field gets no column, so note reads back as null.
         */
        public transient String note;
        /**
         * A Map field gets no column either; it is absent from the expected column list.
         */
        public Map<String, String> extras;
        /**
         * Static, so it belongs to no row and gets no column.
         */
        public static String TAG = "trip";
    }

    static class Store extends LocalDataManager {
        Store(int version) {
            super(RuntimeEnvironment.getApplication(), "test.db", version);
        }

        @Override
        protected List<Class<? extends Entry>> getTableClazz() {
            return Collections.<Class<? extends Entry>>singletonList(Trip.class);
        }

        SQLiteDatabase db() {
            // mDbHelper is inherited from LocalDataManager; its readable database lets a test
            // query the raw table.
            return mDbHelper.getReadableDatabase();
        }
    }

    private Store store;

    @Before
    public void setUp() {
        store = new Store(1);
    }

    @After
    public void tearDown() {
        store.close();
    }

    private static Trip trip(String start, int state, boolean paid, Double fee) {
        Trip trip = new Trip();
        trip.start = start;
        trip.state = state;
        // A millisecond time far above the int range, used to show that a long column keeps all
        // its digits.
        trip.time = 1_700_000_000_123L;
        trip.paid = paid;
        trip.fee = fee;
        // Set on every trip, so a null after reading proves that the transient field was not
        // stored.
        trip.note = "not stored";
        return trip;
    }

    @Test
    public void savedRowsComeBackBySelectionWithAllTheirValues() {
        // The quote, semicolon and SQL text in this value must come back unchanged and leave the
        // table in place.
        Trip first = trip("机场 T2'; drop table Trip; --", 2, true, 35.5);
        long id = store.insert(first);
        assertTrue(id > 0);
        // insert writes the new row id back into the entry.
        assertEquals(id, first.id);
        store.insert(Arrays.asList(trip("火车站", 3, false, null), trip("公司", 2, false, 12.0)));

        // Values are passed as arguments, and a stored true matches "1". Of the three rows, only
        // the first has state 2 and paid 1.
        List<Trip> found = store.queryBySelectionArgs(Trip.class, "state=? and paid=?",
                new String[]{"2", "1"});
        assertEquals(1, found.size());
        Trip back = found.get(0);
        assertEquals(id, back.id);
        assertEquals(first.start, back.start);
        assertEquals(1_700_000_000_123L, back.time);
        assertTrue(back.paid);
        assertEquals(35.5, back.fee, 0);
        assertNull(back.note);
        // The second row was stored with fee null, and the Double column gives null back rather
        // than 0.
        assertNull(store.queryAll(Trip.class).get(1).fee);
        assertEquals(3, store.queryAll(Trip.class).size());
    }

    @Test
    public void columnsFollowTheFieldsAndAnnotations() {
        // Selecting every column of the Trip table yields its real column names; they are sorted
        // for a stable comparison.
        Cursor cursor = store.db().query("Trip", null, null, null, null, null, null);
        String[] names = cursor.getColumnNames();
        Arrays.sort(names);
        assertEquals("[_id, fee, paid, start_name, state, time]", Arrays.toString(names));
        cursor.close();
    }

    @Test
    public void storedIdReplacesItsRowAndDeleteAllEmptiesTheTable() {
        Trip trip = trip("A", 1, false, null);
        store.insert(trip);
        trip.state = 5;
        // The trip already holds its id, so the second insert replaces its row instead of adding
        // one.
        store.insert(trip);
        List<Trip> all = store.queryAll(Trip.class);
        assertEquals(1, all.size());
        assertEquals(5, all.get(0).state);

        store.deleteAll(Trip.class);
        assertTrue(store.queryAll(Trip.class).isEmpty());
    }

    @Test
    public void newVersionStartsWithEmptyTables() {
        store.insert(trip("A", 1, false, null));
        store.close();
        // Reopening the same file as version 2 leaves no version 1 rows.
        store = new Store(2);
        assertTrue(store.queryAll(Trip.class).isEmpty());
    }
}
