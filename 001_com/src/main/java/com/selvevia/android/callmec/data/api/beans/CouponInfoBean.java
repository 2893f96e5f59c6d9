/*
 * Describes one coupon: name, value and discount, validity times, area and line limits, order
 * type, count, detail id and usage notes.
 */
package com.selvevia.android.callmec.data.api.beans;

import com.evriza.platform.base.BaseBean;

public class CouponInfoBean extends BaseBean {

    public String name;
    public String description;
    public double value;
    public String area;
    public String line;
    public String startTime;
    public String endTime;
    public int couponCount;
    public String couponDetailId;
    public String couponType;
    public String orderType; 
    public String orderTypeName;
    public String endUserTime; 
    public String limitItem;
    public String memo;  //失效时间延时提醒,
    /**
     * isOutDate and isUse are strings, so checks must compare text, not booleans.
     */
    public String isOutDate;
    public String isUse; //0-不可使用,1-可使用
    public double discount;

}
