/*
 * Payment request naming the orderId and the payType code.
 */
package com.selvevia.android.callmec.data.api.params;

import com.evriza.platform.base.BaseParam;

public class PaymentParam extends BaseParam{
    public int payType;/// 支付方式  1 微信 2 支付宝 3 企业支付）
    public String orderId;
}
