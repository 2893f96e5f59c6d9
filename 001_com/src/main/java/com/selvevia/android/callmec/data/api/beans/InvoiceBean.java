package com.selvevia.android.callmec.data.api.beans;

import com.evriza.platform.base.BaseBean;

public class InvoiceBean extends BaseBean {
    public String orderBusinessType; //订单业务类型
    public String orderBusinessTypeName; //订单业务类型中文
    public String createDate; //创建时间
    public String businessTypeName; //业务类型名称
    public String orderTypeName; //订单类型名称
    public String orderType; //订单类型
    public String orderId; //订单表ID
    public String memberShipID;  //会员ID
    public String sLocation;  //出发地点名称
    public String eLocation;  //目的地名称
    /**
     * The amount is in fen; divide by 100 for yuan. For example, 1250 means 12.50.
     */
    public int actFeeF;  // 计算后金额（分）
    /**
     * The unset value 0 is neither of the two listed states.
     */
    public int check;  //1或2 1，没有发票，2拥有发票
}
