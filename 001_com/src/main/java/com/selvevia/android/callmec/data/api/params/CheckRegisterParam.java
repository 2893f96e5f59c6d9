/*
 * Request parameter carrying only the loginName to be checked.
 */
package com.selvevia.android.callmec.data.api.params;

import com.evriza.platform.base.BaseParam;

public class CheckRegisterParam extends BaseParam {

    /**
     * 用户名
     */
    public String loginName;

}
