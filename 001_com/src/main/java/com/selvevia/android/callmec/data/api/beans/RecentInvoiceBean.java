/*
 * Holds invoice header details as strings: name, tax id, bank account, note, phone, email and
 * contact information.
 */
package com.selvevia.android.callmec.data.api.beans;

import com.evriza.platform.base.BaseBean;

public class RecentInvoiceBean extends BaseBean {

    public String name;  //名称
    public String nsrsbh;// 纳税人识别号
    public String yhzh;// 银行账户
    public String bz;// 备注
    public String phone;   // 手机号码
    public String email;
    public String contactInformation;

}
