/*
 * Groups city names, held as plain strings, under a shared first letter.
 */
package com.selvevia.android.callmec.data.api.beans;

import com.evriza.platform.base.BaseBean;

import java.util.List;

public class BizCityBean extends BaseBean {
    public String firstLetter;
    public List<String> cityList;
}
