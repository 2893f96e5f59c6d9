/*
 * Bean holding one data string and a selection flag that defaults to true.
 */
package com.selvevia.android.callmec.data.info;

import com.evriza.platform.base.BaseBean;

public class AdvantageInfo extends BaseBean {

    public boolean haveSelected = true;
    public String data;

}
