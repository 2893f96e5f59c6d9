/*
 * Wraps a single boolean telling whether the member already exists.
 */
package com.selvevia.android.callmec.data.api.beans;

import com.evriza.platform.base.BaseBean;

public class CheckRegisterBean extends BaseBean {

    public boolean memberExist;

}
