/*
 * Request fields naming a rider: membershipName and phoneNo strings.
 */
package com.selvevia.android.callmec.data.api.params;

import com.evriza.platform.base.BaseParam;

public class CommonRiderParam extends BaseParam {

    public String membershipName;
    public String phoneNo;

}
