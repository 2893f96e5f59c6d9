package com.selvevia.android.callmec.data.api.params;

import com.evriza.platform.base.BaseParam;

/**
 * gender is an int, so it is 0 unless it is set.
 */
public class MemberInfoParam extends BaseParam {
    public String nickName;//用户昵称
    public String description;//个人描述
    public String icon;//头像
    public String birthday;//生日
    public String job;//工作
    public int gender;//0:男 1：女
    public String city;//城市
}
