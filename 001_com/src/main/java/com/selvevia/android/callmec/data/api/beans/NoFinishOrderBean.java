package com.selvevia.android.callmec.data.api.beans;

import com.evriza.platform.base.BaseBean;

/**
 * Unset coordinates read 0.0, and unset int fields read 0.
 */
public class NoFinishOrderBean extends BaseBean {

    public String memberShipID;//会员ID,
    public String driverID;//司机id,
    public String id;//订单表ID,
    public boolean chartered;
    public boolean appoint;//预约订单
    public String appointDate;// 预约时间
    public String orderArea;//订单所在城市
    public String createDate;// 创建时间
    public long lineID;//长短途线路id
    public String couponId;//优惠券id
    public String couponDetailId;//优惠券详情id
    public String startLocation;//上车地址
    public String endLocation;//下车地址
    public String endOrderArea;//下车点所在城市
    public double startLatitude;//上车点纬度
    public double startLongitude;//上车点经度
    public double endLatitude;//下车点纬度
    public double endLongitude;// 下车点经度
    public int state;//订单状态
    public int type;//订单类型
    public int carType;//车型类别（1=>舒适型，2=>商务型）
    public String no;//订单号
    public int carID;//车型类别id
    public long ts;
    /**
     * Unset reads 0, the same as a downloaded order.
     */
    public int orderSource;//订单来源 0 下载单 1 分享单
    public int pcType;// 里程类型


}
