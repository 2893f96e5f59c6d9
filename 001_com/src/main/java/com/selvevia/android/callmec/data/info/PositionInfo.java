/*
 * Bean for a map position: coordinates plus address, description, area names and codes, POI id,
 * order area, a search flag, and a distance and time. Its constructors fill longer and longer
 * prefixes of one argument list: coordinates, then address and desc, then adName, poiId and
 * orderArea. Every field a constructor skips keeps its Java default.
 */
package com.selvevia.android.callmec.data.info;

import com.evriza.platform.base.BaseBean;

public class PositionInfo extends BaseBean {

    public double latitude;
    public double longitude;
    public String address;
    public String desc;
    public String city;
    public String cityCode;
    public String adName;
    public String adCode;
    public String district;
    public String province;
    public String poiId;
    public String orderArea;
    public boolean isSearch;
    public String superiorCity;

    public float distance;
    public long time;


    public PositionInfo() {
    }

    /**
     * Sets coordinates only; every string stays null, distance and time stay 0, and isSearch stays
     * false.
     */
    public PositionInfo(double latitude, double longitude) {
        this.latitude = latitude;
        this.longitude = longitude;
    }

    public PositionInfo(double latitude, double longitude, String address, String desc) {
        this.latitude = latitude;
        this.longitude = longitude;
        this.address = address;
        this.desc = desc;
    }

    public PositionInfo(double latitude, double longitude, String address, String desc, String adName) {
        this.latitude = latitude;
        this.longitude = longitude;
        this.address = address;
        this.desc = desc;
        this.adName = adName;
    }

    public PositionInfo(double latitude, double longitude, String address, String desc, String adName, String poiId) {
        this.latitude = latitude;
        this.longitude = longitude;
        this.address = address;
        this.desc = desc;
        this.adName = adName;
        this.poiId = poiId;
    }

    /**
     * This is the fullest constructor, yet city, cityCode, adCode, district, province and
     * superiorCity still have to be set afterwards.
     */
    public PositionInfo(double latitude, double longitude, String address, String desc, String adName, String poiId, String orderArea) {
        this.latitude = latitude;
        this.longitude = longitude;
        this.address = address;
        this.desc = desc;
        this.adName = adName;
        this.poiId = poiId;
        this.orderArea = orderArea;
    }
}
