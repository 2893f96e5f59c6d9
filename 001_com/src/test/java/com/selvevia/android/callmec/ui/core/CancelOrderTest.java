package com.selvevia.android.callmec.ui.core;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.selvevia.android.callmec.R;
import com.selvevia.android.callmec.data.api.beans.OrderInfoBean;
import com.selvevia.android.callmec.ui.mine.MineTestApplication;
import com.selvevia.android.callmec.ui.mine.ScreenDriver;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

import standin.server.ServerStandIn;

/**
 * Cancelling after the driver has come to the pickup point: the fine the server asks for is
 * shown, a reason is picked, and the server cancels the order with that fine.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = MineTestApplication.class)
public class CancelOrderTest {

    @Test
    public void cancelWithAReasonPaysTheFine() {
        ServerStandIn server = ScreenDriver.server();
        ScreenDriver.signInApp("13800000021", "abc12345");
        String orderId = ScreenDriver.post("api/trip/createH5APPOrder", JSON.parseObject("{\"type\":1,\"carType\":1,"
                + "\"startLocation\":\"北京站\",\"startLatitude\":39.902842,\"startLongitude\":116.427048,"
                + "\"endLocation\":\"王府井\",\"endLatitude\":39.914105,\"endLongitude\":116.410886}"))
                .getJSONObject("data").getString("id");
        server.driverNext(orderId);
        server.driverNext(orderId);
        OrderInfoBean order = JSON.toJavaObject(orderInfo(orderId), OrderInfoBean.class);
        assertEquals(-4, order.state);

        // The reasons screen opens for the order, as FineDialogHelper.openCancelReason opens it.
        Intent intent = new Intent(ScreenDriver.app(), CancelReasonActivity.class);
        intent.putExtra("passOrderInfo", order);
        CancelReasonActivity screen = ScreenDriver.open(CancelReasonActivity.class, intent);

        // The fine the server asks for: the dialog shows the server's reason for it.
        FineDialogHelper fines = new FineDialogHelper(screen);
        fines.setOrder(order);
        fines.loadFine(orderId);
        ScreenDriver.waitUntil("the fine dialog", () -> ShadowDialog.getLatestDialog() != null);
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertEquals("司机到达上车点后取消",
                ((TextView) dialog.findViewById(R.id.tv_prompt)).getText().toString());
        dialog.dismiss();

        ListView reasons = screen.findViewById(R.id.list_view);
        ScreenDriver.waitUntil("the reasons", () -> reasons.getAdapter().getCount() > 0);
        ListAdapter adapter = reasons.getAdapter();
        TextView late = adapter.getView(3, null, reasons).findViewById(R.id.comment_label_tv);
        assertEquals("司机迟到", late.getText().toString());
        late.performClick();
        ScreenDriver.tap(screen, R.id.submit_btn);
        ScreenDriver.waitUntil("the cancellation", screen::isFinishing);
        assertEquals("订单已取消", ScreenDriver.latestToast());

        JSONObject cancelled = orderInfo(orderId);
        assertEquals(-2, cancelled.getIntValue("state"));
        assertEquals("司机迟到", cancelled.getString("cancelReason"));
        assertTrue(cancelled.getJSONArray("orderDetails").toJSONString().contains("\"fee\":\"10.00\""));
    }

    private static JSONObject orderInfo(String orderId) {
        return ScreenDriver.get("api/trip/getPasOrderInfo?orderId=" + orderId).getJSONObject("data").getJSONObject("orderInfo");
    }
}
