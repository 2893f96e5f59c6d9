/*
 * Real-name verification request with a name and an ID number.
 */
package com.selvevia.android.callmec.data.api.params;

import com.evriza.platform.base.BaseParam;

public class RealNameParam extends BaseParam {
    public String name;//真实姓名
    public String identifierNo;//身份证号码
}
