/*
 * Runs the app's start and home screen under Robolectric, with the Application created lazily for
 * each test. Each test begins with AppHost.start(), which gives fresh preferences, the main
 * process, location permission and a fixed position. Each test ends by signing out and stopping
 * ARouter, so no static state reaches the next test. Tests either build activities directly with
 * the agreement flag preset, or follow the intents the app hands to Android, building each named
 * activity themselves. Time advances only as the helpers run the main looper: settle for fixed
 * waits, ScreenDriver.waitUntil for conditions and idleFor for scheduled work.
 */
package com.selvevia.android.callmec;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.alibaba.android.arouter.launcher.ARouter;
import com.alibaba.fastjson.JSONObject;
import com.evriza.platform.util.SpHelper;
import com.selvevia.android.callmec.consts.UserSession;
import com.selvevia.android.callmec.data.api.beans.OpenBean;
import com.selvevia.android.callmec.data.api.beans.OpenTypeBean;
import com.selvevia.android.callmec.ui.SplashActivity;
import com.selvevia.android.callmec.ui.base.BaseBrowseActivity;
import com.selvevia.android.callmec.ui.common.OpenCitysActivity;
import com.selvevia.android.callmec.ui.home.main.ConfirmDialog;
import com.selvevia.android.callmec.ui.home.main.MainActivity;
import com.selvevia.android.callmec.ui.home.main.fragment.ExpressFragment;
import com.selvevia.android.callmec.ui.home.main.fragment.FlightFragment;
import com.selvevia.android.callmec.ui.home.main.fragment.SpecialFragment;
import com.selvevia.android.callmec.ui.home.main.widget.ScrollTabView;
import com.selvevia.android.callmec.ui.mine.ScreenDriver;
import com.selvevia.android.callmec.ui.mine.trip.MyRouteActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.experimental.LazyApplication;
import org.robolectric.annotation.experimental.LazyApplication.LazyLoad;
import org.robolectric.shadows.ShadowDialog;

import java.io.IOException;
import java.net.HttpURLConnection;
import java.net.URL;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

/**
 * The start (Application, splash with its agreement) and the home screen: its tabs, a city picked
 * from its title, the advert a signed-in member sees once a day, the article dialog and the
 * 安全须知 page.
 */
@RunWith(RobolectricTestRunner.class)
@LazyApplication(LazyLoad.ON)
public class StartHomeTest {

    private Application app;
    /**
     * The splash is kept so the decline test can check that it is finishing.
     */
    private SplashActivity splash;

    @Before
    public void setUp() {
        app = AppHost.start();
    }

    @After
    public void tearDown() {
        // Signing out keeps a sign-in made by one test from carrying into the next.
        UserSession.logout(app, true);
        AppHost.stop();
    }

    /**
     * Returns the agreement dialog when the splash asks for consent, or null when the agreement
     * flag was already set.
     */
    private Dialog startSplash() {
        splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        AppHost.settle(100);
        return AppHost.showingDialog();
    }

    /**
     * Builds the main screen directly, bypassing the splash, and gives its startup 300 ms to run.
     */
    private MainActivity startMain() {
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        AppHost.settle(300);
        return activity;
    }

    /** A later start from the launcher against the server stand-in: the splash opens the main screen. */
    private MainActivity launchMain() {
        // The preset flag makes the splash skip the agreement. The next line checks that no dialog
        // appeared, and the main screen is then built from the intent the splash handed to
        // Android.
        SpHelper.getInstance(app).putBoolean("key_statement_agree", true);
        assertNull(startSplash());
        return loaded(Robolectric.buildActivity(MainActivity.class, AppHost.nextStarted(app)).setup().get());
    }

    private static MainActivity loaded(MainActivity main) {
        // The title shows 北京 for the host's position, and the car types come from the server.
        // Together they mark that the city's services have loaded.
        ScreenDriver.waitUntil("the city's services", () -> "北京".equals(main.getTitleText())
                && !main.getPagerController().getCarTypeNames().isEmpty());
        return main;
    }

    /** The home advert dialog if it is showing, else null. */
    private static Dialog advert() {
        // The advert is identified among the shown dialogs by its pager id.
        return ScreenDriver.shownDialog(R.id.ads_wall_pager);
    }

    /** The content type of the page the address answers with; fails when it answers none. */
    private static String pageType(String url) throws IOException {
        HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
        // Passing the address as the message makes a failing status name the page that failed.
        assertEquals(url, 200, connection.getResponseCode());
        String type = connection.getContentType();
        connection.disconnect();
        return type;
    }

    @Test
    public void firstStartShowsAgreementAndReachesMainScreen() {
        // The Application is up in the main process, but its services wait for consent.
        assertNotNull(AppManager.getInstance());
        Dialog agreement = startSplash();
        assertNotNull("the agreement is shown", agreement);
        TextView statement = agreement.findViewById(R.id.tv_statement);
        assertTrue(statement.getText().toString().contains("《隐私政策》"));

        // The button is found by its string resource text, not by an id.
        AppHost.findByText(agreement.getWindow().getDecorView(), app.getString(R.string.btn_agree)).performClick();
        AppHost.settle(100);

        // Tapping agree stores consent in the preferences the splash reads on a later start.
        assertTrue(SpHelper.getInstance(app).getBoolean("key_statement_agree", false));
        Intent next = AppHost.nextStarted(app);
        assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());
        MainActivity main = Robolectric.buildActivity(MainActivity.class, next).setup().get();
        assertNotNull(main.findViewById(R.id.map_view));
        assertNotNull(main.getPagerController().getCurrentFragment());

        // Over the main screen the app tells why it wants location; 我知道了 asks Android for it.
        Dialog tip = null;
        // The loop keeps the last dialog that is showing and holds tv_know, which is the location
        // tip.
        for (Dialog shown : ShadowDialog.getShownDialogs()) {
            tip = shown.isShowing() && shown.findViewById(R.id.tv_know) != null ? shown : tip;
        }
        tip.findViewById(R.id.tv_know).performClick();
        AppHost.settle(100);
        assertFalse(tip.isShowing());
        // Only the class name is compared, as a string.
        assertEquals("com.yanzhenjie.permission.PermissionActivity", AppHost.nextStarted(app).getComponent().getClassName());
    }

    @Test
    public void declinedAgreementClosesTheAppWithoutConsent() {
        Dialog agreement = startSplash();
        AppHost.findByText(agreement.getWindow().getDecorView(), app.getString(R.string.btn_reject)).performClick();
        AppHost.settle(100);

        // Declining finishes the splash, stores no consent and starts nothing.
        assertTrue(splash.isFinishing());
        assertFalse(SpHelper.getInstance(app).getBoolean("key_statement_agree", false));
        assertNull(AppHost.nextStarted(app));
    }

    @Test
    public void laterStartGoesStraightToMainScreen() {
        SpHelper.getInstance(app).putBoolean("key_statement_agree", true);
        assertNull(startSplash());
        Intent next = AppHost.nextStarted(app);
        assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());
    }

    @Test
    public void homeTabsSwitchFragments() {
        SpHelper.getInstance(app).putBoolean("key_statement_agree", true);
        MainActivity main = startMain();
        // The open-service list is built by hand rather than fetched. Each entry is given as
        // service code, service id and name.
        OpenBean open = new OpenBean();
        open.bizList = new ArrayList<>();
        open.bizList.add(service(1, 1, "专车"));
        open.bizList.add(service(2, 2, "快车"));
        open.bizList.add(service(1, 6, "接送机"));
        main.getPagerController().loadOpenData(open, main, main.getMapPresenter());

        ScrollTabView tabs = main.findViewById(R.id.home_scroll_tab);
        // Each of the three entries becomes a tab.
        assertEquals(3, tabs.getCount());
        // The first entry, 专车 with code 1 and id 1, is the page shown at first.
        assertTrue(main.getPagerController().getCurrentFragment() instanceof SpecialFragment);
        AppHost.findByText(tabs, "快车").performClick();
        assertTrue(main.getPagerController().getCurrentFragment() instanceof ExpressFragment);
        AppHost.findByText(tabs, "接送机").performClick();
        assertTrue(main.getPagerController().getCurrentFragment() instanceof FlightFragment);
    }

    @Test
    public void gatedTabAsksWeChatAndGoesNoFurther() {
        SpHelper.getInstance(app).putBoolean("key_statement_agree", true);
        MainActivity main = startMain();
        OpenBean open = new OpenBean();
        open.bizList = new ArrayList<>();
        // The order is swapped so that 快车 comes first and is current, and 专车 is the second tab.
        open.bizList.add(service(2, 2, "快车"));
        open.bizList.add(service(1, 1, "专车"));
        main.getPagerController().loadOpenData(open, main, main.getMapPresenter());
        // Draining the intents the start produced means the later check sees only what the gate's
        // confirm button starts.
        while (AppHost.nextStarted(app) != null) {
            // what the start opened so far
        }

        ScrollTabView tabs = main.findViewById(R.id.home_scroll_tab);
        AppHost.findByText(tabs, "专车").performClick();
        Dialog gate = AppHost.showingDialog();
        assertTrue("the special-car tab asks first", gate instanceof ConfirmDialog);
        gate.findViewById(R.id.tv_confirm).performClick();
        AppHost.settle(200);
        // WeChat is not installed here: the mini program request is not sent and nothing opens.
        assertFalse(gate.isShowing());
        // Nothing was started after the confirm.
        assertNull(AppHost.nextStarted(app));
    }

    @Test
    public void routeOpensItsActivity() {
        SpHelper.getInstance(app).putBoolean("key_statement_agree", true);
        MainActivity main = startMain();
        // ARouter starts on a background task of the Application.
        AppHost.settle(1000);
        ARouter.getInstance().build("/user/trip").navigation(main);
        AppHost.settle(100);
        Intent next = AppHost.nextStarted(app);
        // Intents started earlier are skipped until the one for the route's activity.
        while (next != null && !next.getComponent().getClassName().equals(MyRouteActivity.class.getName())) {
            next = AppHost.nextStarted(app);
        }
        assertNotNull("/user/trip opened MyRouteActivity", next);
    }

    @Test
    public void aCityPickedFromTheTitleStaysThroughLaterLocationFixes() {
        // Starts the local server the app's requests go to in this test.
        ScreenDriver.server();
        MainActivity main = launchMain();
        // Tapping the title asks for the city list with startActivityForResult. Its intent is then
        // followed into a built OpenCitysActivity.
        ScreenDriver.tap(main, R.id.iv_title);
        Intent pick = shadowOf(main).getNextStartedActivityForResult().intent;
        OpenCitysActivity cities = ScreenDriver.follow(pick, OpenCitysActivity.class);
        ListView list = cities.findViewById(R.id.city_list);
        ScreenDriver.waitUntil("the open cities", () -> list.getAdapter().getCount() > 0);
        // 北京, 广州, 海口, 上海, ...
        list.performItemClick(null, 3, 3);
        // Position 3, counting from 0 in the order listed above, is 上海. The picker's result intent
        // is handed back to main as its activity result.
        shadowOf(main).receiveResult(pick, Activity.RESULT_OK, shadowOf(cities).getResultIntent());
        ScreenDriver.waitUntil("上海", () -> "上海".equals(main.getTitleText()));
        // The device stays in Beijing; its next fix (every 2 s) leaves the picked city in the title.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(2100));
        // The later fix, still in Beijing, has not replaced the picked city.
        assertEquals("上海", main.getTitleText());
    }

    @Test
    public void aSignedInMemberSeesTheHomeAdvertOnceADayAndAnAdOpensItsPage() throws IOException {
        ScreenDriver.server();
        ScreenDriver.signInApp("13800000081", "abc12345");
        launchMain();
        // The member has activity messages: the article dialog loads its page from the server,
        // on a ground of its own.
        WebView articlePage = ScreenDriver.shownDialog(R.id.web_view).findViewById(R.id.web_view);
        // The URL the article view loaded is fetched again here to confirm it serves HTML.
        assertTrue(pageType(shadowOf(articlePage).getLastLoadedUrl()).startsWith("text/html"));
        // The dialog behind the page has an opaque colour, with alpha 0xFF out of 255.
        assertEquals(0xFF, ((ColorDrawable) ((View) articlePage.getParent()).getBackground()).getAlpha());
        ScreenDriver.waitUntil("the home advert", () -> advert() != null);
        Dialog advert = advert();
        ViewPager pager = advert.findViewById(R.id.ads_wall_pager);
        // Waiting until the first page holds a decoded bitmap means the ad images have loaded.
        ScreenDriver.waitUntil("the ad images", () -> ((ImageView) pager.getChildAt(0)).getDrawable() instanceof BitmapDrawable);
        assertEquals(2, ((ViewGroup) advert.findViewById(R.id.radiogroup)).getChildCount());
        assertEquals("关闭", ScreenDriver.tappable(advert, R.id.iv_close));
        // The close button's right edge must not pass the pager's width.
        assertTrue("关闭 lies in the dialog", advert.findViewById(R.id.iv_close).getRight() <= pager.getWidth());

        // The special-car tab's ads (type 102); a tap on the one shown opens its page.
        JSONObject ad = ScreenDriver.get("api/pk/ad/find?type=102&lat=" + AppHost.LATITUDE + "&lng=" + AppHost.LONGITUDE)
                .getJSONArray("data").getJSONObject(0);
        // Tapping the page shown should open the same ad that a direct request for type 102 at the
        // host's position returns first.
        pager.getChildAt(0).performClick();
        Intent page = AppHost.nextStarted(app);
        assertEquals(ad.getString("adContentUrl"), page.getStringExtra(BaseBrowseActivity.URL));
        BaseBrowseActivity web = ScreenDriver.follow(page, BaseBrowseActivity.class);
        assertEquals(ad.getString("adTitle"), ScreenDriver.text(web, R.id.title));
        // Closing the advert must dismiss the dialog.
        advert.findViewById(R.id.iv_close).performClick();
        assertFalse(advert.isShowing());

        // The main screen opened again the same day shows no advert.
        loaded(Robolectric.buildActivity(MainActivity.class).setup().get());
        // Giving the new main screen 500 ms lets a delayed advert show, if one were coming, before
        // the check.
        AppHost.settle(500);
        assertNull(advert());
    }

    @Test
    public void safetyTipsOpensTheirPage() throws IOException {
        ScreenDriver.server();
        MainActivity main = launchMain();
        // The tips button lives in the current fragment's view, not in the activity layout.
        main.getPagerController().getCurrentFragment().getView().findViewById(R.id.safety_tips).performClick();
        Intent page = AppHost.nextStarted(app);
        // Intents started on the way are skipped until BaseBrowseActivity.
        while (page != null && !page.getComponent().getClassName().equals(BaseBrowseActivity.class.getName())) {
            page = AppHost.nextStarted(app);
        }
        BaseBrowseActivity web = ScreenDriver.follow(page, BaseBrowseActivity.class);
        assertEquals("安全须知", ScreenDriver.text(web, R.id.title));
        assertTrue(pageType(page.getStringExtra(BaseBrowseActivity.URL)).startsWith("text/html"));
    }

    @Test
    public void theNoNetworkNoticeFollowsTheNetworkEachTimeItDrops() {
        ScreenDriver.server();
        SpHelper.getInstance(app).putBoolean("key_statement_agree", true);
        assertNull(startSplash());
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class, AppHost.nextStarted(app)).setup();
        loaded(controller.get());
        // The active network at start is kept, so it can be restored later.
        NetworkInfo online = ((ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE)).getActiveNetworkInfo();

        // A null network stands for having no connection.
        network(null);
        assertNotNull("the notice over a lost network", noNetworkNotice());
        network(online);
        assertNull("the notice closes with the network back", noNetworkNotice());
        network(null);
        assertNotNull("the notice again when the network drops again", noNetworkNotice());
        // The user leaves the app and comes back; the network is back meanwhile.
        controller.pause().saveInstanceState(new Bundle()).stop();
        controller.start().resume();
        // The network returns after the activity is stopped and started again, so the notice must
        // also follow changes seen after a return.
        network(online);
        assertNull("the notice closes after a return", noNetworkNotice());
    }

    /**
     * Sets the active network, then sends CONNECTIVITY_ACTION as the system does on a change, and
     * settles so receivers and their dialogs run.
     */
    private void network(NetworkInfo info) {
        shadowOf((ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(info);
        app.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        AppHost.settle(100);
    }

    private static Dialog noNetworkNotice() {
        // The no-network notice is identified by its settings link.
        return ScreenDriver.shownDialog(R.id.link_to_setting);
    }

    /**
     * Codes and ids in the tests: 1/1 gives 专车, 2/2 gives 快车 and 1/6 gives 接送机, matching the
     * fragments checked.
     */
    private static OpenTypeBean service(int code, int id, String name) {
        OpenTypeBean bean = new OpenTypeBean();
        bean.serviceCode = code;
        bean.serviceId = id;
        bean.niceName = name;
        // Both status flags are set true for every entry the tab tests list.
        bean.displayStatus = true;
        bean.opStatus = true;
        return bean;
    }
}
