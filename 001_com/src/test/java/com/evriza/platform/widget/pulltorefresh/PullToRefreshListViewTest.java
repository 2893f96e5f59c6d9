/*
 * Drives a PullToRefreshListView through touch drags and direct calls, and records which refresh
 * listener method fires in a shared list. The view holds a two-item adapter and is laid out at 480
 * x 800 px. setUp builds a fresh view and listener before each test, so every test starts with no
 * calls. The tests check four things: the mode decides which pull directions count, a short pull
 * fires nothing, a running refresh blocks further pulls until onRefreshComplete, and setRefreshing
 * behaves differently when called twice or after setFirstLoading(true).
 */
package com.evriza.platform.widget.pulltorefresh;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Application;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.List;

/**
 * A pull down from the top refreshes and a pull up from the bottom loads more, each through its
 * own listener method, as far as the mode allows.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class PullToRefreshListViewTest {

    private PullToRefreshListView view;
    /**
     * Holds the listener methods in the order they fired. JUnit makes a new test instance for each
     * test, so the list starts empty every time.
     */
    private final List<String> calls = new ArrayList<String>();

    @Before
    public void setUp() {
        // The activity is taken through its lifecycle only to serve as the context the view and
        // adapter need.
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        view = new PullToRefreshListView(activity, null);
        view.setAdapter(new ArrayAdapter<String>(activity, android.R.layout.simple_list_item_1,
                new String[]{"a", "b"}));
        view.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
                calls.add("down");
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
                calls.add("up");
            }
        });
        // Nothing attaches the view to the activity's window, so it is measured and laid out by
        // hand. That makes drag's starting y of 400 the middle of its 800 px height.
        view.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
        view.layout(0, 0, 480, 800);
    }

    /** Drags from the middle by dy pixels (positive: down) and lets go. */
    private void drag(float dy) {
        long t = SystemClock.uptimeMillis();
        float y = 400;
        // The four events share down time t and step 10 ms apart, so the view reads them as one
        // gesture.
        view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 240, y, 0));
        // The first move goes only a quarter of the way, so for dy = 380 it reaches y 495 and then
        // 780. The view thus sees a partial move before the full distance.
        view.dispatchTouchEvent(MotionEvent.obtain(t, t + 10, MotionEvent.ACTION_MOVE, 240, y + dy / 4, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(t, t + 20, MotionEvent.ACTION_MOVE, 240, y + dy, 0));
        // The release happens at the last move's position, where the view decides whether the pull
        // went far enough to refresh.
        view.dispatchTouchEvent(MotionEvent.obtain(t, t + 30, MotionEvent.ACTION_UP, 240, y + dy, 0));
    }

    @Test
    public void bothModeRefreshesOnPullDownAndLoadsMoreOnPullUp() {
        view.setMode(PullToRefreshBase.Mode.BOTH);
        // A 380 px pull down ends at y 780. That is far enough to start a refresh, unlike the 40
        // px pull in the next test.
        drag(380);
        assertEquals("down", calls.get(0));
        assertTrue(view.isRefreshing());
        // While refreshing, further pulls are ignored.
        drag(-380);
        assertEquals(1, calls.size());

        // This ends the refresh, and only after it do pulls count again.
        view.onRefreshComplete();
        assertFalse(view.isRefreshing());
        drag(-380);
        assertEquals("up", calls.get(1));
        // The current mode records the direction of the refresh just started, which is from the
        // end here.
        assertEquals(PullToRefreshBase.Mode.PULL_FROM_END, view.getCurrentMode());
    }

    @Test
    public void modeLimitsThePullsAndAShortPullDoesNothing() {
        view.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
        // With PULL_FROM_START set, a pull up fires nothing.
        drag(-380);
        assertTrue(calls.isEmpty());

        // Released before the header is fully out.
        drag(40);
        assertTrue(calls.isEmpty());
        assertFalse(view.isRefreshing());

        // DISABLED rejects even the 380 px pull down that refreshes in BOTH mode.
        view.setMode(PullToRefreshBase.Mode.DISABLED);
        drag(380);
        assertTrue(calls.isEmpty());
    }

    @Test
    public void setRefreshingRefreshesOnceUnlessTheFirstLoadIsMarked() {
        view.setMode(PullToRefreshBase.Mode.BOTH);
        view.setRefreshing();
        // The second call finds a refresh already running, so the listener fires only once. With
        // BOTH set, it goes the pull-down way.
        view.setRefreshing();
        assertEquals(1, calls.size());
        assertEquals("down", calls.get(0));

        view.onRefreshComplete();
        // With the first load marked, setRefreshing puts the view into its refreshing state but
        // calls no listener, so calls stays at one.
        view.setFirstLoading(true);
        view.setRefreshing();
        assertTrue(view.isRefreshing());
        assertEquals(1, calls.size());
    }
}
