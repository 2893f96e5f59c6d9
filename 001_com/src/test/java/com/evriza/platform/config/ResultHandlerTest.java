/*
 * Runs ResultHandler against a minimal BaseActivity under Robolectric and checks what each outcome
 * does to the activity's busy state, the latest toast, the failed view and two recording lists. A
 * fake Call supplies only a request URL, and the common listener records that URL. The
 * ResponseCallback records each onError and returns a switchable flag that decides whether a toast
 * follows. Every test builds its handlers through handler(flags), which sets the flags before
 * showProgress. setUp installs the recording listener globally in PlatformConfig, so tearDown must
 * clear it before the next test.
 */
package com.evriza.platform.config;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.FrameLayout;

import com.evriza.platform.R;
import com.evriza.platform.base.BaseActivity;
import com.evriza.platform.common.ApiErrorListener;
import com.evriza.platform.config.callback.ResponseCallback;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import okhttp3.Request;
import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * How ResultHandler shows one request's outcome on a BaseActivity: the progress dialog, the
 * toasts, the failed view, and the common listener that logs out on an expired login.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class ResultHandlerTest {

    /** The smallest screen on BaseActivity. */
    public static class HostActivity extends BaseActivity {
        @Override
        protected void onCreate(Bundle savedInstanceState) {
            // The theme is applied before super.onCreate so that it is already in effect for
            // anything the base class inflates there.
            setTheme(android.support.v7.appcompat.R.style.Theme_AppCompat_Light_NoActionBar);
            super.onCreate(savedInstanceState);
        }

        @Override
        protected View getContentView() {
            // A bare FrameLayout is enough content, because the tests only look at views the base
            // class adds, such as R.id.base_failed.
            return new FrameLayout(this);
        }

        @Override
        protected void onContentAdded() {
        }
    }

    private HostActivity activity;
    /**
     * Entries from the common ApiErrorListener in call order: "logout <code>" from onError and
     * "request <code> <url>" from onRequest.
     */
    private final List<String> common = new ArrayList<>();
    /**
     * Gets one "onError <code>" entry each time the handler asks the ResponseCallback about a
     * failure.
     */
    private final List<String> calls = new ArrayList<>();
    /**
     * Returned by the callback's onError: true lets the handler show its own toast and false
     * suppresses it. JUnit makes a fresh instance for each test, so a change here never reaches
     * another test.
     */
    private boolean showToastOnError = true;

    private final ResponseCallback<Object> callback = new ResponseCallback<Object>() {
        @Override
        public void onSuccess(Object result) {
        }

        @Override
        public void onFailure(int code, String message) {
        }

        @Override
        public boolean onError(int code, String message) {
            calls.add("onError " + code);
            return showToastOnError;
        }
    };

    @Before
    public void setUp() {
        activity = Robolectric.buildActivity(HostActivity.class).setup().get();
        // Installed as static state on PlatformConfig, so it outlives the test unless tearDown
        // removes it.
        PlatformConfig.setCommonCallback(new ApiErrorListener() {
            @Override
            public void onRequest(Context context, String url, int code, String message, Map params) {
                common.add("request " + code + " " + url);
            }

            @Override
            public void onError(int code, String errorMessage) {
                common.add("logout " + code);
            }
        });
    }

    @After
    public void tearDown() {
        // Clearing the static listener keeps handlers in later tests from writing into this
        // instance's list.
        PlatformConfig.setCommonCallback(null);
    }

    /**
     * Flags must go in before showProgress because they decide whether progress opens: with 0,
     * isBusy stays false, and with 2 it turns true.
     */
    private ResultHandler handler(int flags) {
        ResultHandler handler = new ResultHandler(activity, new FakeCall(), callback);
        handler.setFlags(flags);
        handler.showProgress();
        return handler;
    }

    @Test
    public void progressOpensWithItsFlagAndClosesOnSuccess() {
        handler(0);
        assertFalse(activity.isBusy());

        ResultHandler handler = handler(2);
        assertTrue(activity.isBusy());
        handler.onFinish();
        assertFalse(activity.isBusy());
        // Success neither reports to the common listener nor shows a toast.
        assertTrue(common.isEmpty());
        assertNull(ShadowToast.getLatestToast());
    }

    @Test
    public void expiredLoginShowsItsToastAndLogsOut() {
        // Code 501 is the expired-login case. The handler closes progress and shows
        // R.string.login_auth_failure, and the listener hears the logout before the request
        // report.
        handler(2).onCodeError(501);

        assertFalse(activity.isBusy());
        assertEquals(activity.getString(R.string.login_auth_failure), ShadowToast.getTextOfLatestToast());
        assertEquals("logout 501", common.get(0));
        assertEquals("request 501 http://127.0.0.1/api/test", common.get(1));
    }

    @Test
    public void otherCodeErrorIsReportedOnlyAndFlag0x20KeepsProgressOpen() {
        // A code other than 501, here 1001, closes progress and is reported once to onRequest,
        // with no toast and no logout.
        handler(2).onCodeError(1001);
        assertFalse(activity.isBusy());
        assertNull(ShadowToast.getLatestToast());
        assertEquals(1, common.size());
        assertEquals("request 1001 http://127.0.0.1/api/test", common.get(0));

        // Adding 0x20 to 2 (0x22) leaves progress open after the same error.
        handler(2 | 0x20).onCodeError(1001);
        assertTrue(activity.isBusy());
    }

    @Test
    public void failureToastsUnlessTheCallbackHandlesIt() {
        // With the third argument true and onError returning true, code -1 shows
        // R.string.toast_no_net after asking the callback.
        handler(2).onFailure(-1, "timeout", true);
        assertFalse(activity.isBusy());
        assertEquals("[onError -1]", calls.toString());
        assertEquals(activity.getString(R.string.toast_no_net), ShadowToast.getTextOfLatestToast());
        assertEquals("request -1 http://127.0.0.1/api/test", common.get(0));

        // Forgets the recorded toast so the following null checks see only what comes after.
        ShadowToast.reset();
        showToastOnError = false;
        // With no flags and onError returning false, a 500 failure still asks the callback but
        // shows no toast.
        handler(0).onFailure(500, "Server Error", true);
        assertNull(ShadowToast.getLatestToast());

        // A cancelled request shows nothing and asks nobody, but is still reported.
        handler(0).onFailure(-1, "Canceled", false);
        assertNull(ShadowToast.getLatestToast());
        // The two onError calls come from the -1 and 500 failures. There are three common entries,
        // one for each failure including the cancelled one.
        assertEquals(2, calls.size());
        assertEquals(3, common.size());
    }

    @Test
    public void failedViewReplacesTheToastWithFlag0x10() {
        // With flag 0x10, R.id.base_failed becomes visible, and neither onError nor a toast
        // happens.
        handler(0x10).onFailure(-1, "timeout", true);
        View failed = activity.findViewById(R.id.base_failed);
        assertEquals(View.VISIBLE, failed.getVisibility());
        assertTrue(calls.isEmpty());
        assertNull(ShadowToast.getLatestToast());
    }

    /** A Call that only knows its request. */
    private static class FakeCall implements Call<Object> {
        @Override
        public Response<Object> execute() {
            // Running the call is not supported, so any attempt to execute or enqueue it throws
            // out of the test.
            throw new UnsupportedOperationException();
        }

        @Override
        public void enqueue(Callback<Object> callback) {
            throw new UnsupportedOperationException();
        }

        @Override
        public boolean isExecuted() {
            return false;
        }

        @Override
        public void cancel() {
        }

        @Override
        public boolean isCanceled() {
            return false;
        }

        @Override
        public Call<Object> clone() {
            return new FakeCall();
        }

        @Override
        public Request request() {
            return new Request.Builder().url("http://127.0.0.1/api/test").build();
        }
    }
}
