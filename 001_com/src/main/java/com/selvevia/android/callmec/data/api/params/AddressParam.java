package com.selvevia.android.callmec.data.api.params;

import com.evriza.platform.base.BaseParam;

public class AddressParam extends BaseParam{
    /**
     * type selects the pair meant: 1 for the company fields, 2 for the home fields.
     */
    public int type;    //地点类型 1.公司地址  2.家庭地址
    public String companyAddress;    //公司地
    public String companyLatitude;    //公司纬度
    public String companyLongitude;    //公司经度
    public String homeAddress;    //家庭地
    public String homeLatitude;    //家庭纬度
    public String homeLongitude;    //家庭经度
}
