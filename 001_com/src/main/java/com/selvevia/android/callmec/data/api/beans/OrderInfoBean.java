/*
 * Holds the full data of one order: ids, state, fees, places and coordinates, airport and carpool
 * flags, the assigned DriverBean, fee lines and messages. Three getter pairs resolve the effective
 * drop-off and pickup point. A new drop-off point (the r fields) wins when both of its coordinates
 * are positive. A new pickup point (the p fields) wins only when its coordinates are positive and
 * state is above 4. Each getter repeats its test, so the name and both coordinates always come
 * from the same point.
 */
package com.selvevia.android.callmec.data.api.beans;

import com.evriza.platform.base.BaseBean;

import java.util.List;

public class OrderInfoBean extends BaseBean {

    public String no;
    public String orderId;
    public String subId;
    public String masterId;   //主单
    public long subOrderId;

    public String orderCity;// 下单城市
    public boolean other;// is代人 ? true,false
    public String otherPhone;// 乘车人手机号码
    public String otherName;// 乘车人姓名
    public int orderPerson;// 代人数
    public String orderArea;// 订单所在行政区县

    public int state;
    public String fee;           // 定价
    public int actFeeMin;
    public int actFeeP;          //调价后原价
    public boolean appoint;
    public String appointDate;
    public String initLocation;
    public double initLongitude;
    public double initLatitude;
    public String sLocation;// 上车地址
    public double sLongitude;
    public double sLatitude;
    public String eLocation;// 下车地址
    public double eLongitude;
    public double eLatitude;
    public String driverId;// 司机ID
    public String dateFrom;// 有效时间的起始时间
    public String dateTo;// 有效时间的结束时间
    public String detailId;// 服务类型详情id
    public String lineId;// 线路id
    public long startPoint;//出发点里程
    public long endPoint;//到达点里程
    /**
     * The p fields are what the start getters prefer once state is above 4 and both coordinates
     * are positive.
     */
    public double pLatitude;// 新上车点 纬度
    public double pLongitude;// 新上车点 经度
    public String pLocation;// 新上车点

    public double rLatitude;// 新下车点 纬度
    public double rLongitude;// 新下车点 经度
    public String rLocation;

    public int orderSource;

    public long ts;

    public int flightNumIndex;
    public String flightNum;
    public int intTip;
    public String cancelReason;
    public String toExportTime;
    public String couponId;
    public String couponFeeTotal;

    public boolean fromAirport;
    public boolean toAirport;

    public int cancelUserType;

    public double distance;
    public int pickType; //1:接机，2：送机
    public int type;
    public int carType; // 车型类别（1=>舒适型 2=>商务）
    public long duration; // 服务时长
    public String createDate;
    public long createDateMills;
    public String driverPhone;
    public String membershipId;
    public boolean haveResponse;
    public float dLevel; //司机分数
    public double dLatitude;
    public double dLongitude;

    /**
     * These plain start and end fields are the fallback values the getters return. The getters
     * share their names, so reading a field directly can give a different point than calling its
     * getter.
     */
    public String endLocation;
    public String endLimitDate;
    public String startLocation;
    public String startLimitDate; //乘车时间
    public String startDate; //等待时间
    public double startLatitude;
    public double startLongitude;
    public double endLatitude;
    public double endLongitude;
    public String customerDeviceID;
    public boolean isCarPool; //是否拼车
    public int carPoolNum; //拼车数量
    public String strIsCash;// 预约强制现金
    public String strIsBeatWatch;// 顺风车时长计费标记，否则里程计费
    public int pcType;
    public List<FeeDetailBean> orderDetails;
    public DriverBean driver;
    public List<MessagesBean> description;

    // 有新下车点时优先使用新下车点
    public double getEndLatitude() {
        // Both rLatitude and rLongitude must be positive; a default 0.0 in either keeps
        // endLatitude. Example: 31.2 and 121.5 return 31.2, but 31.2 and 0.0 return endLatitude.
        // Negative coordinates also never count as a new point.
        if (rLatitude > 0.0 && rLongitude > 0.0) {
            return rLatitude;
        }
        return endLatitude;
    }

    public String getEndLocation() {
        // Uses the same test as getEndLatitude so the name matches the coordinates; rLocation is
        // returned even when null once both r coordinates are positive.
        if (rLatitude > 0.0 && rLongitude > 0.0) {
            return rLocation;
        }
        return endLocation;
    }

    public double getEndLongitude() {
        // This is the same test again; changing only one of the three end getters would pair a
        // drop-off name with another point's coordinates.
        if (rLatitude > 0.0 && rLongitude > 0.0) {
            return rLongitude;
        }
        return endLongitude;
    }

    // 状态大于 4 且有新上车点时优先使用新上车点
    public double getStartLatitude() {
        // The state guard ignores the p fields at state 4 or below, even when they are set.
        // Example: state 5 with 31.2 and 121.5 returns 31.2, while state 4 with the same values
        // returns startLatitude.
        if (state > 4 && pLatitude > 0.0 && pLongitude > 0.0) {
            return pLatitude;
        }
        return startLatitude;
    }

    public String getStartLocation() {
        // Uses the same three-part test as getStartLatitude, so pLocation, even if null, is
        // returned exactly when the p coordinates are used.
        if (state > 4 && pLatitude > 0.0 && pLongitude > 0.0) {
            return pLocation;
        }
        return startLocation;
    }

    public double getStartLongitude() {
        // Must stay in step with the other two start getters so that the longitude belongs to the
        // same point as the latitude and the name.
        if (state > 4 && pLatitude > 0.0 && pLongitude > 0.0) {
            return pLongitude;
        }
        return startLongitude;
    }

}
