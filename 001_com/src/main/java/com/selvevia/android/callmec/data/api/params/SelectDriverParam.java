package com.selvevia.android.callmec.data.api.params;

import com.evriza.platform.base.BaseParam;

/**
 * 选择司机
 */
public class SelectDriverParam extends BaseParam {

    /**
     * Uses the same carType and type codes as EstimateParam, but names its coordinates start and
     * end instead of s and e.
     */
    public int carType;//车型 : 1:豪华型, 2:舒适型, 3:经济型

    public double endLatitude;// 结束点纬度

    public double endLongitude;// 结束点经度

    public boolean appoint;//是否预约

    public String appointDate;//预约时间

    public String orderArea;// 订单区域

    public String driverId;// 司机 id


    public int type;    //计价方式:1:一口价, 2:多口价, 3:跨城价, 5:单口价

    public double startLatitude;//起始点纬度

    public double startLongitude;// 起始点经度
}
