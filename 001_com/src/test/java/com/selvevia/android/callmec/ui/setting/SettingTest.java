/*
 * Drives the settings screen through the shared ScreenDriver helpers. setUp calls server() and
 * then signs a fixed number into the app, so the screen opens with a live session. The test reads
 * the token, taps logout, waits for the session to end, and checks both the screen's result and
 * the server's answer to that token. tearDown logs out again, so the next test starts without a
 * session.
 */
package com.selvevia.android.callmec.ui.setting;

import static com.selvevia.android.callmec.ui.mine.ScreenDriver.app;
import static com.selvevia.android.callmec.ui.mine.ScreenDriver.get;
import static com.selvevia.android.callmec.ui.mine.ScreenDriver.open;
import static com.selvevia.android.callmec.ui.mine.ScreenDriver.server;
import static com.selvevia.android.callmec.ui.mine.ScreenDriver.signInApp;
import static com.selvevia.android.callmec.ui.mine.ScreenDriver.tap;
import static com.selvevia.android.callmec.ui.mine.ScreenDriver.waitUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;

import com.selvevia.android.callmec.R;
import com.selvevia.android.callmec.consts.UserSession;
import com.selvevia.android.callmec.ui.mine.MineTestApplication;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/**
 * Settings against the server stand-in: logging out ends the login on the server and in the app.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = MineTestApplication.class)
public class SettingTest {

    @Before
    public void setUp() {
        server();
        signInApp("13700004001", null);
    }

    @After
    public void tearDown() {
        // Runs after every test, including the one that has already logged out, so no session
        // carries over into the next test.
        UserSession.logout(app(), true);
    }

    @Test
    public void logoutEndsTheLoginOnTheServerAndInTheApp() {
        // Read before the tap, so the last check can ask the server with the very token the logout
        // was meant to end.
        String token = UserSession.getToken();
        SettingActivity screen = open(SettingActivity.class, null);
        tap(screen, R.id.tv_logout);
        // Polls the session until it reports logged out, so the assertions below do not run before
        // the logout has gone through.
        waitUntil("the logout", () -> !UserSession.isLoggedIn());
        assertTrue(screen.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(screen).getResultCode());
        // The server must answer the old token with a code other than 0.
        assertNotEquals(0, get("api/membership/getMemberInfo", token).getIntValue("code"));
    }
}
