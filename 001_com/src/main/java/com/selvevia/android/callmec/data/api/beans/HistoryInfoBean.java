package com.selvevia.android.callmec.data.api.beans;

import com.evriza.platform.base.BaseBean;

/**
 * id is a String here, while DetailsInfoBean uses an int id.
 */
public class HistoryInfoBean extends BaseBean {

	public String id; //ID
	public String invoiceName; //客户名称
	public String invoiceNsrsbh; //纳税人识别号
	public String invoiceYhzh; //银行账号及开户行
	public String invoiceMoney; //金额
	/**
	 * 0 is also the unset value, so a missing status reads as "not default".
	 */
	public int invoiceStatus; //是否为默认（1是 0否）
	public String invoiceCreatedatetime; //创建时间
	public String invoiceMembershipid; //会员表ID
	public String invoiceEmail; //邮箱
	public String invoiceContactInformation;//联系电话

}
