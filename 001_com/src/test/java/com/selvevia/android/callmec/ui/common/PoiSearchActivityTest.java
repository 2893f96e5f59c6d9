package com.selvevia.android.callmec.ui.common;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;

import com.amap.api.services.core.PoiItem;
import com.selvevia.android.callmec.R;
import com.selvevia.android.callmec.consts.UserSession;
import com.selvevia.android.callmec.data.info.LocationInfo;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

/**
 * Finding a place by keyword in the located city and picking it (how the address picker sets the
 * home and company addresses), and the search history the screen keeps: newest first, at most 20,
 * a repeated keyword keeping its place.
 */
@RunWith(RobolectricTestRunner.class)
public class PoiSearchActivityTest {

    private Application app;

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        UserSession.location = new LocationInfo();
        UserSession.location.city = "北京";
    }

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static void waitUntil(String what, Callable<Boolean> condition) throws Exception {
        long end = System.currentTimeMillis() + 10000;
        while (System.currentTimeMillis() < end) {
            idle();
            if (Boolean.TRUE.equals(condition.call())) {
                return;
            }
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            Thread.sleep(10);
        }
        assertTrue("timed out waiting for " + what, condition.call());
    }

    private PoiSearchActivity open() {
        PoiSearchActivity screen = Robolectric.buildActivity(PoiSearchActivity.class,
                new Intent(app, PoiSearchActivity.class)).setup().get();
        idle();
        return screen;
    }

    private String history() {
        return app.getSharedPreferences("history", Context.MODE_PRIVATE).getString("key", null);
    }

    /** Types the keyword, waits for the answer and picks the first place found. */
    private PoiItem searchAndPick(String keyword) throws Exception {
        final PoiSearchActivity screen = open();
        EditText box = screen.findViewById(R.id.et_search);
        // A box typed into and emptied again searches nothing.
        box.setText("x");
        box.setText("");
        idle();
        box.setText(keyword);
        final ListView results = screen.findViewById(R.id.lv_poi_search);
        waitUntil("places for " + keyword, () -> results.getAdapter().getCount() > 0);
        assertEquals(View.VISIBLE, results.getVisibility());
        results.performItemClick(null, 0, 0);
        assertTrue(screen.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(screen).getResultCode());
        return shadowOf(screen).getResultIntent().getParcelableExtra("poi_item");
    }

    @Test
    public void findsAPlaceByKeywordInTheLocatedCityAndPicksItThenOffersTheKeywordAgain() throws Exception {
        PoiItem place = searchAndPick("机场");
        assertTrue(place.getTitle(), place.getTitle().contains("机场"));
        assertEquals("北京市", place.getCityName());
        assertTrue(place.getLatLonPoint().getLatitude() > 39);

        // Next time the history shows first; a tap on it searches that keyword again.
        PoiSearchActivity again = open();
        final ListView historyList = again.findViewById(R.id.lv_poi_history);
        assertEquals(View.VISIBLE, historyList.getVisibility());
        assertEquals("机场", historyList.getAdapter().getItem(0));
        historyList.performItemClick(null, 0, 0);
        final ListView results = again.findViewById(R.id.lv_poi_search);
        assertEquals("机场", ((EditText) again.findViewById(R.id.et_search)).getText().toString());
        waitUntil("places for the history entry", () -> results.getAdapter().getCount() > 0);
        assertEquals(View.INVISIBLE, historyList.getVisibility());
    }

    @Test
    public void historyIsNewestFirstKeepsARepeatInItsPlaceAndHoldsTwenty() throws Exception {
        searchAndPick("机场");
        searchAndPick("北京站");
        assertEquals("北京站,机场", history());
        // A repeat of a kept keyword leaves the order as it was.
        searchAndPick("机场");
        assertEquals("北京站,机场", history());

        List<String> twenty = new ArrayList<>();
        for (int i = 1; i <= 20; i++) {
            twenty.add("地点" + i);
        }
        app.getSharedPreferences("history", Context.MODE_PRIVATE).edit()
                .putString("key", String.join(",", twenty)).commit();
        searchAndPick("颐和园");
        // The new keyword comes first and the oldest one drops out.
        assertEquals("颐和园," + String.join(",", twenty.subList(0, 19)), history());
    }
}
