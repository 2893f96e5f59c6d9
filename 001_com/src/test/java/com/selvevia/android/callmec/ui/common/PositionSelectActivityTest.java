/*
 * Runs the address picker end to end. openFromHome sends the "/home/position" route from a bare
 * Activity, takes the intent that the route starts for result, and builds PositionSelectActivity
 * from it, so the screen sees exactly the extras the route carries. Searches go to the server set
 * up by ScreenDriver.server(), and ScreenDriver.waitUntil polls until results arrive. The first
 * test picks a place and reads it back from the result intent, then reopens the picker in the same
 * city and expects that place first. The second test passes no city and follows the
 * OpenCitysActivity intent the picker starts. It picks a city by touching the side bar and feeds
 * that result back with receiveResult.
 */
package com.selvevia.android.callmec.ui.common;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.alibaba.android.arouter.launcher.ARouter;
import com.selvevia.android.callmec.R;
import com.selvevia.android.callmec.common.view.SideBar;
import com.selvevia.android.callmec.consts.UserSession;
import com.selvevia.android.callmec.data.db.AppDatabase;
import com.selvevia.android.callmec.data.info.CityInfo;
import com.selvevia.android.callmec.data.info.LocationInfo;
import com.selvevia.android.callmec.data.info.PositionInfo;
import com.selvevia.android.callmec.ui.mine.ScreenDriver;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.lang.reflect.Field;

/**
 * The address picker the home screen opens through the "/home/position" route: a place found by
 * keyword in the chosen city is handed back and offered first next time, and without a known city
 * the city picker opens first and its city is taken for the search.
 */
@RunWith(RobolectricTestRunner.class)
public class PositionSelectActivityTest {

    private Application app;

    @Before
    public void setUp() throws Exception {
        // The stand-in every screen test of this sandbox shares, so cached API services stay live.
        ScreenDriver.server();
        app = RuntimeEnvironment.getApplication();
        // A new LocationInfo replaces the static one, so location state from an earlier test does
        // not carry into this one.
        UserSession.location = new LocationInfo();
        // initialLoad is a private static field, so it is reached by reflection, and it is reset
        // here because static state survives from one test to the next.
        Field initialLoad = OpenCitysActivity.class.getDeclaredField("initialLoad");
        initialLoad.setAccessible(true);
        initialLoad.set(null, true);
    }

    @After
    public void tearDown() {
        // Robolectric gives each test a new application, so the database instance opened during
        // this test is closed once it ends.
        AppDatabase.getInstance(app).close();
    }

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Opens the picker as the home screen's address fields do, through the route: key type 1 for
     * the start, 2 for the end.
     */
    private PositionSelectActivity openFromHome(int keyType, String city) {
        Activity home = Robolectric.buildActivity(Activity.class).setup().get();
        // Request code 2012 starts the target for result. Under Robolectric the start is only
        // recorded, not run, so the intent is read back from the shadow below.
        ARouter.getInstance().build("/home/position")
                .withInt("key_type", keyType)
                .withString("key_current_city", city)
                .withString("key_select_address", "")
                .withInt("type_business", 1)
                .navigation(home, 2012);
        idle();
        // getNextStartedActivityForResult returns the recorded start and removes it from the
        // queue, so each call sees the next start.
        Intent intent = shadowOf(home).getNextStartedActivityForResult().intent;
        assertEquals(PositionSelectActivity.class.getName(), intent.getComponent().getClassName());
        // Building the screen from the captured intent gives it the route's extras: key_type,
        // key_current_city, key_select_address and type_business.
        PositionSelectActivity screen = Robolectric.buildActivity(PositionSelectActivity.class, intent).setup().get();
        idle();
        return screen;
    }

    private static PositionInfo item(ListView list, int position) {
        return (PositionInfo) list.getAdapter().getItem(position);
    }

    @Test
    public void handsBackAPlaceFoundByKeywordAndOffersItFirstNextTime() throws Exception {
        PositionSelectActivity screen = openFromHome(2, "北京");
        assertEquals("北京", ((TextView) screen.findViewById(R.id.address_select_city)).getText().toString());
        final ListView results = screen.findViewById(R.id.address_result_list);
        ((EditText) screen.findViewById(R.id.address_search_edit)).setText("故宫");
        // The adapter may still be null before the first answer, so it is checked before getCount.
        // Waiting for the expected first address keeps the wait from ending on an earlier, partial
        // list.
        ScreenDriver.waitUntil("places for the keyword", () -> results.getAdapter() != null
                && results.getAdapter().getCount() > 0 && "故宫博物院".equals(item(results, 0).address));
        results.performItemClick(null, 0, 0);

        assertTrue(screen.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(screen).getResultCode());
        Intent result = shadowOf(screen).getResultIntent();
        // The pick comes back as a Serializable PositionInfo under key_data, and its latitude must
        // fall between 39.9 and 40.1.
        PositionInfo picked = (PositionInfo) result.getSerializableExtra("key_data");
        assertEquals("故宫博物院", picked.address);
        assertTrue(picked.latitude > 39.9 && picked.latitude < 40.1);
        // key_type is handed back as it was passed, here 2 for the end field, so the caller can
        // tell which address field to fill.
        assertEquals(2, result.getIntExtra("key_type", 0));

        // Next time the place picked in that city heads the list before any search result.
        PositionSelectActivity again = openFromHome(2, "北京");
        final ListView offered = again.findViewById(R.id.address_result_list);
        // More than one entry is awaited, so the check runs once the list holds the offered place
        // and at least one other item.
        ScreenDriver.waitUntil("the offered places", () -> offered.getAdapter() != null && offered.getAdapter().getCount() > 1);
        assertEquals("故宫博物院", item(offered, 0).address);
    }

    @Test
    public void withoutACityOpensTheOpenCityPickerFirstAndTakesTheCityPickedByLetter() throws Exception {
        PositionSelectActivity screen = openFromHome(1, null);
        Intent cityIntent = shadowOf(screen).getNextStartedActivityForResult().intent;
        assertEquals(OpenCitysActivity.class.getName(), cityIntent.getComponent().getClassName());
        // The picker opens the city list itself with is_auto_in set to true, because no city was
        // given.
        assertTrue(cityIntent.getBooleanExtra("is_auto_in", false));

        OpenCitysActivity cities = Robolectric.buildActivity(OpenCitysActivity.class, cityIntent).setup().get();
        final ListView list = cities.findViewById(R.id.city_list);
        ScreenDriver.waitUntil("the open cities", () -> list.getAdapter().getCount() > 0);
        // Letters B, G, H, S, T: touching H jumps to 海口.
        SideBar sideBar = cities.findViewById(R.id.side_bar);
        // A SideBar that has never been laid out has zero size, so it is laid out as 40 by 500 px.
        // If the five letters share that height equally, each gets 100 px, and y 250 falls in the
        // third band (200 to 300), which is H.
        sideBar.layout(0, 0, 40, 500);
        long now = SystemClock.uptimeMillis();
        // A DOWN and an UP at the same point make one tap. Both events use the same uptime for
        // their down and event times.
        sideBar.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 20, 250, 0));
        sideBar.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_UP, 20, 250, 0));
        // The side bar moved the list's selection to the letter's first city. That position is
        // read back and clicked, as a user would tap it.
        int position = list.getSelectedItemPosition();
        list.performItemClick(null, position, position);
        assertEquals(Activity.RESULT_OK, shadowOf(cities).getResultCode());
        CityInfo city = (CityInfo) shadowOf(cities).getResultIntent().getSerializableExtra("city_data");
        assertEquals("海口", city.city);

        // receiveResult sends the city list's result, keyed by the original request intent, into
        // the picker's result handling.
        shadowOf(screen).receiveResult(cityIntent, Activity.RESULT_OK, shadowOf(cities).getResultIntent());
        idle();
        assertEquals("海口", ((TextView) screen.findViewById(R.id.address_select_city)).getText().toString());
        // Taking the city leaves the picker open for the search.
        assertTrue(!screen.isFinishing());
        // The keyword finds its places in the city taken.
        final ListView results = screen.findViewById(R.id.address_result_list);
        ((EditText) screen.findViewById(R.id.address_search_edit)).setText("机场");
        ScreenDriver.waitUntil("places in the city", () -> results.getAdapter() != null && results.getAdapter().getCount() > 0);
        assertEquals("海口美兰国际机场", item(results, 0).address);
    }
}
