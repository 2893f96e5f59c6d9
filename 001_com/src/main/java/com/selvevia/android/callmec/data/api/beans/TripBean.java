/*
 * Holds one trip from the API and turns its codes into display text. getMark reads orderSource,
 * type and pcType to pick a car-kind label. getStatusDesc maps status to a label with its own code
 * table. Unlike ScheduleBean, createDate is a long, as in the sample 1499829813679.
 */
package com.selvevia.android.callmec.data.api.beans;

import com.evriza.platform.base.BaseBean;

public class TripBean extends BaseBean {
    /**
     * appointDate : 2017-07-12 00:00:00
     * feeP : 27
     * actFeeP : -1
     * mark :
     * type : 2
     * startDate : 2017-07-12 11:24:47
     * orderStatus : 7
     * dateFrom : 2
     * carType : 2
     * createDate : 1499829813679
     * pewNum : 1
     * status : 7
     */

    public String appointDate;
    public int feeP;
    public int actFee;
    public int actFeeP;
    public int memberShipId;
    public int orderSource;
    public String mark;
    public int type;//1为专车；2为快车；5为出租
    public String startDate;
    public int orderStatus;
    public String dateFrom;
    public String endLocation;
    public String beginLocation;
    public int carType;
    public int orderId;
    public long createDate;
    public int peopleNum;
    public int pewNum;
    public int status;
    public int pcType;//101为网约
    public int driverId;

    /**
     * Uses the same order of checks as ScheduleBean.getMark. orderSource 40040001 comes first,
     * then type 1 by pcType 101, type 2 by pcType 0, then type 5; any other type gives an empty
     * string. Example: type 1 with pcType 101 returns "网约车", the same label as type 2 with a
     * nonzero pcType.
     */
    public String getMark() {
        if (orderSource == 40040001) {
            return "分流";
        } else if (type != 1) {
            if (type != 2) {
                if (type == 5) {
                    return "出租车";
                }
                return "";
            }
            return pcType == 0 ? "快车" : "网约车";
        }
        return 101 == pcType ? "网约车" : "专车";
    }


    /**
     * This table differs from ScheduleBean.getStatusDesc. Codes 2 to 4, 7 and 20 have other labels
     * here, and 70, -60 and -61 are added. An unknown code gives an empty string.
     */
    public String getStatusDesc() {
        switch (status) {
            case 1:
                return "新增订单";
            case 2:
                return "司机已接单";
            case 3:
                return "等待接驾";
            case 4:
                return "司机已到达";
            case 5:
                return "行程中";
            case 6:
                return "行程结束";
            case 7:
                return "已完成";
            case 8:
                return "已评价";
            case 20:
                return "进行中";
            case 70:
                return "支付确认中";
            case 60:
                return "待付款";
            case 100:
                return "已关闭";
            case -1:
            case -22:
                return "已取消";
            case -2:
                return "有责取消";
            case -4:
                return "到达上车点";
            // -60 shares its label with 60.
            case -60:
                return "待付款";
            case -61:
                return "支付异常";
            default:
                return "";
        }
    }
}
