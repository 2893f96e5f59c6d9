/*
 * Holds three text fields: pullInfo, regInfo and pullUseRules.
 */
package com.selvevia.android.callmec.data.api.beans;

import com.evriza.platform.base.BaseBean;

public class PullCouponBean extends BaseBean {
    public String pullInfo;
    public String regInfo;
    public String pullUseRules;
}
