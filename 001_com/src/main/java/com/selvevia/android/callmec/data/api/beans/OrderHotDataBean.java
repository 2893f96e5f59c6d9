/*
 * Holds a live snapshot of an order: order and driver ids, the driver's latitude and longitude, a
 * creation date, a source code and a state.
 */
package com.selvevia.android.callmec.data.api.beans;

import com.evriza.platform.base.BaseBean;

public class OrderHotDataBean extends BaseBean {

    public String orderId;
    public String driverId;
       public double driverLatitude;
       public double driverLongitude;
       public String createDate;
       public int orderSource; //0->行程页面 2->订单详情
       public int state;

}
