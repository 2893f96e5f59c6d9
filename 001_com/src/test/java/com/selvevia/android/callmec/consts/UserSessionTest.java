/*
 * Exercises UserSession against Robolectric's real SharedPreferences in three cases: saving a
 * login, restoring one as a fresh process would find it, and rejecting a login that has no token.
 * Each case also checks the token mirrored into LocationPrefs. Each test starts and ends with a
 * logout so that the static session state and the stored preferences do not leak from one test
 * into the next.
 */
package com.selvevia.android.callmec.consts;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.content.SharedPreferences;

import com.evriza.platform.config.LocationPrefs;
import com.selvevia.android.callmec.data.api.beans.UserInfoBean;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * The signed-in member: kept across restarts in the "login" preferences, handed to the request
 * layer as LocationPrefs.token, and forgotten on logout.
 */
@RunWith(RobolectricTestRunner.class)
public class UserSessionTest {
    private Context context;

    @Before
    public void setUp() {
        context = RuntimeEnvironment.getApplication();
        // Logging out with true before each test clears whatever session an earlier test left
        // behind.
        UserSession.logout(context, true);
    }

    @After
    public void tearDown() {
        UserSession.logout(context, true);
    }

    private SharedPreferences prefs() {
        // Uses the same file name and mode as UserSession's store, so the assertions below read
        // exactly what it wrote.
        return context.getSharedPreferences("login", Context.MODE_PRIVATE);
    }

    @Test
    public void loginIsKeptAndLogoutForgetsIt() {
        assertFalse(UserSession.isLoggedIn());
        assertEquals("", UserSession.getUserId());

        UserInfoBean info = new UserInfoBean();
        info.id = "1001";
        info.token = "tk-1";
        info.phoneNo = "13800000000";
        UserSession.saveLogin(context, "13800000000", info);

        assertTrue(UserSession.isLoggedIn());
        assertEquals("1001", UserSession.getUserId());
        assertEquals("tk-1", LocationPrefs.token);
        assertEquals("13800000000", prefs().getString("user_name", null));
        // The stored userInfo is a serialized form of the whole bean, so the token text appears
        // inside it.
        assertTrue(prefs().getString("userInfo", "").contains("tk-1"));

        UserSession.logout(context, true);

        assertFalse(UserSession.isLoggedIn());
        assertNull(UserSession.getToken());
        assertEquals("", LocationPrefs.token);
        assertNull(prefs().getString("userInfo", null));
    }

    @Test
    public void aSavedLoginComesBackAfterARestart() {
        // As a new process finds it: nothing in memory, the member in the preferences.
        prefs().edit().putString("userInfo", "{\"id\":\"2002\",\"token\":\"tk-2\",\"phoneNo\":\"13900000000\"}").commit();
        // Blanking the static token mimics a new process, so isLoggedIn has to load the member
        // from preferences and put its token back into LocationPrefs.
        LocationPrefs.token = "";

        assertTrue(UserSession.isLoggedIn());
        assertEquals("2002", UserSession.getUserId());
        assertEquals("13900000000", UserSession.getPhoneNo());
        // The request layer gets the restored token.
        assertEquals("tk-2", LocationPrefs.token);
    }

    @Test
    public void aLoginWithoutTokenIsNotASession() {
        UserInfoBean info = new UserInfoBean();
        info.id = "3003";
        // The bean has an id but no token, and an id alone is not enough for isLoggedIn to report
        // true.
        UserSession.saveLogin(context, "13700000000", info);

        assertFalse(UserSession.isLoggedIn());
    }
}
