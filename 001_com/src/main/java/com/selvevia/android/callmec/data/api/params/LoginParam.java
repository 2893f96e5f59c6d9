/*
 * Login request with fields for password, SMS code, image code and invite code, plus device ids
 * and the current position. loginType is sent as an int.
 */
package com.selvevia.android.callmec.data.api.params;

import com.evriza.platform.base.BaseParam;

public class LoginParam extends BaseParam {
    public String clientId;//客户端id
    public String imei;//imei
    public String imagesCode;//验证码
    public String inviteCode;//邀请码
    public String mac;//mac
    public String password;//密码
    /**
     * Defaults to 1000011; WeChatAuthParam sends 1000017 instead.
     */
    public int source = 1000011;//来源
    public String loginName;//手机号
    public String smsCode;//短信验证码
    public String secretKey;//密钥
    public int loginType;
    public double currLatitude;
    public double currLongitude;
    public String code;
}
