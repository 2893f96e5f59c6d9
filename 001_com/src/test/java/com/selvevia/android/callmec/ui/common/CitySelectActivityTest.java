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
import android.view.View;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import com.selvevia.android.callmec.AppHost;
import com.selvevia.android.callmec.R;
import com.selvevia.android.callmec.common.view.SideBar;
import com.selvevia.android.callmec.consts.UserSession;
import com.selvevia.android.callmec.data.db.AppDatabase;
import com.selvevia.android.callmec.data.info.CityInfo;
import com.selvevia.android.callmec.data.info.LocationInfo;
import com.selvevia.android.callmec.ui.home.main.HomeMainHelper;
import com.selvevia.android.callmec.ui.mine.ScreenDriver;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

/**
 * Picking a city on the city picker with the cities the server stand-in opens (北京, 天津, 上海,
 * 苏州, 广州, 深圳, 海口, 三亚): by the letter on the side bar, by typing a name or its letters, and
 * from the cities an express picker offers first; the located-city row locates the device on a tap.
 */
@RunWith(RobolectricTestRunner.class)
public class CitySelectActivityTest {

    private Application app;

    @Before
    public void setUp() throws Exception {
        // The stand-in every screen test of this sandbox shares, so cached API services stay live.
        ScreenDriver.server();
        app = RuntimeEnvironment.getApplication();
        UserSession.location = new LocationInfo();
        // Each test is a new process: the first list opened asks the server.
        setStatic(CitySelectActivity.class, "firstLaunch", true);
    }

    @After
    public void tearDown() {
        AppDatabase.getInstance(app).close();
    }

    private static void setStatic(Class<?> type, String name, Object value) throws Exception {
        Field field = type.getDeclaredField(name);
        field.setAccessible(true);
        field.set(null, value);
    }

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static List<String> names(ListView list) {
        List<String> names = new ArrayList<>();
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            CityInfo city = (CityInfo) list.getAdapter().getItem(i);
            names.add(city.letter + ":" + city.city);
        }
        return names;
    }

    private static <T extends Activity> T open(Class<T> type, int listId) throws Exception {
        final T screen = Robolectric.buildActivity(type, new Intent(RuntimeEnvironment.getApplication(), type)).setup().get();
        final ListView list = screen.findViewById(listId);
        ScreenDriver.waitUntil("the city list", () -> list.getAdapter().getCount() > 0);
        return screen;
    }

    /** Touches the side bar on the letter at index, as a finger would. */
    private static void touchLetter(SideBar sideBar, int index, int count) {
        sideBar.layout(0, 0, 40, 400);
        float y = 400f * (index + 0.5f) / count;
        long now = SystemClock.uptimeMillis();
        sideBar.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 20, y, 0));
        sideBar.dispatchTouchEvent(MotionEvent.obtain(now, now + 10, MotionEvent.ACTION_UP, 20, y, 0));
    }

    private static CityInfo pick(Activity screen, ListView list, int position) {
        list.performItemClick(null, position, position);
        ShadowActivity shadow = shadowOf(screen);
        assertTrue(screen.isFinishing());
        assertEquals(Activity.RESULT_OK, shadow.getResultCode());
        return (CityInfo) shadow.getResultIntent().getSerializableExtra("city_data");
    }

    @Test
    public void picksACityByItsLetterThenByTypingItsLettersOrName() throws Exception {
        AppHost.start();
        CitySelectActivity screen = open(CitySelectActivity.class, R.id.mCityList);
        ListView list = screen.findViewById(R.id.mCityList);
        // Not located yet: a tap on the row locates the device and the row shows its city.
        final TextView current = screen.findViewById(R.id.mCurrent);
        assertEquals(app.getString(R.string.dqcsbykt, app.getString(R.string.weizhi)), current.getText().toString());
        current.performClick();
        ScreenDriver.waitUntil("the located city", () -> current.getText().toString().contains("北京"));
        // Grouped by pinyin letter, the server's order kept within a letter.
        assertEquals("[B:北京, G:广州, H:海口, S:上海, S:苏州, S:深圳, S:三亚, T:天津]", names(list).toString());

        // The side bar holds one entry a letter; touching S jumps to the first S city.
        touchLetter((SideBar) screen.findViewById(R.id.mSideBar), 3, 5);
        assertEquals("S", ((TextView) screen.findViewById(R.id.mMiddle)).getText().toString());
        assertEquals(3, list.getSelectedItemPosition());
        assertEquals("上海", pick(screen, list, 3).city);

        // A second opening reads the cities the first one stored. Typed letters match the short
        // spelling anywhere and the whole spelling from its start; a name matches anywhere.
        CitySelectActivity again = open(CitySelectActivity.class, R.id.mCityList);
        ListView list2 = again.findViewById(R.id.mCityList);
        EditText input = again.findViewById(R.id.mInput);
        input.setText("sz");
        idle();
        assertEquals("[S:苏州, S:深圳]", names(list2).toString());
        input.setText("shen");
        idle();
        assertEquals("[S:深圳]", names(list2).toString());
        input.setText("州");
        idle();
        assertEquals("[G:广州, S:苏州]", names(list2).toString());
        input.setText("");
        idle();
        assertEquals(8, list2.getAdapter().getCount());
        input.setText("海");
        idle();
        assertEquals("[H:海口, S:上海]", names(list2).toString());
        assertEquals("海口", pick(again, list2, 0).city);
    }

    @Test
    public void anExpressPickerOffersTheLocatedCityThenTheLatestCitiesUsedAsTapTargets() throws Exception {
        UserSession.location.cityFull = "北京";
        // Cities picked for express trips before, oldest first; 西安 is not open any more.
        HomeMainHelper.saveExpressArea(app, "广州");
        HomeMainHelper.saveExpressArea(app, "西安");
        HomeMainHelper.saveExpressArea(app, "深圳");
        Intent intent = new Intent(app, CitySelectActivity.class);
        intent.putExtra("type_business", 2);
        intent.putExtra("key_type", 1);
        CitySelectActivity screen = Robolectric.buildActivity(CitySelectActivity.class, intent).setup().get();
        final ListView list = screen.findViewById(R.id.mCityList);
        ScreenDriver.waitUntil("the city list", () -> list.getAdapter().getCount() > 0);

        CityInfo group = (CityInfo) list.getAdapter().getItem(0);
        assertEquals(app.getString(R.string.tj), group.letter);
        List<String> offered = new ArrayList<>();
        for (CityInfo city : group.recommends) {
            offered.add(city.city + (city.isLoc ? "(定位)" : ""));
        }
        assertEquals("[北京(定位), 深圳, 广州]", offered.toString());
        assertEquals(9, list.getAdapter().getCount());

        // The offered cities stand as a grid in the first row; a tap there picks the city.
        View row = list.getAdapter().getView(0, null, list);
        GridView grid = row.findViewById(R.id.city_item_recommends);
        assertEquals(3, grid.getAdapter().getCount());
        grid.performItemClick(null, 1, 1);
        assertTrue(screen.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(screen).getResultCode());
        assertEquals("深圳", ((CityInfo) shadowOf(screen).getResultIntent().getSerializableExtra("city_data")).city);
    }
}
