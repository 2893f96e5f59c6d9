/*
 * Sends real requests from a Retrofit interface through HttpManager to an HttpServer on a free
 * loopback port. For each request it checks the callbacks a Recorder hears and their order, the
 * token header the server received, whether the host activity is busy, the latest toast, and the
 * calls made to the common ApiErrorListener. setUp starts the server, builds the client with
 * RequestInterceptor and the fastjson converter, and sets LocationPrefs.token and the common
 * callback. tearDown stops the server and resets both static values, so one test's token or
 * listener cannot reach the next.
 */
package com.evriza.platform.config;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Context;
import android.os.Looper;

import com.alibaba.fastjson.support.retrofit.Retrofit2ConverterFactory;
import com.evriza.platform.R;
import com.evriza.platform.api.callback.ResultBean;
import com.evriza.platform.common.ApiErrorListener;
import com.evriza.platform.config.callback.ResponseCallback;
import com.evriza.platform.config.interceptor.RequestInterceptor;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;

import okhttp3.OkHttpClient;
import retrofit2.Call;
import retrofit2.Retrofit;
import retrofit2.http.GET;
import retrofit2.http.Query;

/**
 * One request through HttpManager, RequestExecutor and ResultHandler against a server on the
 * loopback address: what the caller's callback hears, in which order, and what the screen shows.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class HttpManagerTest {

    /**
     * The shape of data in the replies; only name is read, in the success event.
     */
    public static class Order {
        public String name;
    }

    interface Api {
        @GET("order")
        Call<ResultBean<Order>> order(@Query("answer") String answer);
    }

    private HttpServer server;
    private final List<String> seenTokens = Collections.synchronizedList(new ArrayList<String>());
    private final List<String> common = new ArrayList<>();
    private Api api;
    private ResultHandlerTest.HostActivity activity;

    @Before
    public void setUp() throws IOException {
        // Port 0 lets the system choose a free port, which is read back when the base URL is
        // built.
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        // The query parameter "answer" picks the answer: ok, code, expired or http500.
        server.createContext("/order", exchange -> {
            seenTokens.add(exchange.getRequestHeaders().getFirst("token"));
            // The raw query is stripped of its name, so answer=ok yields ok. An answer not listed
            // below, such as http500, falls to the default branch and gets HTTP 500.
            String answer = exchange.getRequestURI().getQuery().replace("answer=", "");
            switch (answer) {
                case "ok":
                    reply(exchange, 200, "{\"code\":0,\"message\":\"成功\",\"data\":{\"name\":\"A1\"}}");
                    break;
                case "code":
                    reply(exchange, 200, "{\"code\":1001,\"message\":\"余额不足\",\"data\":null}");
                    break;
                case "expired":
                    reply(exchange, 200, "{\"code\":501,\"message\":\"登录已过期\",\"data\":null}");
                    break;
                default:
                    reply(exchange, 500, "{}");
            }
        });
        server.start();
        // Retrofit needs the base URL to end with a slash before it resolves the relative path
        // order against it.
        api = new Retrofit.Builder()
                .baseUrl("http://127.0.0.1:" + server.getAddress().getPort() + "/")
                .client(new OkHttpClient.Builder().addInterceptor(new RequestInterceptor()).build())
                .addConverterFactory(new Retrofit2ConverterFactory())
                .build()
                .create(Api.class);
        // HostActivity from ResultHandlerTest supplies isBusy, which the tests read to see whether
        // a request's progress is still open.
        activity = Robolectric.buildActivity(ResultHandlerTest.HostActivity.class).setup().get();
        // The value RequestInterceptor should put in the token header; the success test expects to
        // find exactly this in seenTokens.
        LocationPrefs.token = "T-1";
        // Records onRequest as "request code" and onError as "logout code", so the order of all
        // common calls can be compared as one string.
        PlatformConfig.setCommonCallback(new ApiErrorListener() {
            @Override
            public void onRequest(Context context, String url, int code, String message, Map params) {
                common.add("request " + code);
            }

            @Override
            public void onError(int code, String errorMessage) {
                common.add("logout " + code);
            }
        });
    }

    @After
    public void tearDown() {
        server.stop(0);
        LocationPrefs.token = "";
        PlatformConfig.setCommonCallback(null);
    }

    /**
     * The length is sent with the headers before the body is written; closing the stream ends the
     * exchange.
     */
    private static void reply(HttpExchange exchange, int status, String body) throws IOException {
        byte[] bytes = body.getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().add("Content-Type", "application/json;charset=UTF-8");
        exchange.sendResponseHeaders(status, bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
    }

    /** Records what the caller hears; done once onLoadComplete has come. */
    private static class Recorder extends ResponseCallback<ResultBean<Order>> {
        final List<String> events = new ArrayList<>();
        /**
         * Set only by onLoadComplete, which await polls for.
         */
        boolean done;

        @Override
        public void onPreStart() {
            events.add("preStart");
        }

        @Override
        public void onSuccess(ResultBean<Order> result) {
            events.add("success " + result.data.name);
        }

        @Override
        public void onFailure(int code, String message) {
            events.add("failure " + code + " " + message);
        }

        @Override
        public boolean onError(int code, String message) {
            events.add("error " + code);
            // Returning true does not stop onFailure: the http500 case still records a failure
            // after the error.
            return true;
        }

        @Override
        public void onCancelled() {
            events.add("cancelled");
        }

        @Override
        public void onLoadComplete() {
            events.add("complete");
            done = true;
        }
    }

    /**
     * Polls for up to 10 seconds. Idling the main looper runs callbacks posted from the network
     * thread, and the short sleep gives that thread time to answer.
     */
    private void await(Recorder recorder) throws InterruptedException {
        long end = System.currentTimeMillis() + 10000;
        while (!recorder.done && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
        assertTrue("no answer in time: " + recorder.events, recorder.done);
    }

    @Test
    public void successReachesTheCallerWithTheTokenSentAndProgressClosed() throws Exception {
        Recorder recorder = new Recorder();
        HttpManager.getInstance().requestWithFlags(activity, 2, api.order("ok"), recorder);
        // The activity is busy as soon as the call returns, before the server has answered.
        assertTrue(activity.isBusy());
        await(recorder);

        assertEquals("[preStart, success A1, complete]", recorder.events.toString());
        // Exactly one request reached the server, and it carried T-1.
        assertEquals("[T-1]", seenTokens.toString());
        // After completion, progress is closed, no toast shows and the common listener was never
        // called.
        assertFalse(activity.isBusy());
        assertNull(ShadowToast.getLatestToast());
        assertTrue(common.isEmpty());
    }

    @Test
    public void errorCodesAndHttpErrorsEndInOnFailure() throws Exception {
        Recorder code = new Recorder();
        HttpManager.getInstance().requestDefault(activity, api.order("code"), code);
        await(code);
        // The server's message goes to the caller; the handler shows nothing itself.
        assertEquals("[preStart, failure 1001 余额不足, complete]", code.events.toString());
        assertNull(ShadowToast.getLatestToast());

        Recorder expired = new Recorder();
        HttpManager.getInstance().requestDefault(activity, api.order("expired"), expired);
        await(expired);
        // Code 501 also ends in onFailure, but unlike 1001 it shows the login-failure toast.
        assertEquals("[preStart, failure 501 登录已过期, complete]", expired.events.toString());
        assertEquals(activity.getString(R.string.login_auth_failure), ShadowToast.getTextOfLatestToast());

        Recorder http = new Recorder();
        HttpManager.getInstance().requestDefault(activity, api.order("http500"), http);
        await(http);
        // An HTTP 500 reaches onError first and then onFailure with the status text, and it shows
        // the no-network toast.
        assertEquals("[preStart, error 500, failure 500 Internal Server Error, complete]", http.events.toString());
        assertEquals(activity.getString(R.string.toast_no_net), ShadowToast.getTextOfLatestToast());

        // One entry per failure in call order, except that 501 calls onError before its onRequest.
        assertEquals("[request 1001, logout 501, request 501, request 500]", common.toString());
    }

    @Test
    public void cancelledCallEndsInOnCancelledAndWithoutContextNeedsNoScreen() throws Exception {
        Call<ResultBean<Order>> call = api.order("ok");
        // The call is cancelled before HttpManager ever receives it.
        call.cancel();
        Recorder cancelled = new Recorder();
        HttpManager.getInstance().requestDefault(activity, call, cancelled);
        await(cancelled);
        // onPreStart and onLoadComplete still frame the cancelled call, with onCancelled between
        // them and no toast.
        assertEquals("[preStart, cancelled, complete]", cancelled.events.toString());
        assertNull(ShadowToast.getLatestToast());

        Recorder bare = new Recorder();
        // No activity is passed, yet the same success sequence arrives.
        HttpManager.getInstance().requestWithoutContext(api.order("ok"), bare);
        await(bare);
        assertEquals("[preStart, success A1, complete]", bare.events.toString());
    }
}
