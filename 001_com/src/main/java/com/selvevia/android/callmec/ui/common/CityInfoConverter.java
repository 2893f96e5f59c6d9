/*
 * Flattens grouped city data from two response shapes into one flat list of CityInfo, keeping
 * group order and then list order. Both methods answer null, not an empty list, when the input is
 * null or empty.
 */
package com.selvevia.android.callmec.ui.common;

import com.selvevia.android.callmec.data.api.beans.BizCityBean;
import com.selvevia.android.callmec.data.api.beans.OpenCityGroupBean;
import com.selvevia.android.callmec.data.info.CityInfo;

import java.util.ArrayList;
import java.util.List;

public class CityInfoConverter {
    /**
     * Each name string becomes a new CityInfo with only city set. Groups that are null, or whose
     * name list is null, are skipped, so a non-empty input can still yield an empty list.
     */
    public static List<CityInfo> fromBizCities(List<BizCityBean> bizCityList) {
        if (null == bizCityList || bizCityList.isEmpty()) {
            return null;
        }
        List<CityInfo> cityList = new ArrayList<>();
        for (BizCityBean bizCity : bizCityList) {
            if (null != bizCity && null != bizCity.cityList) {
                for (String cityName : bizCity.cityList) {
                    CityInfo city = new CityInfo();
                    city.city = cityName;
                    cityList.add(city);
                }
            }
        }
        return cityList;
    }

    public static List<CityInfo> fromOpenCityGroups(List<OpenCityGroupBean> group) {
        if (null == group || group.isEmpty()) {
            return null;
        }
        List<CityInfo> cityList = new ArrayList<>();
        for (OpenCityGroupBean g : group) {
            if (null != g && null != g.cityList) {
                // The group's own CityInfo objects are added as they are, and null entries are
                // passed through.
                for (CityInfo city : g.cityList) {
                    cityList.add(city);
                }
            }
        }
        return cityList;
    }
}
