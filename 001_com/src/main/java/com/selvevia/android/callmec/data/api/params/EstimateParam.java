package com.selvevia.android.callmec.data.api.params;

import com.evriza.platform.base.BaseParam;

/**
 * 预估价格
 */
public class EstimateParam extends BaseParam {
    public long calcTime;//计价时间
    public int carType;//车型 : 1:豪华型, 2:舒适型, 3:经济型
    public int orderPerson;//下单人数
    public double sLatitude;//出发纬度
    public double sLongitude;//出发经度
    public int type;//计价方式:1:一口价, 2:多口价, 3:跨城价, 5:单口价
    /**
     * Kilometres with decimals, for example 10.32. It is required only when type is 1.
     */
    public double distance;//公里（当计价方式为一口价时需要传）例如 10.32
    public boolean appoint;//是否预约
    public String appointDate;//预约时间:[yyyy-MM-dd HH:mm:ss]
    public String orderArea;//订单区域,区域id
    public String couponDetailId;
    public String lineId;
}
