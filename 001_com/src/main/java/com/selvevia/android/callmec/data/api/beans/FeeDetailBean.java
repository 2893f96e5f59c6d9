/*
 * Holds one fee line: a type code, id, fee and description, plus the parallel fields feeTypeP,
 * feeP and descriptionP.
 */
package com.selvevia.android.callmec.data.api.beans;

import com.evriza.platform.base.BaseBean;

public class FeeDetailBean extends BaseBean {

    public int feeType;
    public int id;
    public String fee;
    public String description;
    public int feeTypeP;
    public String feeP;
    public String descriptionP;
}
