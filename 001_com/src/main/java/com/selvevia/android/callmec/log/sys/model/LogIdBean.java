/*
 * BaseBean carrying a single log id string.
 */
package com.selvevia.android.callmec.log.sys.model;

import com.evriza.platform.base.BaseBean;

public class LogIdBean extends BaseBean {
    public String logId;
}
