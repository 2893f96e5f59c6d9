/*
 * Unread message counts from the server, split into actCount and sysCount.
 */
package com.selvevia.android.callmec.data.api.beans;

import com.evriza.platform.base.BaseBean;

/**
 * 消息
 */
public class UnreadBean extends BaseBean {
    public int actCount;
    public int sysCount;
}
