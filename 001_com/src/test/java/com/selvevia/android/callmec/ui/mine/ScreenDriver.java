package com.selvevia.android.callmec.ui.mine;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.selvevia.android.callmec.consts.EnvConfig;
import com.selvevia.android.callmec.consts.UserSession;
import com.selvevia.android.callmec.data.api.beans.UserInfoBean;
import com.selvevia.android.callmec.push.service.PushRemoteService;
import com.selvevia.android.callmec.ui.core.ServiceVIPCarActivity;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.lang.reflect.Field;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.text.SimpleDateFormat;
import java.util.concurrent.Callable;
import java.util.logging.Handler;
import java.util.logging.LogRecord;
import java.util.logging.Logger;

import standin.server.ServerStandIn;

/**
 * Drives the account, personal centre, settings and message screens the way a user does (typing,
 * tapping, waiting for the server's answer on the main looper) against one server stand-in per
 * test sandbox, so the app's cached API services always point at a live server.
 */
public final class ScreenDriver {

    private static ServerStandIn server;

    private ScreenDriver() {
    }

    /** Starts the stand-in once and points the app at it. */
    public static ServerStandIn server() {
        if (server == null) {
            server = ServerStandIn.start();
        }
        if (!server.baseUrl().equals(EnvConfig.baseUrl)) {
            server.pointApp();
            forgetApiServices();
        }
        return server;
    }

    /**
     * The API classes keep the Retrofit service they built first, with the base address of that
     * moment; a test that pointed the app at another stand-in in the same sandbox leaves them
     * aimed there, so they are dropped and rebuilt for this stand-in.
     */
    private static void forgetApiServices() {
        String[] apis = {"MemberRepository", "CommonApi", "InvoiceApi", "OrderApi", "OrderApi2", "FileUploadApi",
                "MiscApi", "TripApi", "LogApi"};
        try {
            for (String api : apis) {
                Field ref = Class.forName("com.selvevia.android.callmec.data.remote." + api).getDeclaredField("serviceRef");
                ref.setAccessible(true);
                ref.set(null, null);
            }
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
    }

    public static Application app() {
        return RuntimeEnvironment.getApplication();
    }

    public static <T extends Activity> T open(Class<T> type, Intent intent) {
        ActivityController<T> controller = intent == null ? Robolectric.buildActivity(type)
                : Robolectric.buildActivity(type, intent);
        T activity = controller.setup().get();
        idle();
        return activity;
    }

    public static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Runs the main looper until the condition holds (server answers arrive on it). */
    public static void waitUntil(String what, Callable<Boolean> condition) {
        long end = System.currentTimeMillis() + 15000;
        try {
            while (System.currentTimeMillis() < end) {
                idle();
                if (Boolean.TRUE.equals(condition.call())) {
                    return;
                }
                shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(50));
                Thread.sleep(10);
            }
            assertTrue("timed out waiting for " + what, condition.call());
        } catch (Exception e) {
            throw new AssertionError(e);
        }
    }

    public static void type(Activity activity, int id, String text) {
        TextView view = activity.findViewById(id);
        assertNotNull("no view " + id, view);
        view.setText(text);
        idle();
    }

    public static void tap(Activity activity, int id) {
        View view = activity.findViewById(id);
        assertNotNull("no view " + id, view);
        assertTrue("cannot tap " + activity.getResources().getResourceEntryName(id), view.performClick());
        // Butter Knife's debouncing listener re-enables clicks on the next main-loop turn.
        idle();
    }

    public static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    /** Each view is shown with a size after layout, or not shown at all. */
    public static void shown(Activity screen, boolean shown, int... ids) {
        View root = screen.getWindow().getDecorView();
        root.measure(View.MeasureSpec.makeMeasureSpec(root.getWidth(), View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(root.getHeight(), View.MeasureSpec.EXACTLY));
        root.layout(0, 0, root.getWidth(), root.getHeight());
        for (int id : ids) {
            View view = screen.findViewById(id);
            String name = screen.getResources().getResourceEntryName(id);
            assertEquals(name, shown, view.isShown());
            assertTrue(name, !shown || view.getWidth() > 0 && view.getHeight() > 0);
        }
    }

    /** The word of a dialog's control that is laid out at a size to tap. */
    public static String tappable(Dialog dialog, int id) {
        View view = dialog.findViewById(id);
        assertTrue(view.getWidth() > 0 && view.getHeight() > 0);
        return ((TextView) view).getText().toString();
    }

    /** The showing dialog that holds the view, if any. */
    public static Dialog shownDialog(int id) {
        for (Dialog dialog : ShadowDialog.getShownDialogs()) {
            if (dialog.isShowing() && dialog.findViewById(id) != null) {
                return dialog;
            }
        }
        return null;
    }

    public static String latestToast() {
        return ShadowToast.getTextOfLatestToast();
    }

    /** The next activity the screen started, or fails. */
    public static Intent nextStarted(Activity activity) {
        Intent intent = shadowOf(activity).getNextStartedActivity();
        assertNotNull("no activity started", intent);
        return intent;
    }

    /** Opens the activity the intent names, as Android would. */
    public static <T extends Activity> T follow(Intent intent, Class<T> type) {
        assertTrue("started " + intent.getComponent(), type.getName().equals(intent.getComponent().getClassName()));
        return open(type, intent);
    }

    /**
     * Signs a member up on the server as another device would (SMS code, then login) and returns
     * the login answer.
     */
    public static JSONObject signUpOnServer(String phone, String password) {
        get("api/membership/cAuthCode?phoneNo=" + phone + "&msgType=1");
        String code = server().lastSmsCode(phone);
        JSONObject body = new JSONObject();
        body.put("loginName", phone);
        body.put("loginType", 2);
        body.put("smsCode", code);
        body.put("password", password);
        return post("api/membership/login", body).getJSONObject("data");
    }

    /** Puts a member's session into the app, as a login would. */
    public static void signInApp(String phone, String password) {
        JSONObject data = signUpOnServer(phone, password);
        UserSession.saveLogin(app(), phone, JSON.toJavaObject(data, UserInfoBean.class));
    }

    /** Places an order of the given type and car type from 北京站 to 王府井; its id. */
    public static String placeOrder(int type, int carType) {
        return post("api/trip/createH5APPOrder", JSON.parseObject("{\"type\":" + type + ",\"carType\":" + carType
                + ",\"startLocation\":\"北京站\",\"startLatitude\":39.902842,\"startLongitude\":116.427048,"
                + "\"endLocation\":\"王府井\",\"endLatitude\":39.914105,\"endLongitude\":116.410886}"))
                .getJSONObject("data").getString("id");
    }

    /**
     * An express order from 北京站 to 王府井 that books a window, as ConfirmCallActivity sends it
     * for a line: the next hour; its id.
     */
    public static String placeBookedOrder(int carType) {
        SimpleDateFormat at = new SimpleDateFormat("yyyy-MM-dd HH:mm:00");
        long now = System.currentTimeMillis();
        return post("api/trip/createH5APPOrder", JSON.parseObject("{\"type\":2,\"carType\":" + carType + ",\"pickType\":1,"
                + "\"appoint\":true,\"appointDate\":\"" + at.format(now) + "\",\"dateTo\":\"" + at.format(now + 3600000) + "\","
                + "\"startLocation\":\"北京站\",\"startLatitude\":39.902842,\"startLongitude\":116.427048,"
                + "\"endLocation\":\"王府井\",\"endLatitude\":39.914105,\"endLongitude\":116.410886}"))
                .getJSONObject("data").getString("id");
    }

    /** The service screen of a special-car order, opened as HomeMainHelper opens an unfinished order of type 1. */
    public static ServiceVIPCarActivity openService(String orderId) {
        Intent intent = new Intent(app(), ServiceVIPCarActivity.class);
        intent.putExtra("orderId", orderId);
        intent.putExtra("order_type", 1);
        return open(ServiceVIPCarActivity.class, intent);
    }

    /**
     * A trip from Tiananmen to the given point, driven to its end as the app and driver would, and
     * paid. No payment can be made on this host (the server settles nothing unpaid), so the fare
     * is marked paid in the stand-in's memory, as the payment provider's notice would do.
     */
    public static String paidTrip(String end, double endLat, double endLng) {
        JSONObject order = new JSONObject();
        order.put("startLocation", "天安门");
        order.put("endLocation", end);
        order.put("startLatitude", 39.9087);
        order.put("startLongitude", 116.3975);
        order.put("endLatitude", endLat);
        order.put("endLongitude", endLng);
        order.put("type", 2);
        order.put("carType", 3);
        String id = post("api/trip/createH5APPOrder", order).getJSONObject("data").getString("id");
        for (int i = 0; i < 5; i++) {
            server().driverNext(id);
        }
        try {
            Object standIn = field(server(), "standIn");
            Object trip = ((java.util.Map<?, ?>) field(field(standIn, "state"), "orders")).get(id);
            Field state = trip.getClass().getDeclaredField("state");
            state.setAccessible(true);
            state.setInt(trip, 7);
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
        return id;
    }

    private static Object field(Object owner, String name) throws ReflectiveOperationException {
        Field f = owner.getClass().getDeclaredField(name);
        f.setAccessible(true);
        return f.get(owner);
    }

    /** A call to the server as another client; the app's token goes along when signed in. */
    public static JSONObject get(String path) {
        return call("GET", path, null);
    }

    public static JSONObject post(String path, JSONObject body) {
        return call("POST", path, body);
    }

    /** A call with the given token instead of the app's. */
    public static JSONObject get(String path, String token) {
        return call("GET", path, null, token);
    }

    private static JSONObject call(String method, String path, JSONObject body) {
        return call(method, path, body, UserSession.getUserInfo() == null ? null : UserSession.getToken());
    }

    private static JSONObject call(String method, String path, JSONObject body, String token) {
        try {
            HttpURLConnection connection = (HttpURLConnection) new URL(server().baseUrl() + path).openConnection();
            connection.setRequestMethod(method);
            if (token != null) {
                connection.setRequestProperty("token", token);
            }
            if (body != null) {
                connection.setDoOutput(true);
                connection.setRequestProperty("Content-Type", "application/json;charset=UTF-8");
                try (OutputStream out = connection.getOutputStream()) {
                    out.write(body.toJSONString().getBytes(StandardCharsets.UTF_8));
                }
            }
            try (InputStream in = connection.getInputStream()) {
                ByteArrayOutputStream bytes = new ByteArrayOutputStream();
                byte[] buffer = new byte[4096];
                for (int n; (n = in.read(buffer)) > 0; ) {
                    bytes.write(buffer, 0, n);
                }
                return JSON.parseObject(new String(bytes.toByteArray(), StandardCharsets.UTF_8));
            }
        } catch (Exception e) {
            throw new AssertionError(method + " " + path, e);
        }
    }

    /** Android starts the push service the screen asked for; here the test does, until it has logged in. */
    public static void startPushService(String phone) {
        // The push server's log tells when the app's channel has logged in.
        final boolean[] loggedIn = new boolean[1];
        Handler watcher = new Handler() {
            @Override
            public void publish(LogRecord record) {
                if (String.valueOf(record.getMessage()).startsWith("push: login " + phone + " -> 登录成功")) {
                    loggedIn[0] = true;
                }
            }

            @Override
            public void flush() {
            }

            @Override
            public void close() {
            }
        };
        Logger.getLogger("standin.server").addHandler(watcher);
        Intent intent;
        while ((intent = shadowOf(app()).getNextStartedService()) != null) {
            if (intent.getComponent() != null && PushRemoteService.class.getName().equals(intent.getComponent().getClassName())
                    && PushRemoteService.getInstance() == null) {
                Robolectric.buildService(PushRemoteService.class, intent).create().startCommand(0, 1);
            }
        }
        waitUntil("the push login", () -> loggedIn[0]);
        Logger.getLogger("standin.server").removeHandler(watcher);
    }
}
