/*
 * Checks one rule of CommonUtils per test under Robolectric: the channel fallback, price and
 * number parsing, accepted phone number shapes, the district display name, and clearing the login.
 * setUp hands every test the application context and initialises ResourceUtils with its resources
 * before any CommonUtils call runs.
 */
package com.selvevia.android.callmec.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import com.evriza.platform.util.ResourceUtils;
import com.selvevia.android.callmec.consts.UserSession;
import com.selvevia.android.callmec.data.api.beans.UserInfoBean;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * The rules the order, login and start screens take from CommonUtils.
 */
@RunWith(RobolectricTestRunner.class)
public class CommonUtilsTest {
    private Context context;

    @Before
    public void setUp() {
        context = RuntimeEnvironment.getApplication();
        ResourceUtils.init(context.getResources());
    }

    @Test
    public void channelFallsBackToOneWhenTheApkCarriesNone() {
        assertEquals("1", CommonUtils.getChannel(context));
    }

    @Test
    public void pricesInCentsShowAsYuanAndBadNumbersAsZero() {
        // formatPrice takes cents: 1999 gives 19.99 and 5 gives 0.05, so an amount under ten cents
        // keeps its leading zeros.
        assertEquals("19.99", CommonUtils.formatPrice(1999));
        assertEquals("0.05", CommonUtils.formatPrice(5));
        assertEquals(1999, CommonUtils.parseIntOrZero("1999"));
        assertEquals(0, CommonUtils.parseIntOrZero("12.5"));
        assertEquals(0.0, CommonUtils.toDouble(""), 0);
        assertEquals(29.56, CommonUtils.toDouble("29.56"), 1e-9);
        assertEquals(0.0, CommonUtils.toDouble("north"), 0);
        assertTrue(CommonUtils.isZeroValue("0.00"));
        assertFalse(CommonUtils.isZeroValue("0.5"));
    }

    @Test
    public void phoneNumbersAcceptMobilesAndTheNinePrefixedForm() {
        assertTrue(CommonUtils.isPhoneNumber("13800000000"));
        // An 11-digit number starting with 9 is accepted as well as the 138 mobile; the 10-digit
        // number and the empty string are rejected.
        assertTrue(CommonUtils.isPhoneNumber("90000000001"));
        assertFalse(CommonUtils.isPhoneNumber("1380000000"));
        assertFalse(CommonUtils.isPhoneNumber(""));
    }

    @Test
    public void chongqingDistrictsShowTheCityOthersKeepTheirName() {
        // For the 500103 code the district name is replaced by the string read from resources,
        // while the 110101 code and an empty code both keep the name they were given.
        String chongqing = CommonUtils.getCityDisplayName("500103", "渝中区");
        assertEquals(context.getString(com.selvevia.android.callmec.R.string.order_txt_passenger_not_closed_test), chongqing);
        assertEquals("东城区", CommonUtils.getCityDisplayName("110101", "东城区"));
        assertEquals("东城区", CommonUtils.getCityDisplayName("", "东城区"));
    }

    @Test
    public void clearingTheLoginStateEndsTheSession() {
        UserInfoBean info = new UserInfoBean();
        info.id = "1001";
        info.token = "tk";
        // Saving a login with an id and a token is enough for isLoggedIn to turn true.
        UserSession.saveLogin(context, "13800000000", info);
        assertTrue(UserSession.isLoggedIn());

        // After this call both the session and the verified flag read false.
        CommonUtils.clearLoginState(context, true);

        assertFalse(UserSession.isLoggedIn());
        assertFalse(CommonUtils.isVerified());
    }
}
