/*
 * Holds a member's profile: name, gender, description, identity, birthday and job fields, and
 * three places (home, company, common), each with an address and a latitude and longitude.
 */
package com.selvevia.android.callmec.data.api.beans;

import com.evriza.platform.base.BaseBean;

public class CollectionInfoBean extends BaseBean {

    public String name;
    public int gender;
    public String description;
    public String address;
    public String eLocation;
    public String homeAddress;
    /**
     * All coordinates here are strings, so callers must parse them before doing any numeric work.
     */
    public String homeLongitude;
    public String homeLatitude;
    public String companyLatitude;
    public String companyAddress;
    public String companyLongitude;
    public String commonAddress;
    public String commonLatitude;
    public String commonLongitude;
    public String identifierNo;// 身份证号码,
    public String birthday;// 出生日期,
    public String job;// 职业,
    public String realName;   //真实姓名

}
