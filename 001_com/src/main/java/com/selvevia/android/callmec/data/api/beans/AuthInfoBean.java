/*
 * Carries one authorization record that links a member id to a union id and an open id, with
 * client, platform and status codes.
 */
package com.selvevia.android.callmec.data.api.beans;

import com.evriza.platform.base.BaseBean;

public class AuthInfoBean extends BaseBean {

    public int memberId;
    public String unionId;
    public String openId;
    public int clientType;
    public int platformType;
    public String authName;
    public String icon;
    public int id;
    public int status;

}
