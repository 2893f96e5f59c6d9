/*
 * Holds the reply to an order creation: the order id, integer fee, discount and pre-fee, and the
 * applied CouponInfoBean.
 */
package com.selvevia.android.callmec.data.api.beans;

import com.evriza.platform.base.BaseBean;

public class OrderResponsBean extends BaseBean {
    public String id;//订单表ID,
    public int fee;
    public int discount;
    public int preFee;
    public CouponInfoBean coupon ;

}
