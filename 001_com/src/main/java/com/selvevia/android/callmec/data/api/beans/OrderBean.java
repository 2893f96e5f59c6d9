package com.selvevia.android.callmec.data.api.beans;

import com.evriza.platform.base.BaseBean;

import java.util.List;

/**
 * Coordinates here are strings, while OrderInfoBean keeps them as doubles; convert when copying
 * between the two.
 */
public class OrderBean extends BaseBean {

    public String id;//id
    public String dateFrom;//有效起始时间
    public String dateTo;//有效结束时间
    public long lineId;
    public String detailId;
    /**
     * "-1" is a string sentinel; compare it with equals.
     */
    public String couponId;//优惠券ID 值-1 没用优惠券,
    public long startPoint;//出发点里程
    public long endPoint;//到达点里程
    public String sLocation;// 出发地点
    public String orderArea;
    public String eLocation;//目的地
    public String sLongitude;//出发地经度
    public String sLatitude;//出发地纬度
    public String eLongitude;//目的地经度
    public String eLatitude;//目的地纬度
    /**
     * Fees are floats here but strings or ints in OrderInfoBean.
     */
    public float orgFee;//原价
    public float fee;//打折后费用
    public String couponFeeTotal;
    public boolean appoint; //预约或实时
    public String appointDate; //预约时间
    public int type;
    public int orderSource;
    public int carType;// 车型类别（1=>舒适型，2=>商务型）
    public long createDate;
    /**
     * Unset reads false, which means the booker rides.
     */
    public boolean other;// true-代人 false-本人
    public String  otherPhone;// 乘车人手机号码
    public String  otherName;//乘车人姓名
    public int orderPerson;//代人情况 其它-代人数
    /**
     * 0 is also the unset value, so an absent pickType reads as an ordinary ride.
     */
    public int pickType; //0-用车 1-接机 2-送机

    public double initLatitude;//用车(确定页)初始地 纬度
    public double initLongitude;//用车(确定页)初始地 经度
    public String initLocation;//用车(确定页)初始地名称


    public List<MessagesBean> messageList;// 系统消息


}
