/*
 * Drives the account screens through Robolectric against a local server reached via ScreenDriver.
 * Each test opens a screen, types and taps, waits for the server's asynchronous answer, and then
 * checks toasts, started intents or UserSession. Tests stay apart by logging out before and after
 * each one and by taking a fresh phone number from newPhone, so a member made in one test is not
 * reused by another. The process test clears UserSession's in-memory state by reflection, so the
 * session has to be reloaded from storage.
 */
package com.selvevia.android.callmec.ui.mine.account;

import static com.selvevia.android.callmec.ui.mine.ScreenDriver.app;
import static com.selvevia.android.callmec.ui.mine.ScreenDriver.follow;
import static com.selvevia.android.callmec.ui.mine.ScreenDriver.get;
import static com.selvevia.android.callmec.ui.mine.ScreenDriver.latestToast;
import static com.selvevia.android.callmec.ui.mine.ScreenDriver.nextStarted;
import static com.selvevia.android.callmec.ui.mine.ScreenDriver.open;
import static com.selvevia.android.callmec.ui.mine.ScreenDriver.post;
import static com.selvevia.android.callmec.ui.mine.ScreenDriver.server;
import static com.selvevia.android.callmec.ui.mine.ScreenDriver.shownDialog;
import static com.selvevia.android.callmec.ui.mine.ScreenDriver.signInApp;
import static com.selvevia.android.callmec.ui.mine.ScreenDriver.signUpOnServer;
import static com.selvevia.android.callmec.ui.mine.ScreenDriver.tap;
import static com.selvevia.android.callmec.ui.mine.ScreenDriver.type;
import static com.selvevia.android.callmec.ui.mine.ScreenDriver.waitUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Looper;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.evriza.platform.config.LocationPrefs;
import com.selvevia.android.callmec.AppInitializer;
import com.selvevia.android.callmec.R;
import com.selvevia.android.callmec.consts.UserSession;
import com.selvevia.android.callmec.ui.mine.MineTestApplication;
import com.selvevia.android.callmec.ui.mine.MyDriversActivity;
import com.selvevia.android.callmec.wxapi.WXEntryActivity;
import com.tencent.mm.opensdk.channel.MMessageActV2;
import com.tencent.mm.opensdk.modelmsg.SendAuth;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.lang.reflect.Field;
import java.time.Duration;

/**
 * Signing in and up on the account screens against the server stand-in: the phone step, the SMS
 * code login through the code dialog, the password login, registration, setting a password, and
 * the session that outlives the process but not an expired login.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = MineTestApplication.class)
public class LoginTest {

    /**
     * Counter behind newPhone. The first call yields 13912341000, the next 13912341001, and so on
     * for as long as this class stays loaded.
     */
    private static int nextPhone = 1000;

    /** A number no other test has used in this server's life. */
    private static String newPhone() {
        return "1391234" + (nextPhone++);
    }

    /**
     * Runs the plain password through AccountHelper.decryptPassword. The same call is used both
     * for seeding members and for posting logins, so the server sees one form of each password.
     */
    private static String encrypted(String password) {
        return AccountHelper.decryptPassword(password);
    }

    @Before
    public void setUp() {
        // Touches the server before anything else in the test does.
        server();
        // Each test starts logged out, and tearDown does the same, so a session left by one test
        // does not carry into the next.
        UserSession.logout(app(), true);
    }

    @After
    public void tearDown() {
        UserSession.logout(app(), true);
    }

    @Test
    public void phoneStepChecksAgreementAndNumberThenOpensRegistrationOrPasswordLogin() {
        LoginPhoneActivity screen = open(LoginPhoneActivity.class, null);
        String newcomer = newPhone();
        type(screen, R.id.phone, newcomer);
        // The agreement is not yet accepted, so the step stops at once with a toast and no wait is
        // needed.
        tap(screen, R.id.next_step);
        assertEquals(app().getString(R.string.please_agree_user_policy), latestToast());

        // Once option_tv is tapped, the toast changes, so from here on the number itself is what
        // gets checked.
        tap(screen, R.id.option_tv);
        // Seven digits are refused locally: the illegal-number toast appears and no screen is
        // started.
        type(screen, R.id.phone, "1391234");
        tap(screen, R.id.next_step);
        assertEquals(app().getString(R.string.phone_num_is_illegal), latestToast());
        assertNull(shadowOf(screen).peekNextStartedActivity());

        type(screen, R.id.phone, newcomer);
        tap(screen, R.id.next_step);
        // The member check goes to the server, so the started activity is awaited rather than read
        // at once.
        waitUntil("the phone check", () -> shadowOf(screen).peekNextStartedActivity() != null);
        // An unknown number leads to RegisterActivity, with the number passed on under key_phone.
        Intent register = nextStarted(screen);
        assertEquals(RegisterActivity.class.getName(), register.getComponent().getClassName());
        assertEquals(newcomer, register.getStringExtra("key_phone"));

        String member = newPhone();
        // Seeding this number as a member with a password makes the same step lead to
        // PasswordLoginActivity instead.
        signUpOnServer(member, encrypted("abc123"));
        type(screen, R.id.phone, member);
        tap(screen, R.id.next_step);
        waitUntil("the phone check", () -> shadowOf(screen).peekNextStartedActivity() != null);
        assertEquals(PasswordLoginActivity.class.getName(), nextStarted(screen).getComponent().getClassName());
    }

    @Test
    public void weChatAuthAnswerReachesTheServerAndAnUnboundCodeAsksForThePhone() {
        LoginPhoneActivity screen = open(LoginPhoneActivity.class, null);
        // WeChat answers the login request at the app's wxapi.WXEntryActivity, over its own channel.
        SendAuth.Resp resp = new SendAuth.Resp();
        // A unique code such as wx13912341001 keeps any member from already being bound to it.
        resp.code = "wx" + newPhone();
        Bundle answer = new Bundle();
        resp.toBundle(answer);
        answer.putString("wx_token_key", "com.tencent.mm.openapi.token");
        MMessageActV2.Args args = new MMessageActV2.Args();
        // The message is aimed at this app's own package, so the answer lands at its entry
        // activity as if WeChat had sent it.
        args.targetPkgName = app().getPackageName();
        args.bundle = answer;
        assertTrue(MMessageActV2.send(app(), args));
        // follow brings up the started WXEntryActivity. It is finishing at once, and the login
        // goes on without it.
        WXEntryActivity entry = follow(shadowOf(app()).getNextStartedActivity(), WXEntryActivity.class);
        assertTrue(entry.isFinishing());

        // No member is bound to this code yet: the server says so and the phone step opens with it.
        waitUntil("the WeChat login", () -> shadowOf(screen).peekNextStartedActivity() != null);
        Intent bind = nextStarted(screen);
        assertEquals(LoginPhoneActivity.class.getName(), bind.getComponent().getClassName());
        // The reopened phone step carries the WeChat code under key_auth_code.
        assertEquals(resp.code, bind.getStringExtra("key_auth_code"));
    }

    @Test
    public void registrationWithTheSmsCodeCreatesTheMemberAndLogsIn() {
        String phone = newPhone();
        Intent intent = new Intent(app(), RegisterActivity.class).putExtra("key_phone", phone);
        RegisterActivity screen = open(RegisterActivity.class, intent);
        // The first get-code tap waits until the screen's SMS state has loaded, as isBusy reports.
        waitUntil("the SMS state", () -> !screen.isBusy());

        tap(screen, R.id.tv_get_code);
        // lastSmsCode reads what the server sent to this phone, and it is null until the send
        // request has arrived.
        waitUntil("the SMS", () -> server().lastSmsCode(phone) != null);
        // The next code can be asked for once the server's minute has passed, not a second later.
        TextView getCode = screen.findViewById(R.id.tv_get_code);
        waitUntil("the countdown", () -> !getCode.isEnabled());
        // One simulated second on the main looper is well inside the minute, so the button must
        // still be disabled.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertFalse(getCode.isEnabled());
        // Going by the values typed, et_username takes the SMS code, et_phone the password and
        // et_register_password its repeat.
        type(screen, R.id.et_username, server().lastSmsCode(phone));
        type(screen, R.id.et_phone, "abc123");
        type(screen, R.id.et_register_password, "abc124");
        tap(screen, R.id.cb_option);
        // With cb_option ticked, the first submit has repeats that differ, so it stops locally
        // with the mismatch toast and no wait.
        tap(screen, R.id.tv_register_title);
        assertEquals(app().getString(R.string.reset_password_mismatch), latestToast());

        type(screen, R.id.et_register_password, "abc123");
        tap(screen, R.id.tv_register_title);
        // A matching repeat registers and logs in, closes the screen and shows the success toast.
        waitUntil("the login", UserSession::isLoggedIn);
        assertEquals(phone, UserSession.getPhoneNo());
        assertTrue(screen.isFinishing());
        assertEquals(app().getString(R.string.registered_success), latestToast());
        JSONObject check = new JSONObject();
        check.put("loginName", phone);
        // isMemberExist confirms that the member exists on the server, not only in the local
        // session.
        assertTrue(post("api/membership/isMemberExist", check).getJSONObject("data").getBooleanValue("memberExist"));
    }

    @Test
    public void smsCodeTypedIntoTheCodeDialogLogsInAndTheSessionOutlivesTheProcess() throws Exception {
        String phone = newPhone();
        // The member is seeded with a null password, and this test logs in by SMS.
        signUpOnServer(phone, null);
        PasswordLoginActivity passwordScreen = open(PasswordLoginActivity.class,
                new Intent(app(), PasswordLoginActivity.class).putExtra("key_phone", phone));
        tap(passwordScreen, R.id.sms_login_tv);
        // sms_login_tv moves from the password screen to LoginCodeActivity, which follow then
        // drives.
        LoginCodeActivity screen = follow(nextStarted(passwordScreen), LoginCodeActivity.class);

        // The screen sends the code by itself and opens the six boxes.
        waitUntil("the code dialog", () -> codeDialog() != null);
        String code = server().lastSmsCode(phone);
        // The code is read straight from the server's record and typed in box by box.
        typeCode(codeDialog(), code);
        waitUntil("the login", UserSession::isLoggedIn);
        assertTrue(screen.isFinishing());
        // The token is kept so it can be compared after the in-memory state is wiped.
        String token = UserSession.getToken();

        // A new process starts with nothing in memory: the session comes back from storage.
        Field userInfo = UserSession.class.getDeclaredField("userInfo");
        userInfo.setAccessible(true);
        // Both in-memory copies, the static userInfo and LocationPrefs.token, are cleared so that
        // neither can answer from memory.
        userInfo.set(null, null);
        LocationPrefs.token = "";
        assertTrue(UserSession.isLoggedIn());
        assertEquals(token, UserSession.getToken());
        assertEquals(phone, UserSession.getPhoneNo());
        // Code 0 from getMemberInfo shows that the server still accepts the reloaded login.
        assertEquals(0, get("api/membership/getMemberInfo").getIntValue("code"));
    }

    /** The showing dialog with the six code boxes, if any. */
    private static Dialog codeDialog() {
        return shownDialog(R.id.ll_code_dialog);
    }

    /**
     * Puts one character in each box, left to right, after checking that the dialog has six boxes.
     * A six-character code such as 123456 fills them all.
     */
    private static void typeCode(Dialog dialog, String code) {
        LinearLayout boxes = dialog.findViewById(R.id.ll_code_dialog);
        assertEquals(6, boxes.getChildCount());
        for (int i = 0; i < code.length(); i++) {
            ((EditText) boxes.getChildAt(i)).setText(code.substring(i, i + 1));
        }
    }

    @Test
    public void passwordLoginChecksTheRulesAndOnlyTheRightPasswordLogsIn() {
        String phone = newPhone();
        signUpOnServer(phone, encrypted("abc123"));
        PasswordLoginActivity screen = open(PasswordLoginActivity.class,
                new Intent(app(), PasswordLoginActivity.class).putExtra("key_phone", phone));

        type(screen, R.id.password_et, "123456");
        // 123456 fails the local password rule, and the toast is checked at once with no wait.
        tap(screen, R.id.next_step);
        assertEquals(app().getString(R.string.tip_invalid_password_for_login), latestToast());

        type(screen, R.id.password_et, "abc999");
        tap(screen, R.id.next_step);
        // A well-formed but wrong password goes to the server. The wait ends on the server's error
        // text shown as a toast, and no session is made.
        waitUntil("the answer", () -> "密码错误".equals(latestToast()));
        assertFalse(UserSession.isLoggedIn());

        type(screen, R.id.password_et, "abc123");
        tap(screen, R.id.next_step);
        waitUntil("the login", UserSession::isLoggedIn);
        assertEquals(phone, UserSession.getPhoneNo());
        assertTrue(screen.isFinishing());
    }

    @Test
    public void forgottenPasswordIsSetAfterTheSmsCheckAndThenWorks() {
        String phone = newPhone();
        signUpOnServer(phone, null);
        PasswordLoginActivity passwordScreen = open(PasswordLoginActivity.class,
                new Intent(app(), PasswordLoginActivity.class).putExtra("key_phone", phone));
        tap(passwordScreen, R.id.forget_password_tv);
        // forget_password_tv reaches the same LoginCodeActivity as the SMS login, but after the
        // code check it opens SettingPasswordActivity.
        LoginCodeActivity codeScreen = follow(nextStarted(passwordScreen), LoginCodeActivity.class);
        waitUntil("the code dialog", () -> codeDialog() != null);
        typeCode(codeDialog(), server().lastSmsCode(phone));
        waitUntil("the code check", () -> shadowOf(codeScreen).peekNextStartedActivity() != null);
        SettingPasswordActivity screen = follow(nextStarted(codeScreen), SettingPasswordActivity.class);
        // Passing the code check alone does not log in; that happens only after a new password is
        // set.
        assertFalse(UserSession.isLoggedIn());

        type(screen, R.id.password_et, "ab12");
        type(screen, R.id.password_again_et, "ab12");
        tap(screen, R.id.login);
        // Four characters are refused locally as too short.
        assertEquals(app().getString(R.string.password_too_short), latestToast());

        type(screen, R.id.password_et, "newpass1");
        type(screen, R.id.password_again_et, "newpass1");
        tap(screen, R.id.login);
        waitUntil("the login", UserSession::isLoggedIn);
        assertTrue(screen.isFinishing());

        JSONObject login = new JSONObject();
        login.put("loginName", phone);
        login.put("loginType", 1);
        login.put("password", encrypted("newpass1"));
        // Logging in directly with the new password, passed through the same transform used for
        // seeding, returns code 0, which shows that the server stored it.
        assertEquals(0, post("api/membership/login", login).getIntValue("code"));
    }

    @Test
    public void anExpiredLoginLogsOut() {
        String phone = newPhone();
        // The app is signed in for this phone before the server is seeded again for the same
        // number.
        signInApp(phone, null);
        AppInitializer.start(app());
        // Logging in on another device ends this device's login on the server.
        signUpOnServer(phone, null);
        // Locally the session is still there; only the server has dropped it.
        assertTrue(UserSession.isLoggedIn());

        open(MyDriversActivity.class, null);
        // Opening MyDriversActivity calls the server with the old login. The app then logs out,
        // shows a toast and removes userInfo from the login preferences.
        waitUntil("the logout", () -> !UserSession.isLoggedIn());
        assertNotNull(latestToast());
        assertNull(app().getSharedPreferences("login", 0).getString("userInfo", null));
    }
}
