/*
 * Server reply on driver selection: the canUse flag and a msg text.
 */
package com.selvevia.android.callmec.data.api.beans;

import com.evriza.platform.base.BaseBean;

/**
 * 选择司机
 */
public class SelectDriverBean extends BaseBean {
    /**
     *  canUse : true
     msg :
     */
    public boolean canUse;
    public String msg;
}
