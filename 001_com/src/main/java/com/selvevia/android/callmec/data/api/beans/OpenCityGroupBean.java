/*
 * Groups CityInfo entries under a shared first letter, as BizCityBean does with plain city name
 * strings.
 */
package com.selvevia.android.callmec.data.api.beans;

import com.evriza.platform.base.BaseBean;
import com.selvevia.android.callmec.data.info.CityInfo;

import java.util.List;

public class OpenCityGroupBean extends BaseBean {
    public String firstLetter;
    public List<CityInfo> cityList;
}
