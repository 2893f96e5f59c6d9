/*
 * Places an order and steps it with four driverNext calls to state 6, then opens CommentActivity
 * with EXTRA_ORDER_ID. It rates the trip by a touch on the fifth star, picks the first tag and
 * submits, then reads the stored comment back from api/pk/comment/get. The rating is checked on
 * screen (label and star picture) and on the server (level and description).
 */
package com.selvevia.android.callmec.ui.core;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.widget.GridView;
import android.widget.ImageView;

import com.alibaba.fastjson.JSONObject;
import com.selvevia.android.callmec.R;
import com.selvevia.android.callmec.ui.mine.MineTestApplication;
import com.selvevia.android.callmec.ui.mine.ScreenDriver;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import standin.server.ServerStandIn;

/**
 * Rating a finished trip: five stars, drawn big enough to tap and filled as touched, and a praise
 * tag from a grid of three columns go to the server with the order.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = MineTestApplication.class)
public class RateTripTest {

    @Test
    public void rateAFinishedTrip() {
        ServerStandIn server = ScreenDriver.server();
        ScreenDriver.signInApp("13800000031", "abc12345");
        String orderId = ScreenDriver.placeOrder(1, 1);
        // Four steps take the order from placed to state 6, the state asserted next, in which it
        // can be rated.
        for (int i = 0; i < 4; i++) {
            server.driverNext(orderId);
        }
        assertEquals(6, orderInfo(orderId).getIntValue("state"));

        Intent intent = new Intent(ScreenDriver.app(), CommentActivity.class);
        intent.putExtra(CommentActivity.EXTRA_ORDER_ID, orderId);
        CommentActivity screen = ScreenDriver.open(CommentActivity.class, intent);
        // Five stars: a touch on the last star, which then shows another picture than when empty.
        RatingBar stars = screen.findViewById(R.id.rating_bar);
        // Child 4 is the fifth and last star of the bar.
        ImageView last = (ImageView) stars.getChildAt(4);
        Drawable empty = last.getDrawable();
        assertNotNull(empty);
        // The star must be at least 32 dp wide, converted to pixels by density: 32 px at density
        // 1.0, 64 px at 2.0.
        assertTrue(last.getWidth() >= 32 * screen.getResources().getDisplayMetrics().density);
        long now = SystemClock.uptimeMillis();
        // The touch falls at the horizontal middle of the last star and 5 px from the top, so the
        // star under the touch sets the rating.
        float x = last.getLeft() + last.getWidth() / 2f;
        stars.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x, 5f, 0));
        ScreenDriver.idle();
        assertEquals("非常满意", ScreenDriver.text(screen, R.id.rating_label));
        // A different Drawable object on the star shows that it was redrawn as filled.
        assertNotSame(empty, last.getDrawable());
        GridView tags = screen.findViewById(R.id.tag_grid);
        assertEquals(3, tags.getNumColumns());
        tags.performItemClick(null, 0, 0);
        ScreenDriver.tap(screen, R.id.submit_btn);
        ScreenDriver.waitUntil("the comment", () -> "评价成功".equals(ScreenDriver.latestToast()));

        JSONObject comment = ScreenDriver.get("api/pk/comment/get?orderId=" + orderId).getJSONObject("data");
        // The stored level is exactly 5, and the description is the text of the first tag.
        assertEquals(5f, comment.getFloatValue("level"), 0f);
        assertEquals("准时到达", comment.getString("description"));
    }

    private static JSONObject orderInfo(String orderId) {
        return ScreenDriver.get("api/trip/getPasOrderInfo?orderId=" + orderId).getJSONObject("data").getJSONObject("orderInfo");
    }
}
