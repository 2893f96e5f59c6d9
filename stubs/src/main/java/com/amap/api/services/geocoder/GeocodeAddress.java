// Stand-in for AMap search SDK's GeocodeAddress (the SDK is a client of AMap's servers, which cannot be had here): a point found for an address.
package com.amap.api.services.geocoder;

import com.amap.api.services.core.LatLonPoint;

/**
 * The point of an address with its district data and match level.
 */
public class GeocodeAddress {
    private final String formatAddress;
    private final String province;
    private final String city;
    private final String district;
    private final String township;
    private final String adcode;
    private final String level;
    private final LatLonPoint latLonPoint;

    public GeocodeAddress(String formatAddress, String province, String city, String district,
                          String township, String adcode, String level, LatLonPoint latLonPoint) {
        this.formatAddress = formatAddress;
        this.province = province;
        this.city = city;
        this.district = district;
        this.township = township;
        this.adcode = adcode;
        this.level = level;
        this.latLonPoint = latLonPoint;
    }

    public String getFormatAddress() {
        return formatAddress;
    }

    public String getProvince() {
        return province;
    }

    public String getCity() {
        return city;
    }

    public String getDistrict() {
        return district;
    }

    public String getTownship() {
        return township;
    }

    public String getAdcode() {
        return adcode;
    }

    /** How closely the address matched: 兴趣点, 区县 or 市. */
    public String getLevel() {
        return level;
    }

    public LatLonPoint getLatLonPoint() {
        return latLonPoint;
    }
}
