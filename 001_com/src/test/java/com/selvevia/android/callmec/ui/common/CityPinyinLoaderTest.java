/*
 * Runs CityPinyinLoader the way the pickers do and checks its output. The loader fills each city's
 * letter and spellings in place on a background thread, and load pumps the main looper until
 * onPostExecute hands the list back. The second test flattens server beans with CityInfoConverter,
 * runs them through the loader, and sorts them with CityLetterComparator to check the group order.
 */
package com.selvevia.android.callmec.ui.common;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.selvevia.android.callmec.data.api.beans.BizCityBean;
import com.selvevia.android.callmec.data.info.CityInfo;
import com.selvevia.android.callmec.util.CityLetterComparator;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

/**
 * The rules the city pickers group their lists by: each city's pinyin letter and spellings, filled
 * off the main thread, and the sort by letter that puts the priority letter last.
 */
@RunWith(RobolectricTestRunner.class)
public class CityPinyinLoaderTest {

    private static CityInfo city(String city, String name) {
        CityInfo info = new CityInfo();
        info.city = city;
        info.name = name;
        return info;
    }

    /** Runs the loader as the pickers do and returns what it hands to onPostExecute. */
    private static List<CityInfo> load(List<CityInfo> cities) throws Exception {
        // A list serves as a holder the anonymous subclass can add to; it records every delivery
        // so load can check there was exactly one.
        final List<List<CityInfo>> done = new ArrayList<>();
        new CityPinyinLoader() {
            @Override
            protected void onPostExecute(List<CityInfo> result) {
                super.onPostExecute(result);
                done.add(result);
            }
        }.execute(cities);
        // The work runs off the main thread and its result is posted to the main looper, so the
        // loop idles that looper in 20 ms steps and sleeps briefly to let the worker run, giving
        // up after 10 seconds.
        long end = System.currentTimeMillis() + 10000;
        while (done.isEmpty() && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
            Thread.sleep(5);
        }
        assertEquals(1, done.size());
        return done.get(0);
    }

    @Test
    public void fillsLetterAndSpellingsWithTheWordsReadingOfPolyphonicCharacters() throws Exception {
        CityInfo chongqing = city("重庆", null);
        CityInfo changsha = city(" 长沙 ", null);
        CityInfo xiamen = city("厦门", null);
        CityInfo fromName = city("", "成都");
        CityInfo nameless = city(null, null);
        // A null entry and a city with neither field sit among the rest; the loader must step over
        // both and still deliver its result.
        List<CityInfo> cities = new ArrayList<>(Arrays.asList(chongqing, changsha, null, xiamen, fromName, nameless));

        List<CityInfo> result = load(cities);

        // The loader fills the given list in place and returns that same object.
        assertSame(cities, result);
        assertEquals("C", chongqing.letter);
        assertEquals("CQ", chongqing.simpleSpell);
        assertEquals("chongqing", chongqing.wholeSpell);
        // The name is trimmed before it is spelled.
        assertEquals("长沙", changsha.city);
        assertEquals("changsha", changsha.wholeSpell);
        assertEquals("X", xiamen.letter);
        assertEquals("xiamen", xiamen.wholeSpell);
        // A city without its city field is spelled from its name.
        assertEquals("成都", fromName.city);
        assertEquals("CD", fromName.simpleSpell);
        // Nothing to spell: left as it was.
        assertNull(nameless.letter);
    }

    @Test
    public void groupsByLetterWithThePriorityLetterLastAndKeepsTheServersOrderWithinALetter() throws Exception {
        BizCityBean north = new BizCityBean();
        north.cityList = Arrays.asList("北京", "天津", "保定");
        BizCityBean south = new BizCityBean();
        south.cityList = Arrays.asList("广州", "深圳", "北海");
        List<CityInfo> cities = load(CityInfoConverter.fromBizCities(Arrays.asList(north, null, south)));
        CityInfo other = city("其他", null);
        other.letter = "#";
        cities.add(0, other);

        Collections.sort(cities, new CityLetterComparator("#"));

        List<String> order = new ArrayList<>();
        for (CityInfo c : cities) {
            order.add(c.letter + ":" + c.city);
        }
        // Collections.sort is stable, so 北京, 保定 and 北海, all under B, stay in the order the beans
        // listed them: north's list before south's.
        assertEquals(Arrays.asList("B:北京", "B:保定", "B:北海", "G:广州", "S:深圳", "T:天津", "#:其他"), order);
    }
}
