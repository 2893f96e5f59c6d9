/*
 * Holds a payment reply: trade and merchant order numbers, a message, prepay info and a
 * reqWSCommon string.
 */
package com.selvevia.android.callmec.data.api.beans;

import com.evriza.platform.base.BaseBean;

public class PaymentBean extends BaseBean {

    public String tradeNo;
    public String merchOrderNo;
    public String message;
    public String prepayInfo;
    public String reqWSCommon;

}
