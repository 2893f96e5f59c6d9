package com.selvevia.android.callmec.ui.core;

import static org.junit.Assert.assertEquals;

import android.content.Intent;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.widget.GridView;

import com.alibaba.fastjson.JSONObject;
import com.selvevia.android.callmec.R;
import com.selvevia.android.callmec.ui.mine.MineTestApplication;
import com.selvevia.android.callmec.ui.mine.ScreenDriver;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import standin.server.ServerStandIn;

/** Rating a finished trip: five stars and a praise tag go to the server with the order. */
@RunWith(RobolectricTestRunner.class)
@Config(application = MineTestApplication.class)
public class RateTripTest {

    @Test
    public void rateAFinishedTrip() {
        ServerStandIn server = ScreenDriver.server();
        ScreenDriver.signInApp("13800000031", "abc12345");
        String orderId = ScreenDriver.placeOrder(1, 1);
        for (int i = 0; i < 4; i++) {
            server.driverNext(orderId);
        }
        assertEquals(6, orderInfo(orderId).getIntValue("state"));

        Intent intent = new Intent(ScreenDriver.app(), CommentActivity.class);
        intent.putExtra(CommentActivity.EXTRA_ORDER_ID, orderId);
        CommentActivity screen = ScreenDriver.open(CommentActivity.class, intent);
        // Five stars: a touch on the last star.
        RatingBar stars = screen.findViewById(R.id.rating_bar);
        long now = SystemClock.uptimeMillis();
        stars.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 135f, 5f, 0));
        ScreenDriver.idle();
        assertEquals("非常满意", ScreenDriver.text(screen, R.id.rating_label));
        GridView tags = screen.findViewById(R.id.tag_grid);
        tags.performItemClick(null, 0, 0);
        ScreenDriver.tap(screen, R.id.submit_btn);
        ScreenDriver.waitUntil("the comment", () -> "评价成功".equals(ScreenDriver.latestToast()));

        JSONObject comment = ScreenDriver.get("api/pk/comment/get?orderId=" + orderId).getJSONObject("data");
        assertEquals(5f, comment.getFloatValue("level"), 0f);
        assertEquals("准时到达", comment.getString("description"));
    }

    private static JSONObject orderInfo(String orderId) {
        return ScreenDriver.get("api/trip/getPasOrderInfo?orderId=" + orderId).getJSONObject("data").getJSONObject("orderInfo");
    }
}
