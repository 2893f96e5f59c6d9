package com.selvevia.android.callmec.data.api.beans;

import com.evriza.platform.base.BaseBean;

import java.util.List;

public class VersionBean extends BaseBean{

    /**
     hasNewVersion":false, //是否有新的版本 true 是 false 否

     url": " " , //app下载地址

     version": "1.0.2" , //  app新版本

     description": "1.bug优化" , //app版本描述

     type": 1  1安卓 2苹果
     */

    public boolean hasNewVersion;
    public int updateType;
    public String url;
    public String version;
    public String description;
    /**
     * descriptions holds a list next to the single description string. type is 1 for Android and 2
     * for iOS.
     */
    public List<String> descriptions;
    public int type;
}
