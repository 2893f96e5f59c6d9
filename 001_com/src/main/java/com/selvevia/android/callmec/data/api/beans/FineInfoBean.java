/*
 * Holds a penalty record: the fine as a string, reason and tip texts, credit, rate and state
 * values, and a driverLate flag. getDoubleFine turns the fine string into a number.
 */
package com.selvevia.android.callmec.data.api.beans;

import android.text.TextUtils;

import com.evriza.platform.base.BaseBean;

public class FineInfoBean extends BaseBean {

    public int punishId; //-1表示没有要缴的违约金, > 0 表示罚金id
    public String fine; // 罚金数额 字符型
    public String fineReason; // 违约理由 字符型
    public int callBean;
    public int credit;
    public String tip;
    public String creditReason;
    public int rate;
    public int state;
    public boolean driverLate;


    // 罚金数额无效时按 0 处理
    public double getDoubleFine() {
        if (TextUtils.isEmpty(fine)) {
            return 0;
        }
        // parseDouble throws on text that is not a number, and the empty catch falls through to
        // return 0. So "12.5" gives 12.5 and "abc" gives 0.
        try {
            return  Double.parseDouble(fine);
        }catch (Exception e){

        }
     return 0;
    }
}
