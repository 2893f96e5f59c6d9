/*
 * Profile of the user as returned by the server: contact and identity strings, and home and
 * company addresses. It also holds int codes for state, gender and voiceOnOff.
 */
package com.selvevia.android.callmec.data.api.beans;

import com.evriza.platform.base.BaseBean;

public class UserInfoBean extends BaseBean {

    public String phoneNo;
    public String loginName;
    public String birthday;
    public String token;
    public String id;
    public String no;
    public String identifierNo;
    public String nickName;
    public String companyAddress;
    public int state;
    public String description;
    public String icon;
    public boolean activityShow;
    public String realName;
    public String address;
    /**
     * Coordinates here are strings, unlike the double coordinates in most param classes.
     */
    public String companyLatitude;
    public String serviceNo;
    public String homeLongitude;
    public String companyLongitude;
    public String homeLatitude;
    public String homeAddress;
    public String job;
    public int gender;
    public int voiceOnOff;
}
