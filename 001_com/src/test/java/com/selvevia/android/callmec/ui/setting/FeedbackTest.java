package com.selvevia.android.callmec.ui.setting;

import static com.selvevia.android.callmec.ui.mine.ScreenDriver.app;
import static com.selvevia.android.callmec.ui.mine.ScreenDriver.latestToast;
import static com.selvevia.android.callmec.ui.mine.ScreenDriver.open;
import static com.selvevia.android.callmec.ui.mine.ScreenDriver.server;
import static com.selvevia.android.callmec.ui.mine.ScreenDriver.signInApp;
import static com.selvevia.android.callmec.ui.mine.ScreenDriver.tap;
import static com.selvevia.android.callmec.ui.mine.ScreenDriver.type;
import static com.selvevia.android.callmec.ui.mine.ScreenDriver.waitUntil;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Intent;

import com.selvevia.android.callmec.R;
import com.selvevia.android.callmec.consts.UserSession;
import com.selvevia.android.callmec.ui.mine.MineTestApplication;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.util.List;

/**
 * Feedback against the server stand-in: it is sent only with a title and a content, its picture
 * uploaded first, and the screen closes once the server has taken it.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = MineTestApplication.class)
public class FeedbackTest {

    @Before
    public void setUp() {
        server();
        signInApp("13700007001", null);
    }

    @After
    public void tearDown() {
        UserSession.logout(app(), true);
    }

    @Test
    public void feedbackWithTitleAndContentIsSent() throws IOException {
        // A screenshot handed to the screen goes up first; the feedback carries its address.
        File shot = File.createTempFile("shot", ".png");
        Files.write(shot.toPath(), new byte[]{(byte) 0x89, 'P', 'N', 'G'});
        FeedbackActivity screen = open(FeedbackActivity.class,
                new Intent(app(), FeedbackActivity.class).putExtra("imagePath", shot.getPath()));
        // What the SDKs toasted while the app started is no answer to the feedback.
        ShadowToast.reset();
        type(screen, R.id.et_problem_title, "定位不准");
        tap(screen, R.id.tv_send_out);
        assertNull(latestToast());
        assertFalse(screen.isFinishing());

        type(screen, R.id.et_problem_content, "上车点偏了两百米");
        tap(screen, R.id.tv_send_out);
        waitUntil("the answer", () -> "反馈成功!".equals(latestToast()));
        List<String> kept = server().feedback();
        String sent = kept.get(kept.size() - 1);
        assertTrue(sent, sent.startsWith("13700007001: 定位不准 / 上车点偏了两百米 / " + server().rsUrl() + "/files/"));
    }
}
