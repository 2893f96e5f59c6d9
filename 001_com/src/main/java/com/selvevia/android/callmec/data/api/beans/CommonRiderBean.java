package com.selvevia.android.callmec.data.api.beans;

/**
 * Describes a saved rider with a membership id and name, a phone, an id and a delete flag; it does
 * not extend BaseBean.
 */
public class CommonRiderBean {

    public String membershipId;
    public String membershipName;
    public long id;
    public boolean isDelete;
    public String commonPhone;

    public CommonRiderBean() {
    }

}
