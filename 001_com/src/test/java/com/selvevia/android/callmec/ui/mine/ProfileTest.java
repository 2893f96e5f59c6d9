/*
 * Signs a new member in before each test, opens UserInfoActivity or VerifiedActivity, and changes
 * fields as a user would. The outcome is read from the latest toast and from the member record the
 * server returns. serverProfile calls getMemberInfo with the app's token, so a check sees what was
 * saved, not only what the screen shows. UserSession fields are set before a screen opens, and the
 * first assertions show the screen displays them.
 */
package com.selvevia.android.callmec.ui.mine;

import static com.selvevia.android.callmec.ui.mine.ScreenDriver.app;
import static com.selvevia.android.callmec.ui.mine.ScreenDriver.follow;
import static com.selvevia.android.callmec.ui.mine.ScreenDriver.get;
import static com.selvevia.android.callmec.ui.mine.ScreenDriver.latestToast;
import static com.selvevia.android.callmec.ui.mine.ScreenDriver.nextStarted;
import static com.selvevia.android.callmec.ui.mine.ScreenDriver.open;
import static com.selvevia.android.callmec.ui.mine.ScreenDriver.server;
import static com.selvevia.android.callmec.ui.mine.ScreenDriver.signInApp;
import static com.selvevia.android.callmec.ui.mine.ScreenDriver.tap;
import static com.selvevia.android.callmec.ui.mine.ScreenDriver.text;
import static com.selvevia.android.callmec.ui.mine.ScreenDriver.type;
import static com.selvevia.android.callmec.ui.mine.ScreenDriver.waitUntil;
import static org.junit.Assert.assertEquals;

import android.app.Dialog;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import com.alibaba.fastjson.JSONObject;
import com.selvevia.android.callmec.R;
import com.selvevia.android.callmec.consts.UserSession;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

/**
 * The profile and the real-name check against the server stand-in: a gender picked in the list is
 * saved on the server, the rules that decide whether a save is sent, and a verified name and ID.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = MineTestApplication.class)
public class ProfileTest {

    /**
     * This counter starts apart from PersonalCenterTest's, so the two classes sign up different
     * phone numbers.
     */
    private static int nextPhone = 3001;

    @Before
    public void setUp() {
        server();
        signInApp("1370000" + (nextPhone++), null);
    }

    @After
    public void tearDown() {
        UserSession.logout(app(), true);
    }

    private static JSONObject serverProfile() {
        // ScreenDriver.get sends the session token, so this works only while signed in; it returns
        // the answer's data object.
        return get("api/membership/getMemberInfo").getJSONObject("data");
    }

    /**
     * A depth-first search that returns the first ListView under view, or null if there is none.
     * This way the test need not know the sheet's view ids.
     */
    private static ListView find(View view) {
        if (view instanceof ListView) {
            return (ListView) view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                ListView found = find(((ViewGroup) view).getChildAt(i));
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    @Test
    public void aGenderPickedInTheListIsSavedOnTheServer() {
        UserSession.getUserInfo().gender = 0;
        UserInfoActivity screen = open(UserInfoActivity.class, null);
        // A stored gender of 0 is shown as female.
        assertEquals(app().getString(R.string.female), text(screen, R.id.et_man));

        tap(screen, R.id.et_man);
        Dialog sheet = ShadowDialog.getLatestDialog();
        ListView options = find(sheet.getWindow().getDecorView());
        // Position 0 in the sheet is the male option, as the next assertion shows.
        options.performItemClick(null, 0, 0);
        assertEquals(app().getString(R.string.male), text(screen, R.id.et_man));

        tap(screen, R.id.tv_right);
        // The save is done once its success toast appears; both the server and the local session
        // must then hold gender 1.
        waitUntil("the save", () -> app().getString(R.string.edit_success).equals(latestToast()));
        assertEquals(1, serverProfile().getIntValue("gender"));
        assertEquals(1, UserSession.getUserInfo().gender);
    }

    @Test
    public void aSaveNeedsAKnownGenderABirthdayAndAChange() {
        UserSession.getUserInfo().gender = 1;
        UserSession.getUserInfo().birthday = "1990-05-12";
        UserInfoActivity screen = open(UserInfoActivity.class, null);
        assertEquals("1990-05-12", text(screen, R.id.tv_birthday));

        tap(screen, R.id.tv_right);
        // Nothing has been edited since the screen opened, so the save is refused.
        assertEquals(app().getString(R.string.nothing_changed), latestToast());

        type(screen, R.id.tv_birthday, "");
        tap(screen, R.id.tv_right);
        // An empty birthday is refused with select_birthday.
        assertEquals(app().getString(R.string.select_birthday), latestToast());

        type(screen, R.id.et_man, "未知");
        tap(screen, R.id.tv_right);
        // A gender text other than male or female is refused.
        assertEquals("性别请输入男女", latestToast());
        // A birthday of 0 on the server shows that none of the three taps saved anything.
        assertEquals(0, serverProfile().getLongValue("birthday"));
    }

    @Test
    public void aValidNameAndIdAreVerifiedAndShownMasked() {
        VerifiedActivity screen = open(VerifiedActivity.class, null);
        type(screen, R.id.et_real_name, "张");
        type(screen, R.id.et_real_identification, "11010519491231002X");
        tap(screen, R.id.tv_certification);
        // A one-character name is refused with auth_name_error, even with an ID that passes later.
        assertEquals(app().getString(R.string.auth_name_error), latestToast());

        type(screen, R.id.et_real_name, "张三");
        type(screen, R.id.et_real_identification, "110105194912310021");
        tap(screen, R.id.tv_certification);
        // This ID differs from the accepted one only in its last character, and it is refused with
        // identity_error.
        assertEquals(app().getString(R.string.identity_error), latestToast());

        type(screen, R.id.et_real_identification, "11010519491231002X");
        tap(screen, R.id.tv_certification);
        // peekNextStartedActivity leaves the intent in place, so nextStarted can still take it.
        waitUntil("the check", () -> org.robolectric.Shadows.shadowOf(screen).peekNextStartedActivity() != null);
        VerifiedSuccessActivity success = follow(nextStarted(screen), VerifiedSuccessActivity.class);
        assertEquals("张三", text(success, R.id.mine_real_name_tv));
        // The first three and last four characters of the 18 are kept, with the 11 in between
        // shown as asterisks.
        assertEquals("110***********002X", text(success, R.id.mine_identification_id_tv));
        // The server's profile now carries the verified name.
        assertEquals("张三", serverProfile().getString("name"));
    }
}
