package com.selvevia.android.callmec.push.service;

import com.evriza.platform.base.BaseBean;

/**
 * 下行协议 消息头类，为观察者消息头协议使用
 */
public class HeaderBean extends BaseBean {

    /**
     * Part of the serialized form; changing it stops previously serialized HeaderBean instances
     * from deserializing.
     */
    private static final long serialVersionUID = 2637801762857005767L;

    /**
     * 消息ID int 6 一般是控制ID
     */
    public int msgId;

    /**
     * 消息属性 int 2 消息头中的消息体属性，描述消息体的属性，如消息属性字，消息加密包含是否带子包 如果为0xFFFF的话就没有消息属性
     */
    public int msgProperty;

    /**
     * 消息ID数 int 2 一般为1，大于50就当错误来处理
     */
    public int totalNum;

    /**
     * 消息序号 int 2 如果消息头中的消息属性字显示 消息包带子包功能，则位于子包之间的排序，通常为排序后编号
     */
    public int orderNum;

    /**
     * 消息唯一序列号 int 4 处理完后需要返回给手机端，避免出现重复命令
     */
    public int serilNum;

    /**
     * 时间 string 6 UTC 协调世界时 PS：GMT 是 0 时区的标准时间，UTC 是 0 时区的最新时间
     */
    public String time;

}
