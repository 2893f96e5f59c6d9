package com.selvevia.android.callmec.consts;

/**
 * The two kinds of message in the message centre, in the order of its tabs.
 */
public enum MessageType {
    /**
     * 系统消息
     */
    SYSTEM_MESSAGE,
    /**
     * 活动消息
     */
    ACTIVITY_MESSAGE
}
