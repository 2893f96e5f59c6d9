/*
 * Wraps a single string field, datas, which callers must parse themselves.
 */
package com.selvevia.android.callmec.data.api.beans;

import com.evriza.platform.base.BaseBean;

public class DriverLastStateBean extends BaseBean {

    public String datas; //司机最后推送位置

}
