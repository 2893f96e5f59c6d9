package com.selvevia.android.callmec.data.api.beans;

import com.evriza.platform.base.BaseBean;

public class SubOrderBean extends BaseBean{
    /**
     * id is a long here, while other beans carry the order id as a String or int.
     */
    public long id;       //订单id
    public String memberId;
    public String membershipId;
    public String mPhoneNo;    //电话
    public String mRealName;    //联系人
    /**
     * Coordinates are doubles, unlike ScopeBean, which keeps them as strings.
     */
    public double eLatitude;  //终点纬度
    public String eLocation;    //终点名
    public double eLongitude;//终点经度
    public int orderPerson;  //人数
    public double sLatitude;   //出发点纬度
    public String sLocation;     //出发点地点名字
    public double sLongitude;  //出发点经度
    public int state;            //状态  5: 行程中 6: 行程结束
}
