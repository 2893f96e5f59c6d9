package com.selvevia.android.callmec.push.service;

import com.evriza.platform.base.BaseBean;

/**
 * 上行协议 响应类
 */
public class BodyBean extends BaseBean {

	/**
	 * Part of the serialized form; changing it stops previously serialized BodyBean instances from
	 * deserializing.
	 */
	private static final long serialVersionUID = 2637801762857005767L;

	/**
	 * 心跳包回复 byte 110 手机端为0 0：登录成功 1：传送的服务器ID有误 2：USER已有人登录 3：USER不存在 4：密码认证失败
	 * 非0值登录失败
	 */
	public byte heartBeat;

	/**
	 * 消息ID int 6 一般是控制ID
	 */
	public int msgId;

	/**
	 * 控制ID int 4 对该消息的处理/修改/删除，具体见下行协议第9项
	 */
	public int controlId;

	/**
	 * 消息唯一序列号 int 4 就是消息的MSG SERIAL NUM
	 */
	public int serialNum;

	/**
	 * 返回表征 Byte 0 0表示成功
	 */
	public byte result;

	public String resultDesc;
}
