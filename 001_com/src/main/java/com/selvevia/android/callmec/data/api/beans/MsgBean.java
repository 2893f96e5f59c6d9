/*
 * Describes one user message: title, content, type, read flag, creation time and activity window
 * as long values, an H5 link, a cover picture URL, an expire flag and a time tip.
 */
package com.selvevia.android.callmec.data.api.beans;

import com.evriza.platform.base.BaseBean;

public class MsgBean extends BaseBean {

    public String title;
    public String content;
    public String description;
    public int id;
    public String messageType;
    public boolean isRead;
    public long createTime;
    public String userMessageId;
    public long activityBeginTime;
    public long activityEndTime;
    public String h5Url;
    public String coverPicURL;
    public boolean expire;
    public String timeTip;
}
