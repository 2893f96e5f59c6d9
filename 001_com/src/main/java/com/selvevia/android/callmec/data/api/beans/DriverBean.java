/*
 * Describes the driver assigned to an order, which OrderInfoBean keeps in its driver field: id,
 * name, two phone fields, car number, type, description and colour, head image path and URL, safe
 * driving days, driving age, a score string and a star string.
 */
package com.selvevia.android.callmec.data.api.beans;

import com.evriza.platform.base.BaseBean;

public class DriverBean extends BaseBean {

    public String driverId;
    public String driverName;
    public String driverPhoneNo;
    public String driverPhone;
    public String carNo;
    public int carType;
    public String carDesc;
    public String carColor;
    public String driverHeadImg;
    public int safeDrivingDayNum;
    public int drivingAge;
    public String driverServeSubScore;
    public String star;
    public String driverHeadURL;
}
