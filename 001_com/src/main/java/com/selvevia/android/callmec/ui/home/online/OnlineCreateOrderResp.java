/*
 * Response to order creation: an amount string, the order id and its number.
 */
package com.selvevia.android.callmec.ui.home.online;

import com.evriza.platform.base.BaseBean;

public class OnlineCreateOrderResp extends BaseBean {
    public String amount;

    public long id;

    public String no;
}
