/*
 * BaseBean of descriptive strings about the device, user, merchant and app build, plus one integer
 * environment type.
 */
package com.selvevia.android.callmec.log.sys.model;

import com.evriza.platform.base.BaseBean;

public class SysBean extends BaseBean {
    public String wh;//分辨率
    public String imei;
    public String mac;
    public String systemVersion;
    public String systemName;
    public String terminalType;
    public String loginName;
    public String merName;
    public String merVersion;
    public String channelNo;//渠道id
    public int enviType;
    public String appVersion;//app版本

}
