/*
 * Checks under Robolectric that SafeText.filterSensitive swaps a restricted region name for the
 * nationwide label and returns any other city name unchanged.
 */
package com.selvevia.android.callmec.consts;

import static org.junit.Assert.assertEquals;

import android.app.Application;

import com.evriza.platform.util.ResourceUtils;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

/** SafeText reads its two strings by their literal numbers from the compiled resources. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class SafeTextTest {

    @Before
    public void setUp() {
        // Hands ResourceUtils the application's resources before each test, so resource lookups
        // made by the code under test have something to read.
        ResourceUtils.init(RuntimeEnvironment.getApplication().getResources());
    }

    @Test
    public void restrictedCitySearchesNationwideOthersStay() {
        assertEquals("全国", SafeText.filterSensitive("澳门特别行政区"));
        assertEquals("北京市", SafeText.filterSensitive("北京市"));
    }
}
