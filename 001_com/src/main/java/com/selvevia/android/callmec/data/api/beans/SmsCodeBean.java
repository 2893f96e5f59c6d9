/*
 * SMS code reply carrying the loginName and its secretKey value.
 */
package com.selvevia.android.callmec.data.api.beans;

import com.evriza.platform.base.BaseBean;

public class SmsCodeBean extends BaseBean {

    public String loginName;
    public String secretKey;

}
