// Stand-in for AMap search SDK's DistrictItem (the SDK is a client of AMap's servers, which cannot be had here): an administrative district.
package com.amap.api.services.district;

import com.amap.api.services.core.LatLonPoint;

/**
 * Name, adcode, city code, level and centre of a district.
 */
public class DistrictItem {
    private final String name;
    private final String adcode;
    private final String citycode;
    private final String level;
    private final LatLonPoint center;

    public DistrictItem(String name, String adcode, String citycode, String level, LatLonPoint center) {
        this.name = name;
        this.adcode = adcode;
        this.citycode = citycode;
        this.level = level;
        this.center = center;
    }

    public String getName() {
        return name;
    }

    public String getAdcode() {
        return adcode;
    }

    public String getCitycode() {
        return citycode;
    }

    public String getLevel() {
        return level;
    }

    public LatLonPoint getCenter() {
        return center;
    }
}
