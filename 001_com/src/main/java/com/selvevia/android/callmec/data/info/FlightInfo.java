/*
 * Bean for a flight pickup: flight number and schedule text, pickup and appointment times, the
 * chosen flight index, and the address with its coordinates.
 */
package com.selvevia.android.callmec.data.info;

import com.evriza.platform.base.BaseBean;

public class FlightInfo extends BaseBean {

    public String title;
    public String address;
    public String city;
    public String flightNum;//航班号
    public String toExportTime;//预计上客时间
    public String appointDate;//预约用车时间
    public String arrScheduled;//航班信息
    public int flightIndex;//选择的是第几个航班
    public String adName;
    public String province;
    public double lat;
    public double lng;
}
