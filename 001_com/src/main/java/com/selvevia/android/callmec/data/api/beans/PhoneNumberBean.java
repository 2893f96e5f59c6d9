/*
 * Holds two phone strings, phoneNo and phoneNoX.
 */
package com.selvevia.android.callmec.data.api.beans;

import com.evriza.platform.base.BaseBean;

public class PhoneNumberBean extends BaseBean {
    public String phoneNo;
    public String phoneNoX;
}
