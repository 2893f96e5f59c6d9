/*
 * Lets PaymentDispatcher report back to PayController, either with a success flag or as a
 * cancellation.
 */
package com.selvevia.android.callmec.ui.core.pay;

/**
 * Desc: 支付回调接口
 *
 */
public interface PayListener {
    void onPayResult(boolean success);

    void onPayCancelled();
}
