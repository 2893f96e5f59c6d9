/*
 * Bean for a push message: id, type, level, description and body with timestamps, plus driver and
 * vehicle details, the driver's location, and trip cost, discount, distance and an H5 link.
 */
package com.selvevia.android.callmec.data.info;

import com.evriza.platform.base.BaseBean;

public class PushInfo extends BaseBean {
    public String id;
    public int type;
    public String level;
    public String description;// 消息描述
    public String date;
    public String message;// 消息体
    public long ts;
    public String messageId;

    public int oType;
    public int state;
    public String carNo;
    public String carDesc;
    public String driverName;
    public int serviceNum;
    public String phoneNo;
    public String coverPicUrl;
    public String carColor;
    /**
     * These coordinates are strings, unlike the double fields of LocationInfo and PositionInfo.
     */
    public String latitude;
    public String longitude;
    public int gender;
    public int driverType;//司机类型
    public int driverId;//司机id
    public long subId;

    public int dType;

    public String title;
    public long time;
    public String cost;
    public String discount;
    public String actFee;
    public String distance;
    public String h5Url;

    public String rate;

}
