/*
 * Holds a penalty fee and reason as strings, plus a boolean flag.
 */
package com.selvevia.android.callmec.data.api.beans;

import com.evriza.platform.base.BaseBean;

public class PunishFeeBean extends BaseBean {

    public String punishFee;
    public String punishReason;
    public boolean flag;

}
