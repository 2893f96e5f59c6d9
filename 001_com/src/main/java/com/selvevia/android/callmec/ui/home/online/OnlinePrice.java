/*
 * Price quote that FeeDetailActivity shows when opened from order creation: it formats fee as the
 * total and passes the whole object to the detail adapter.
 */
package com.selvevia.android.callmec.ui.home.online;

import com.evriza.platform.base.BaseBean;

import java.util.List;

public class OnlinePrice extends BaseBean {

    public int fee;

    public int orgFee;

    public int couponFee;

    public int sysCouponFee;

    public long couponDetailId;

    public int fictitiousDiscount;

    public List<FeeDetailBean> feeDetails;

}
