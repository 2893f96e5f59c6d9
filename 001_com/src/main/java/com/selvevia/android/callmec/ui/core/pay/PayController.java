/*
 * Drives a payment from choosing a channel to reporting the result. showPayDialog stores the order
 * and shows a channel dialog, and confirming in it calls requestPayment. That fetches prepay info
 * from OrderApi2 and hands it to a PaymentDispatcher that is created once and reused. The
 * dispatcher reports back through the PayListener methods, which update UserSession, notify the
 * PayStateListener and close the dialog. requestPayment reads the order field, so showPayDialog
 * must run first; destroy should run when the host goes away.
 */
package com.selvevia.android.callmec.ui.core.pay;

import android.app.Activity;
import android.app.Dialog;
import android.text.TextUtils;

import com.evriza.platform.api.callback.ResultBean;
import com.evriza.platform.config.callback.ResponseCallback;
import com.evriza.platform.util.NumberFormatUtils;
import com.evriza.platform.util.ToastUtil;
import com.selvevia.android.callmec.R;
import com.selvevia.android.callmec.consts.UserSession;
import com.selvevia.android.callmec.data.EventPoster;
import com.selvevia.android.callmec.data.api.beans.OrderInfoBean;
import com.selvevia.android.callmec.data.api.beans.PaymentBean;
import com.selvevia.android.callmec.data.remote.OrderApi2;
import com.tencent.mm.opensdk.openapi.IWXAPI;

/**
 * Desc: 处理支付
 */

public class PayController implements PayListener {
    private Activity activity;
    private IWXAPI wxApi;
    private PaymentDispatcher paymentDispatcher;
    private OrderInfoBean order;
    private PayChannelDialog dialog;
    private PayStateListener stateListener;

    public PayController(Activity activity, IWXAPI wxApi) {
        this.activity = activity;
        this.wxApi = wxApi;
    }

    /**
     * The type is 1 or 2 from the dialog. Without a session token no request is made, so no
     * callback runs and the dialog's confirm button is not re-enabled.
     */
    private void requestPayment(final int type) {
        if (TextUtils.isEmpty(UserSession.getToken())) {
            return;
        }
        OrderApi2.payOrder(activity, type, order.orderId, "", new ResponseCallback<ResultBean<PaymentBean>>() {

            @Override
            public boolean onError(int code, String msg) {
                if (activity != null && !activity.isDestroyed()) {
                    ToastUtil.show(activity, R.string.failed_to_pay);
                }
                // After the toast, the default error handling still runs and its return value is
                // passed on.
                return super.onError(code, msg);
            }

            @Override
            public void onFailure(int code, String msg) {
                if (activity != null && !activity.isDestroyed()) {
                    ToastUtil.showText(activity, msg);
                }
            }

            @Override
            public void onLoadComplete() {
                // Runs after success or failure, so the confirm button disabled in the dialog
                // becomes clickable again for a retry.
                if (dialog != null && dialog.isShowing()) {
                    dialog.enableConfirmButton();//防止快速多点
                }
                super.onLoadComplete();
            }

            @Override
            public void onPreStart() {
                // Fires before the request starts, giving the host a chance to show progress.
                if (stateListener != null) {
                    stateListener.onPayPrepare();
                }
            }

            @Override
            public void onSuccess(ResultBean<PaymentBean> bean) {
                if (activity != null && !activity.isDestroyed()) {
                    PaymentBean data = bean.data;
                    if (data == null) {
                        return;
                    }
                    // Set before dispatching, so the activity result is already set even if pay
                    // throws.
                    activity.setResult(-2);
                    try {
                        // Created on the first successful response and reused afterwards; this
                        // controller becomes its listener, and destroy releases its handler.
                        if (paymentDispatcher == null) {
                            paymentDispatcher = new PaymentDispatcher(activity, wxApi);
                            paymentDispatcher.setListener(PayController.this);
                        }
                        paymentDispatcher.pay(data.prepayInfo, type);
                    } catch (Exception e) {
                        ToastUtil.show(activity, R.string.unknown_err);
                    }
                }
            }
        });
    }

    /**
     * Posts a local event, asks the host to dismiss with no delay, and closes the dialog if it is
     * still showing.
     */
    @Override
    public void onPayCancelled() {
        EventPoster.postLocalEvent();
        if (stateListener != null) {
            stateListener.dismissAfter(0);
        }
        if (dialog != null && dialog.isShowing()) {
            dialog.dismiss();
        }
    }

    @Override
    public void onPayResult(boolean success) {
        // Only success is handled; false changes nothing. For WeChat, true only means the request
        // was handed to the SDK.
        if (success) {
            //成功
            UserSession.orderState = 1;
            UserSession.currentOrder = order;
            if (stateListener != null) {
                stateListener.onPaySucceeded();
            }
            if (dialog != null && dialog.isShowing()) {
                dialog.dismiss();
            }
        }
    }

    public void destroy(){
        if (paymentDispatcher != null){
            paymentDispatcher.release();
        }
    }

    /**
     * A null order is ignored and leaves any open dialog as it is. Otherwise a dialog that is
     * already showing is closed before being replaced, so only the newest one stays on screen.
     */
    public void showPayDialog(boolean showRealPrice, String currentPrice, OrderInfoBean orderInfo) {
        if (orderInfo == null) {
            return;
        }
        order = orderInfo;
        if (dialog != null && dialog.isShowing()) {
            dialog.dismiss();
        }
        // Passes either the caller's price string or the formatted actFeeP, plus a balance of 0.
        // The subclass sends the chosen type straight to requestPayment.
        dialog = new PayChannelDialog(activity, showRealPrice ? currentPrice : NumberFormatUtils.formatCents(
                orderInfo.actFeeP, 0), 0) {
            @Override
            public void onPayTypeSelected(int type) {
                requestPayment(type);
            }
        };
        dialog.show();
    }

    public void setStateListener(PayStateListener stateListener) {
        this.stateListener = stateListener;
    }

    /**
     * Receives callbacks from the host: onPayPrepare when the request starts, onPaySucceeded after
     * a positive result, and dismissAfter(0) on cancel.
     */
    public interface PayStateListener {
        /**
         * 准备支付
         */
        void onPayPrepare();

        /**
         * 支付成功
         */
        void onPaySucceeded();

        void dismissAfter(long time);
    }
}
