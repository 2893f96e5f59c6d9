package com.selvevia.android.callmec;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.widget.TextView;

import com.alibaba.android.arouter.launcher.ARouter;
import com.evriza.platform.util.SpHelper;
import com.selvevia.android.callmec.data.api.beans.OpenBean;
import com.selvevia.android.callmec.data.api.beans.OpenTypeBean;
import com.selvevia.android.callmec.ui.SplashActivity;
import com.selvevia.android.callmec.ui.home.main.ConfirmDialog;
import com.selvevia.android.callmec.ui.home.main.MainActivity;
import com.selvevia.android.callmec.ui.home.main.fragment.ExpressFragment;
import com.selvevia.android.callmec.ui.home.main.fragment.FlightFragment;
import com.selvevia.android.callmec.ui.home.main.fragment.SpecialFragment;
import com.selvevia.android.callmec.ui.home.main.widget.ScrollTabView;
import com.selvevia.android.callmec.ui.mine.trip.MyRouteActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.experimental.LazyApplication;
import org.robolectric.annotation.experimental.LazyApplication.LazyLoad;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.List;

/**
 * The start (Application, splash with its agreement) and the home screen.
 */
@RunWith(RobolectricTestRunner.class)
@LazyApplication(LazyLoad.ON)
public class StartHomeTest {

    private Application app;
    private SplashActivity splash;

    @Before
    public void setUp() {
        app = AppHost.start();
    }

    @After
    public void tearDown() {
        AppHost.stop();
    }

    private Dialog startSplash() {
        splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        AppHost.settle(100);
        return AppHost.showingDialog();
    }

    private MainActivity startMain() {
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        AppHost.settle(300);
        return activity;
    }

    @Test
    public void firstStartShowsAgreementAndReachesMainScreen() {
        // The Application is up in the main process, but its services wait for consent.
        assertNotNull(AppManager.getInstance());
        Dialog agreement = startSplash();
        assertNotNull("the agreement is shown", agreement);
        TextView statement = agreement.findViewById(R.id.tv_statement);
        assertTrue(statement.getText().toString().contains("《隐私政策》"));

        AppHost.findByText(agreement.getWindow().getDecorView(), app.getString(R.string.btn_agree)).performClick();
        AppHost.settle(100);

        assertTrue(SpHelper.getInstance(app).getBoolean("key_statement_agree", false));
        Intent next = AppHost.nextStarted(app);
        assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());
        MainActivity main = Robolectric.buildActivity(MainActivity.class, next).setup().get();
        assertNotNull(main.findViewById(R.id.map_view));
        assertNotNull(main.getPagerController().getCurrentFragment());

        // Over the main screen the app tells why it wants location; 我知道了 asks Android for it.
        Dialog tip = null;
        for (Dialog shown : ShadowDialog.getShownDialogs()) {
            tip = shown.isShowing() && shown.findViewById(R.id.tv_know) != null ? shown : tip;
        }
        tip.findViewById(R.id.tv_know).performClick();
        AppHost.settle(100);
        assertFalse(tip.isShowing());
        assertEquals("com.yanzhenjie.permission.PermissionActivity", AppHost.nextStarted(app).getComponent().getClassName());
    }

    @Test
    public void declinedAgreementClosesTheAppWithoutConsent() {
        Dialog agreement = startSplash();
        AppHost.findByText(agreement.getWindow().getDecorView(), app.getString(R.string.btn_reject)).performClick();
        AppHost.settle(100);

        assertTrue(splash.isFinishing());
        assertFalse(SpHelper.getInstance(app).getBoolean("key_statement_agree", false));
        assertNull(AppHost.nextStarted(app));
    }

    @Test
    public void laterStartGoesStraightToMainScreen() {
        SpHelper.getInstance(app).putBoolean2("key_statement_agree", true);
        assertNull(startSplash());
        Intent next = AppHost.nextStarted(app);
        assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());
    }

    @Test
    public void homeTabsSwitchFragments() {
        SpHelper.getInstance(app).putBoolean2("key_statement_agree", true);
        MainActivity main = startMain();
        OpenBean open = new OpenBean();
        open.bizList = new ArrayList<>();
        open.bizList.add(service(1, 1, "专车"));
        open.bizList.add(service(2, 2, "快车"));
        open.bizList.add(service(1, 6, "接送机"));
        main.getPagerController().loadOpenData(open, main, main.getMapPresenter());

        ScrollTabView tabs = main.findViewById(R.id.home_scroll_tab);
        assertEquals(3, tabs.getCount());
        assertTrue(main.getPagerController().getCurrentFragment() instanceof SpecialFragment);
        AppHost.findByText(tabs, "快车").performClick();
        assertTrue(main.getPagerController().getCurrentFragment() instanceof ExpressFragment);
        AppHost.findByText(tabs, "接送机").performClick();
        assertTrue(main.getPagerController().getCurrentFragment() instanceof FlightFragment);
    }

    @Test
    public void gatedTabAsksWeChatAndGoesNoFurther() {
        SpHelper.getInstance(app).putBoolean2("key_statement_agree", true);
        MainActivity main = startMain();
        OpenBean open = new OpenBean();
        open.bizList = new ArrayList<>();
        open.bizList.add(service(2, 2, "快车"));
        open.bizList.add(service(1, 1, "专车"));
        main.getPagerController().loadOpenData(open, main, main.getMapPresenter());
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
        assertNull(AppHost.nextStarted(app));
    }

    @Test
    public void routeOpensItsActivity() {
        SpHelper.getInstance(app).putBoolean2("key_statement_agree", true);
        MainActivity main = startMain();
        // ARouter starts on a background task of the Application.
        AppHost.settle(1000);
        ARouter.getInstance().build("/user/trip").navigation(main);
        AppHost.settle(100);
        Intent next = AppHost.nextStarted(app);
        while (next != null && !next.getComponent().getClassName().equals(MyRouteActivity.class.getName())) {
            next = AppHost.nextStarted(app);
        }
        assertNotNull("/user/trip opened MyRouteActivity", next);
    }

    private static OpenTypeBean service(int code, int id, String name) {
        OpenTypeBean bean = new OpenTypeBean();
        bean.serviceCode = code;
        bean.serviceId = id;
        bean.niceName = name;
        bean.displayStatus = true;
        bean.opStatus = true;
        return bean;
    }
}
