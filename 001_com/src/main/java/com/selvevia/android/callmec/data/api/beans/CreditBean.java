/*
 * Wraps a single integer credit value.
 */
package com.selvevia.android.callmec.data.api.beans;

import com.evriza.platform.base.BaseBean;

public class CreditBean extends BaseBean {

    public int credit;
}
