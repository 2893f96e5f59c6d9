/*
 * Holds the details of an invoice request: buyer name, tax id, bank account, amount, note, email,
 * contact phone and line content, plus an id and an order count.
 */
package com.selvevia.android.callmec.data.api.beans;

import com.evriza.platform.base.BaseBean;

public class DetailsInfoBean extends BaseBean {
    public String invoiceName;
    public String invoiceNsrsbh; //纳税人识别号
    public String invoiceYhzh; //银行账号
    /**
     * The amount is a string and must be parsed before any arithmetic.
     */
    public String invoiceMoney; //金额
    public String invoiceBz; //备注

    public String invoiceEmail; //邮箱
    public String invoiceContactInformation;//联系电话
    public String invoiceContent;  //发票行项目内容,
    public int id;
    public int orderCount;
}
