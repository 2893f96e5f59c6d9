/*
 * Carries a fare quote. Unit fee and distance are floats, most price parts are strings, and the
 * coupon totals are doubles. It also holds the applied Coupon and an itemized list of
 * FeeDetailBean entries.
 */
package com.selvevia.android.callmec.data.api.beans;

import com.evriza.platform.base.BaseBean;

import java.util.List;

public class FeeBean extends BaseBean {
    public float unitFee;//成本价（用于对比等）,
    public float distance;//距离,
    public String description;//描述,
    public String priceLabel;//调价页面显示,
    public String actFeeMin;//起步价,
    public String supFee;//附加费=空调·返空费+时段费+路费+其它费+停车费,
    public String totalFee;//订单原价,
    public String couponId;//优惠券ID 0-没用优惠券 其它-优惠券具体值,
    public String detailId;//优惠券详情记录表id,
    /**
     * couponFeeTotal and couponFee are doubles, while the other prices are strings, so mixing them
     * needs a parse step.
     */
    public double couponFeeTotal;
    public double couponFee;
    public String actualPayFee;//实付金额（字符型，至元级）,
    public String actualDiscountFee;//福利节省(字符型，至元级),
    public String actualFee; // 实际价格(用于对比等)
    public String actualFeeP;
    public Coupon coupon; // 优惠券信息
    public List<FeeDetailBean> details; // 费用明细

    /**
     * Coupon is a static nested class, so it can be created without a FeeBean instance, unlike
     * BusinessAreaBean.Point.
     */
    public static class Coupon extends BaseBean {
        /**
         * The no-coupon constant is a string, so it can be compared directly with string coupon
         * ids through equals.
         */
        public static final String NOT_USE_COUPON = "-1";
        public long couponDetailId;
        public String value;
        public int couponType;//0表示打车券  1表示折扣券
    }
}
