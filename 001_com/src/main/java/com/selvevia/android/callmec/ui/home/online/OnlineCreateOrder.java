/*
 * Request body for creating an online order. It holds route endpoints and coordinates, line,
 * driver and point ids, the fee, a coupon, appointment flags, passenger counts, and an optional
 * other rider's name and phone.
 */
package com.selvevia.android.callmec.ui.home.online;

import com.evriza.platform.base.BaseBean;
import com.selvevia.android.callmec.data.api.beans.MessagesBean;

import java.util.List;

public class OnlineCreateOrder extends BaseBean {
    public String startLocation;

    public String endLocation;

    public double startLongitude;

    public double endLongitude;

    public double startLatitude;

    public double endLatitude;

    public int carType;
    public String dateFrom;
    public String dateTo;
    public int type;
    public String orderCity;
    public String orderArea;
    /**
     * Passenger counts start at 0 and, like orderSource, keep that value unless the caller sets
     * them.
     */
    public int adultNum = 0;
    public int childNumber = 0;
    public long lineId;

    public long driverId;

    public long startPoint;

    public long endPoint;

    public int fee;

    public int pcType;

    public String appointDate;

    /**
     * A long here, while OnlineBean carries couponDetailId as a String.
     */
    public long couponDetailId;
    public boolean appointRightStart;
    public boolean appoint;
    public boolean other;
    public String otherName;
    public String otherPhone;
    public int orderSource = 0;
    public long memberShipID;
    public List<MessagesBean> messageList;
}
