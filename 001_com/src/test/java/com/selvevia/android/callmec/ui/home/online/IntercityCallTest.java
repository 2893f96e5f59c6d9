/*
 * Places an intercity order from start to finish. It first fetches the lines through TripApi with
 * the same parameters the intercity tab builds. The selection screen then opens with those lines
 * and both positions in its intent and passes on to the confirm screen. There the test takes the
 * default departure window, adds a second seat and confirms. The order carried to the prepay
 * screen is matched against the member's unfinished order on the server. The fen helper turns
 * shown prices into integer fen, so amounts compare without float error.
 */
package com.selvevia.android.callmec.ui.home.online;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.content.Intent;

import com.alibaba.fastjson.JSONObject;
import com.evriza.platform.api.callback.ResultBean;
import com.evriza.platform.config.callback.ResponseCallback;
import com.evriza.platform.widget.ActionSheetDialog;
import com.selvevia.android.callmec.R;
import com.selvevia.android.callmec.consts.UserSession;
import com.selvevia.android.callmec.data.api.beans.OrderBean;
import com.selvevia.android.callmec.data.info.PositionInfo;
import com.selvevia.android.callmec.data.remote.TripApi;
import com.selvevia.android.callmec.ui.home.express.PrePayActivity;
import com.selvevia.android.callmec.ui.mine.MineTestApplication;
import com.selvevia.android.callmec.ui.mine.ScreenDriver;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * An intercity trip from Beijing to Tianjin: the lines the intercity tab asks the server for, the
 * trip selection, the confirm screen with its departure time and seats, and the order the server
 * creates from it.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = MineTestApplication.class)
public class IntercityCallTest {

    private static PositionInfo position(String address, String city, double lat, double lng) {
        // The address is passed as both text arguments, and city is copied into orderArea, which
        // is what the line request sends as its start and end areas.
        PositionInfo p = new PositionInfo(lat, lng, address, address);
        p.city = city;
        p.orderArea = city;
        return p;
    }

    /** The amount a price text shows, in fen. */
    private static int fen(String text) {
        // Every character except digits and dots is dropped, then the value is scaled to fen and
        // rounded. For example, "¥45.50元" becomes "45.50" and then 4550. A text holding two dotted
        // numbers would fail to parse and throw.
        return Math.round(Float.parseFloat(text.replaceAll("[^0-9.]", "")) * 100);
    }

    @Test
    public void pickLineTimeAndSeatsThenConfirmCreatesTheOrder() {
        ScreenDriver.server();
        // Signing in fills UserSession, whose user id the request below sends as membershipId.
        ScreenDriver.signInApp("13911110014", "abc12345");
        PositionInfo start = position("北京站", "北京", 39.902842, 116.427048);
        PositionInfo end = position("天津站", "天津", 39.136207, 117.210813);

        // The lines as the intercity tab asks for them (OnlineFragment.requestOnlineTrips).
        OnlineParam param = new OnlineParam();
        param.type = 1;
        param.startArea = start.orderArea;
        param.startAddress = start.address;
        param.startLatitude = start.latitude;
        param.startLongtitude = start.longitude;
        param.endArea = end.orderArea;
        param.endAddress = end.address;
        param.endLatitude = end.latitude;
        param.endLongtitude = end.longitude;
        // This needs the sign-in above to have run.
        param.membershipId = UserSession.getUserInfo().id;
        final List<OnlineBean> lines = new ArrayList<>();
        // The wait below ends only once onSuccess has added at least one line from result.data.
        TripApi.getOnlineCars(ScreenDriver.app(), param, new ResponseCallback<ResultBean<List<OnlineBean>>>() {
            @Override
            public void onSuccess(ResultBean<List<OnlineBean>> result) {
                lines.addAll(result.data);
            }

            @Override
            public void onFailure(int code, String message) {
                throw new AssertionError("no lines: " + message);
            }
        });
        ScreenDriver.waitUntil("the lines", () -> !lines.isEmpty());

        Intent intent = new Intent(ScreenDriver.app(), OnlineTripSelectionActivity.class);
        // The cast compiles into the Serializable putExtra overload and holds at run time, because
        // lines is an ArrayList.
        intent.putExtra("key_bean", (Serializable) lines);
        intent.putExtra("key_input_start_loc", start);
        intent.putExtra("key_input_end_loc", end);
        intent.putExtra("key_param", param);
        OnlineTripSelectionActivity selection = ScreenDriver.open(OnlineTripSelectionActivity.class, intent);
        // The selector settles on the recommended line a second after opening.
        ScreenDriver.waitUntil("the recommended line", () -> ScreenDriver.text(selection, R.id.actual_fee_num).endsWith("元"));
        // The confirm button is checked only after the fee text shows, that is, once the
        // recommended line is set.
        assertTrue(selection.findViewById(R.id.confirm).isEnabled());
        ScreenDriver.tap(selection, R.id.confirm);

        OnlineConfirmCallActivity confirm = ScreenDriver.follow(ScreenDriver.nextStarted(selection), OnlineConfirmCallActivity.class);
        // The first class of the line is the default time, and the price for one seat follows.
        ScreenDriver.waitUntil("the default time", () -> !ScreenDriver.text(confirm, R.id.set_out_time).isEmpty());
        // The one-seat price is read only once it shows, because the two-seat check compares
        // against it.
        ScreenDriver.waitUntil("the price", () -> !ScreenDriver.text(confirm, R.id.one_price_for_all).isEmpty());
        String onePrice = ScreenDriver.text(confirm, R.id.one_price_for_all);

        // The picker opens on the line's first class (after "leave now"); confirming takes it.
        ScreenDriver.tap(confirm, R.id.set_out_time_layout);
        ScreenDriver.waitUntil("the time picker", () -> ShadowDialog.getLatestDialog() instanceof ActionSheetDialog
                && ShadowDialog.getLatestDialog().isShowing());
        Dialog picker = ShadowDialog.getLatestDialog();
        // The right button is pressed without turning the wheel, so the picker's starting row is
        // the one confirmed.
        picker.getWindow().findViewById(com.evriza.platform.R.id.right_btn).performClick();
        // This lets the picker's result reach the time text before the text is read.
        ScreenDriver.idle();
        String time = ScreenDriver.text(confirm, R.id.set_out_time);
        // The shown time is a label, a space and an HH:mm-HH:mm window, such as "X 13:00-15:00".
        assertTrue(time, time.matches(".+ \\d\\d:\\d\\d-\\d\\d:\\d\\d"));

        // Two seats: one more adult in the passenger sheet.
        ScreenDriver.tap(confirm, R.id.take_car_num_layout);
        Dialog seats = ShadowDialog.getLatestDialog();
        seats.findViewById(R.id.adult_view).findViewById(R.id.increase_iv).performClick();
        seats.getWindow().findViewById(com.evriza.platform.R.id.right_btn).performClick();
        // Only a change in the price text means the seat count took effect. For example, a
        // one-seat price of 45.50 gives 4550 fen, so the two-seat text must give 9100.
        ScreenDriver.waitUntil("the price for two", () -> !onePrice.equals(ScreenDriver.text(confirm, R.id.one_price_for_all)));
        String twoPrice = ScreenDriver.text(confirm, R.id.one_price_for_all);
        assertEquals(2 * fen(onePrice), fen(twoPrice));

        ScreenDriver.tap(confirm, R.id.confirm_cll);
        // peekNextStartedActivity leaves the intent in place, so nextStarted on the next line
        // still receives it.
        ScreenDriver.waitUntil("the prepay screen", () -> org.robolectric.Shadows.shadowOf(confirm).peekNextStartedActivity() != null);
        Intent prepay = ScreenDriver.nextStarted(confirm);
        assertEquals(PrePayActivity.class.getName(), prepay.getComponent().getClassName());
        OrderBean order = (OrderBean) prepay.getSerializableExtra("key_order_info");
        assertNotNull(order);

        // The server holds the order: an intercity trip of two passengers at the price shown.
        JSONObject open = ScreenDriver.get("api/membership/getNotFinishedOrder").getJSONObject("data");
        assertEquals(order.id, open.getString("id"));
        assertEquals(3, open.getIntValue("type"));
        // order.fee is in yuan, and scaling it by 100 and rounding gives fen to compare with the
        // two-seat text.
        assertEquals(fen(twoPrice), Math.round(order.fee * 100));
    }
}
