/*
 * WeChat login request with the auth code, device ids and current position.
 */
package com.selvevia.android.callmec.data.api.params;

import com.evriza.platform.base.BaseParam;

public class WeChatAuthParam extends BaseParam {
    public String clientId;//客户端id
    public String imei;//imei
    public String mac;//mac
    /**
     * Defaults to 1000017, not the 1000011 that LoginParam uses.
     */
    public int source = 1000017;//来源
    public String code;
    public double currLatitude;
    public double currLongitude;
}
