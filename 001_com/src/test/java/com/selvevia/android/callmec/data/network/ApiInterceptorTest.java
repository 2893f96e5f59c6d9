/*
 * Pushes requests through a real OkHttpClient whose only other interceptor records the final URL
 * and answers with a 200, so the test sees what ApiInterceptor changed without touching the
 * network. The interceptor appends the token query parameter only when a member is signed in and
 * the request's host and port match EnvConfig.baseUrl. A token the URL already carries is left as
 * it is.
 */
package com.selvevia.android.callmec.data.network;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.content.Context;

import com.selvevia.android.callmec.consts.EnvConfig;
import com.selvevia.android.callmec.consts.UserSession;
import com.selvevia.android.callmec.data.api.beans.UserInfoBean;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.IOException;

import okhttp3.HttpUrl;
import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Protocol;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.ResponseBody;

/**
 * Every request to the app's server carries the signed-in member's token; the server knows the
 * member only by it (e.g. for the unfinished order, credit and profile calls, which send nothing
 * else).
 */
@RunWith(RobolectricTestRunner.class)
public class ApiInterceptorTest {
    private String savedBaseUrl;
    private Context context;
    private HttpUrl sent;

    @Before
    public void setUp() {
        context = RuntimeEnvironment.getApplication();
        // baseUrl is global static state, so the original is saved here and restored in tearDown,
        // which keeps other tests unaffected.
        savedBaseUrl = EnvConfig.baseUrl;
        EnvConfig.baseUrl = "http://api.app.test:8080/";
        UserSession.logout(context, true);
    }

    @After
    public void tearDown() {
        UserSession.logout(context, true);
        EnvConfig.baseUrl = savedBaseUrl;
    }

    /**
     * Runs the request through ApiInterceptor; the last interceptor answers in place of the
     * network and keeps the URL that would have been sent.
     */
    private HttpUrl send(String url) throws IOException {
        OkHttpClient client = new OkHttpClient.Builder()
                .addInterceptor(new ApiInterceptor())
                .addInterceptor(chain -> {
                    sent = chain.request().url();
                    return new Response.Builder().request(chain.request()).protocol(Protocol.HTTP_1_1)
                            .code(200).message("OK")
                            .body(ResponseBody.create(MediaType.parse("application/json"), "{}")).build();
                })
                .build();
        // Closing the response releases it, and sent then holds the URL captured on this call.
        client.newCall(new Request.Builder().url(url).build()).execute().close();
        return sent;
    }

    private void signIn(String token) {
        UserInfoBean info = new UserInfoBean();
        info.id = "1001";
        info.token = token;
        UserSession.saveLogin(context, "13800000000", info);
    }

    @Test
    public void signedInRequestsToTheAppServerCarryTheToken() throws IOException {
        signIn("tk-1");

        assertEquals("tk-1", send("http://api.app.test:8080/api/membership/getMemberInfo").queryParameter("token"));
        // Existing query parameters survive, and the token is appended beside orderId.
        HttpUrl withQuery = send("http://api.app.test:8080/api/trip/getPasOrderInfo?orderId=7");
        assertEquals("7", withQuery.queryParameter("orderId"));
        assertEquals("tk-1", withQuery.queryParameter("token"));
    }

    @Test
    public void noTokenWhenSignedOutOrForOtherHostsAndAGivenTokenIsKept() throws IOException {
        // No member is signed in yet, so no token is added, even for the app's own host.
        assertNull(send("http://api.app.test:8080/api/membership/isMemberExist").queryParameter("token"));

        signIn("tk-2");
        assertNull(send("http://static.other.test/img/a.png").queryParameter("token"));
        // The same host on port 9090 instead of 8080 counts as another server.
        assertNull(send("http://api.app.test:9090/api/x").queryParameter("token"));
        // The URL already carries token=own; exactly one token value remains, and it is the
        // caller's.
        HttpUrl given = send("http://api.app.test:8080/getMHeadIcon?id=1&token=own");
        assertEquals(1, given.queryParameterValues("token").size());
        assertEquals("own", given.queryParameter("token"));
    }
}
