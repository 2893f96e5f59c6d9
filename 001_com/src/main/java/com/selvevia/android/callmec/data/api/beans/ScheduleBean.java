/*
 * Holds one trip record from the API as public fields and turns its numeric codes into display
 * text. isInProgress and getStatusDesc read status, and getMark reads orderSource, type and
 * pcType. getCreateDate turns the millisecond string createDate into "yyyy-MM-dd HH:mm" text, or
 * null when it cannot.
 */
package com.selvevia.android.callmec.data.api.beans;

import android.text.TextUtils;

import com.evriza.platform.base.BaseBean;
import com.evriza.platform.util.DateFormatUtil;

import java.util.Date;

/**
 * 行程
 */
public class ScheduleBean extends BaseBean {

    public String appointDate;//预约时间
    public String startDate;//开始时间
    public String endLocation;  //下单结束地名
    public int peopleNum;//人数
    public String beginLocation;  //下单开始地名
    public int orderSource;//订单来源
    public String orderTypeName;//服务类型
    public int pcType;
    public String orderId;//订单id
    public int pewNum;
    public int actFee;
    public int feeP;
    public String createDate;//创建时间


    public int type;

    public int orderStatus;

    public String memberShipID;

    public String businessTypeName;

    public String dateFrom;

    public int status;//订单状态


    public String mark;//类型标签
    public String markName;

    /**
     * Starts as the string "0" rather than null until it is set.
     */
    public String check = "0";

    /**
     * True only for status 1 to 6, 9, 60, -2 and -4; any other code, such as 7, 8, 20, -1 or 100,
     * gives false.
     */
    public boolean isInProgress() {
        switch (status) {
            case 1:
            case 2:
            case 3:
            case 4:
            case 5:
            case 6:
            case 9:
            case 60:
            case -2:
            case -4:
                return true;
            default:
                return false;
        }
    }

    /**
     * Maps status to a label; -1 and -22 share one label, and an unknown code gives an empty
     * string rather than null.
     */
    public String getStatusDesc() {
        switch (status) {
            case 1:
                return "新增订单";
            case 2:
                return "等待接单";
            case 3:
                return "司机已接单";
            case 4:
                // For status 4 the label also depends on type: type 2 gets "已上车", every other type
                // gets "待上车".
                if (type == 2) {
                    return "已上车";
                } else {
                    return "待上车";
                }
            case 5:
                return "行程中";
            case 6:
                return "行程结束";
            case 7:
                return "已支付";
            case 8:
                return "已评价";
            case 20:
                return "未完成";
            case -1:
            case -22:
                return "已取消";
            case -2:
                return "有责取消";
            case -4:
                return "到达上车点";
            case 60:
                return "待付款";
            case 100:
                return "已关闭";
            default:
                return "";
        }
    }

    /**
     * Checks run in order, so orderSource 40040001 wins over type. Then type 1 picks by pcType
     * 101, type 2 by pcType 0, type 5 has a fixed label, and any other type gives an empty string.
     * Example: type 2 with pcType 101 is not 0, so it returns "网约车".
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

    public String getMarkName() {
        return markName;
    }

    public void setMarkName(String markName) {
        this.markName = markName;
    }

    /**
     * Null, empty or non-numeric createDate returns null. Otherwise the text is read as epoch
     * milliseconds, such as "1499829813679", and formatted by DateFormatUtil.
     */
    public String getCreateDate() {
        if (TextUtils.isEmpty(createDate)) {
            return null;
        }
        try {
            Date date = new Date(Long.parseLong(createDate));
            return DateFormatUtil.format(date.getTime(), "yyyy-MM-dd HH:mm");
        } catch (Exception e) {
            return null;
        }
    }

    public void setMark(String mark) {
        this.mark = mark;
    }

}
