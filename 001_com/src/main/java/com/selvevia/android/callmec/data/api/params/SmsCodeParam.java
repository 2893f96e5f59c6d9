/*
 * Request carrying the loginName phone number and an smsCode string.
 */
package com.selvevia.android.callmec.data.api.params;

import com.evriza.platform.base.BaseParam;

public class SmsCodeParam extends BaseParam {
    /**
     * 电话号码
     */
    public String loginName;

    public String smsCode;
}
