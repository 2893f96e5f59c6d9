/*
 * Describes a driver with identity, contact and car fields. level and safeDate are strings,
 * carType is an int code and isUse is a boolean flag.
 */
package com.selvevia.android.callmec.data.api.beans;

import com.evriza.platform.base.BaseBean;

public class DriverInfoBean extends BaseBean {

    public String driverId;
    public String realName;
    public String color;
    public String icon;
    public String carNo;
    public String phoneNo;
    public String carDescription;
    public String level;
    public String safeDate;
    public String iconURL;
    public int carType;     //-(1=>舒适型，2=>商务型)
    public boolean isUse;

}
