/*
 * Wraps a single integer field, tmd, read from a response.
 */
package com.selvevia.android.callmec.data.api.beans;

import com.evriza.platform.base.BaseBean;

public class DynamicBean extends BaseBean {

    public int tmd;

}
