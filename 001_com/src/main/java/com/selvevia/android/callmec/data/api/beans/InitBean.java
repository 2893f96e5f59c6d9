/*
 * Wraps a single isOpen flag; it has the same shape as CodeOpenBean but extends BaseBean.
 */
package com.selvevia.android.callmec.data.api.beans;

import com.evriza.platform.base.BaseBean;

public class InitBean extends BaseBean {

    public boolean isOpen;
}
