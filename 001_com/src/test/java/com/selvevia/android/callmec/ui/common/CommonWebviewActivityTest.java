package com.selvevia.android.callmec.ui.common;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.TextView;

import com.selvevia.android.callmec.R;
import com.selvevia.android.callmec.consts.WebUrls;
import com.selvevia.android.callmec.ui.base.BaseBrowseActivity;
import com.selvevia.android.callmec.ui.mine.ScreenDriver;
import com.selvevia.android.callmec.ui.setting.AboutCallingActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import standin.server.ServerStandIn;

/**
 * The web page screen: a page of the server's web address opened from the about screen, the page
 * titles an advertisement takes on, and the back key walking back through the pages first.
 */
@RunWith(RobolectricTestRunner.class)
public class CommonWebviewActivityTest {

    /** The stand-in every screen test of this sandbox shares, so cached API services stay live. */
    private ServerStandIn server;

    @Before
    public void setUp() {
        server = ScreenDriver.server();
    }

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** The WebView the AgentWeb stand-in put into the screen's container. */
    private static WebView webView(BaseBrowseActivity screen) {
        View found = find(screen.findViewById(R.id.container));
        assertNotNull("no WebView in the container", found);
        return (WebView) found;
    }

    private static View find(View view) {
        if (view instanceof WebView) {
            return view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                View found = find(((ViewGroup) view).getChildAt(i));
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    private static String title(BaseBrowseActivity screen) {
        return ((TextView) screen.findViewById(R.id.title)).getText().toString();
    }

    @Test
    public void opensTheContactPageFromTheAboutScreen() {
        AboutCallingActivity about = Robolectric.buildActivity(AboutCallingActivity.class).setup().get();
        assertTrue(about.findViewById(R.id.rl_contact_us).performClick());
        idle();
        Intent intent = shadowOf(about).getNextStartedActivity();
        assertEquals(CommonWebviewActivity.class.getName(), intent.getComponent().getClassName());

        CommonWebviewActivity page = Robolectric.buildActivity(CommonWebviewActivity.class, intent).setup().get();
        idle();
        assertEquals("联系我们", title(page));
        assertEquals(WebUrls.contactUsUrl, shadowOf(webView(page)).getLastLoadedUrl());
        assertTrue(WebUrls.contactUsUrl.endsWith("static/contactUs/index.html"));
    }

    @Test
    public void anAdvertTakesThePagesFirstTitleAndBackWalksThePagesBeforeClosing() {
        String first = server.webUrl() + "static/activity/index.html";
        Intent intent = BaseBrowseActivity.createIntent(RuntimeEnvironment.getApplication(), "活动", first, true);
        intent.setClass(RuntimeEnvironment.getApplication(), CommonWebviewActivity.class);
        ActivityController<CommonWebviewActivity> controller = Robolectric.buildActivity(CommonWebviewActivity.class, intent).setup();
        CommonWebviewActivity page = controller.get();
        WebView web = webView(page);
        assertEquals(first, shadowOf(web).getLastLoadedUrl());

        // The page's own title replaces the given one, only the first time, and never a bare
        // address.
        shadowOf(web).getWebChromeClient().onReceivedTitle(web, "http://127.0.0.1/static/activity");
        assertEquals("活动", title(page));
        shadowOf(web).getWebChromeClient().onReceivedTitle(web, "春季出行礼包");
        assertEquals("春季出行礼包", title(page));
        shadowOf(web).getWebChromeClient().onReceivedTitle(web, "活动规则");
        assertEquals("春季出行礼包", title(page));

        // A link handed to the open screen loads in it; back returns to the first page first.
        // (The WebView under Robolectric loads nothing, so the visits are put into its history.)
        shadowOf(web).pushEntryToHistory(first);
        String second = server.webUrl() + "static/activity/rules.html";
        controller.newIntent(new Intent(Intent.ACTION_VIEW, Uri.parse(second)));
        assertEquals(second, shadowOf(web).getLastLoadedUrl());
        shadowOf(web).pushEntryToHistory(second);
        page.finish();
        assertFalse(page.isFinishing());
        assertEquals(1, shadowOf(web).getGoBackInvocations());
        page.finish();
        assertTrue(page.isFinishing());
    }
}
