package com.selvevia.android.callmec.push.service;

import com.evriza.platform.base.BaseBean;

/**
 * 上行协议 登陆类
 */
public class LoginBean extends BaseBean {

	/**
	 * Part of the serialized form; changing it stops previously serialized LoginBean instances
	 * from deserializing.
	 */
	private static final long serialVersionUID = 2637801762857005767L;

	/**
	 * 服务器代码 String 8 假如本到平台的协议需要消息头就不需要这一项了 设备连接到每个执行相同功能服务器节点，可以按一定的分组原则/负载均衡原则，确定手机（身份）/所支持的
	 * 所支持的协议版本
	 */
	public String gsmVersion;

	/**
	 * 电话号码(SIM卡号码） hybcd 6 Bcd[6] 车机身份
	 */
	public String phoneNum;

	/**
	 * 用户口令 string 8 服务器和手机采用一致的加密算法生成用户口令，并且服务器可以本地认证
	 */
	public String password;

	/**
	 * 手机型号 string 8 在手机/平板电脑端，可以忽略不计
	 */
	public String phoneMode;

	/**
	 * 手机操作系统版本 String 2 就是操作系统的版本号，比如安卓10，IOS5.0 的版本
	 */
	public String osVersion;

	/**
	 * 手机端应用名 string app 14 my.sip.phone 代表该应用是我们的车机sip Phone系列
	 */
	public String appName;

	/**
	 * 用户名字 string 16 如果没有名字可以放入英文
	 */
	public String userName;

	/**
	 * 手机人物类型 byte 1 标识到底手机端和后台数据库后属于哪类人，老板还是司机。由大数据类型攒出来
	 */
	public byte phonePersonType;

}
