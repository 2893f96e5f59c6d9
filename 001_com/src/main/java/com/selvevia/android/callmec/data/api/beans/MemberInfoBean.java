package com.selvevia.android.callmec.data.api.beans;

import com.evriza.platform.base.BaseBean;

/**
 * birthday is a long here but a String in CollectionInfoBean.
 */
public class MemberInfoBean extends BaseBean {

    public String identifierNo;//身份证号码,
    public String nickName;    //昵称
    public String name;
    public String icon; //头像相对路径
    public String iconURL; //头像访问绝对路径
    /**
     * 0 is also the unset value, so a missing gender reads as female.
     */
    public int gender; //性别（0->女，1->男）,
    public long birthday; //出生日期,
    public String description; //备注,
    public String job; //职业,
    public String homeAddress; //家的地址,
    public String homeLatitude; //家的地点纬度
    public String homeLongitude; //家的地点经度
    public String companyAddress; //公司地址,
    public String companyLatitude; //公司纬度
    public String companyLongitude; //公司经度
    public String city; //城市

}
