/*
 * Signs in on the server from ScreenDriver and places orders, reading each one back as an
 * OrderInfoBean through getPasOrderInfo. Each order is then loaded by a FineDialogHelper hosted on
 * a CancelReasonActivity opened for that order. noFineDialog starts loadFine and waits for a
 * dialog that carries tv_rule. The dialog from the previous call is passed in because
 * ShadowDialog.getLatestDialog keeps returning it until a newer one appears. Between the two
 * orders, the express order is cancelled directly through api/trip/cancelTripReason before the
 * taxi order is placed.
 */
package com.selvevia.android.callmec.ui.core;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.selvevia.android.callmec.R;
import com.selvevia.android.callmec.consts.WebUrls;
import com.selvevia.android.callmec.data.api.beans.OrderInfoBean;
import com.selvevia.android.callmec.ui.common.CommonWebviewActivity;
import com.selvevia.android.callmec.ui.mine.MineTestApplication;
import com.selvevia.android.callmec.ui.mine.ScreenDriver;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

/**
 * The cancel rules before a driver has come: no fine is asked, the rules shown are the cancel
 * rules or, for a credit order (a taxi), the credit rules, and confirming goes on to the reasons.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = MineTestApplication.class)
public class CancelFineRulesTest {

    @Test
    public void aWaitingOrderIsCancelledWithoutAFineUnderItsRules() {
        ScreenDriver.server();
        ScreenDriver.signInApp("13800000051", "abc12345");

        // An express order: the question, the cancel rules, and confirming opens the reasons for the order.
        OrderInfoBean express = placed(2, 3);
        // The host is a reasons screen opened for this order, and the helper below draws its
        // dialog on it.
        CancelReasonActivity host = host(express);
        Dialog dialog = noFineDialog(host, express, null);
        assertEquals("确定要取消订单吗？", text(dialog, R.id.tv_prompt));
        assertEquals("取消规则", text(dialog, R.id.tv_rule));
        assertEquals("暂不取消", ScreenDriver.tappable(dialog, R.id.tv_cancel));
        assertEquals("确认取消", ScreenDriver.tappable(dialog, R.id.tv_cancel_order_confirm));
        dialog.findViewById(R.id.tv_rule).performClick();
        // Order type 2 with car type 3 links its rule text to cancelRuleCarType1Url, passed as the
        // url extra of the started page.
        assertEquals(WebUrls.cancelRuleCarType1Url, shadowOf(host).getNextStartedActivity().getStringExtra("url"));
        dialog.findViewById(R.id.tv_cancel_order_confirm).performClick();
        // Confirming starts the reasons screen and finishes the host, so the wait ends on
        // isFinishing and the started intent is read afterwards.
        ScreenDriver.waitUntil("the reasons", host::isFinishing);
        Intent reasons = shadowOf(host).getNextStartedActivity();
        assertEquals(CancelReasonActivity.class.getName(), reasons.getComponent().getClassName());
        assertEquals(express.orderId, ((OrderInfoBean) reasons.getSerializableExtra("passOrderInfo")).orderId);

        // The express order is cancelled on the server with a plain request, leaving no open order
        // before the taxi order is placed.
        ScreenDriver.post("api/trip/cancelTripReason", JSON.parseObject("{\"id\":\"" + express.orderId + "\"}"));

        // A taxi order counts on credit: its own prompt and the credit rules.
        OrderInfoBean taxi = placed(5, 1);
        CancelReasonActivity taxiHost = host(taxi);
        // Passing the express dialog makes the wait skip it and return only the taxi order's new
        // dialog.
        dialog = noFineDialog(taxiHost, taxi, dialog);
        assertEquals("司机正在赶来，确定要取消吗？", text(dialog, R.id.tv_prompt));
        assertEquals("查看取消规则", text(dialog, R.id.tv_rule));
        dialog.findViewById(R.id.tv_rule).performClick();
        Intent rules = shadowOf(taxiHost).getNextStartedActivity();
        assertEquals(CommonWebviewActivity.class.getName(), rules.getComponent().getClassName());
        assertEquals(WebUrls.creditScoreRulesUrl, rules.getStringExtra("url"));
    }

    /**
     * placeOrder returns only the id, so the full order is fetched back and converted to an
     * OrderInfoBean by fastjson.
     */
    private static OrderInfoBean placed(int type, int carType) {
        String orderId = ScreenDriver.placeOrder(type, carType);
        return JSON.toJavaObject(ScreenDriver.get("api/trip/getPasOrderInfo?orderId=" + orderId)
                .getJSONObject("data").getJSONObject("orderInfo"), OrderInfoBean.class);
    }

    private static CancelReasonActivity host(OrderInfoBean order) {
        Intent intent = new Intent(ScreenDriver.app(), CancelReasonActivity.class);
        intent.putExtra("passOrderInfo", order);
        return ScreenDriver.open(CancelReasonActivity.class, intent);
    }

    /** The fine the server asks for the order, as the order screens load it. */
    private static Dialog noFineDialog(CancelReasonActivity host, OrderInfoBean order, Dialog previous) {
        // setOrder is called before loadFine, and the id passed to loadFine is the same order's
        // id.
        FineDialogHelper fines = new FineDialogHelper(host);
        fines.setOrder(order);
        fines.loadFine(order.orderId);
        // The wait ends only on a dialog other than previous whose layout has tv_rule, the rule
        // link of the no-fine dialog. On the first call previous is null.
        ScreenDriver.waitUntil("the fine dialog", () -> ShadowDialog.getLatestDialog() != previous
                && ShadowDialog.getLatestDialog().findViewById(R.id.tv_rule) != null);
        return ShadowDialog.getLatestDialog();
    }

    /**
     * Reads a TextView's text from the dialog's content.
     */
    private static String text(Dialog dialog, int id) {
        return ((TextView) dialog.findViewById(id)).getText().toString();
    }
}
