/*
 * Bundles one order's OrderInfoBean with its comment, its refund details and a ts value. Comment
 * keeps level and date as strings, while Refund holds its amounts as doubles.
 */
package com.selvevia.android.callmec.data.api.beans;

import com.evriza.platform.base.BaseBean;

public class OrderDetailBean extends BaseBean {

    public OrderInfoBean orderInfo;
    public Comment comment;
    public Refund refund;

    public long ts;

    public static class Comment extends BaseBean {
        public String desc;
        public String level;
        public String date;
    }

    public static class Refund  extends BaseBean {
        public int refundState; //退款状态
        public double refundFee;
        public double deductFee;
    }
}
