/*
 * Bean describing a located point: coordinates, administrative names and codes, and road, street
 * and point-of-interest details. Some accessors lock on the instance while reading or writing, and
 * getLocationCityName chooses which city name to show.
 */
package com.selvevia.android.callmec.data.info;

import android.text.TextUtils;

import com.evriza.platform.base.BaseBean;
import com.selvevia.android.callmec.util.CommonUtils;

public class LocationInfo extends BaseBean {

    public double longitude;
    public String city;
    public double latitude;
    public String address;
    public String district;
    public String cityCode;
    public String cityFull;
    public String districtFull;
    public String title;
    public String adCode;
    public String country;// 国家
    public String province;// 省
    public String road;// 道路

    public String poiName;// 兴趣点信息
    public String street;// 街道
    public String streetNum;// 门牌号

    //当前定位点所属的兴趣点
    public String aoiName;

    /**
     * Reads city under the instance lock, though the field is public and can still be read or
     * written without it.
     */
    public String getCity() {
        synchronized (this) {
            return city;
        }
    }

    public String getDistrict() {
        return district;
    }

    public void setDistrict(String district) {
        synchronized (this) {
            this.district = district;
        }
    }

    public double getLatitude() {
        synchronized (this) {
            return latitude;
        }
    }

    public void setLatitude(double value) {
        synchronized (this) {
            latitude = value;
        }
    }

    public void setLongitude(double value) {
        synchronized (this) {
            longitude = value;
        }
    }

    /**
     * When cityCode equals "023", the name comes from CommonUtils.getCityDisplayName with adCode
     * and districtFull; any other code, null included, returns cityFull, so for example "010"
     * yields cityFull.
     */
    public String getLocationCityName() {
        if (TextUtils.equals(cityCode,"023")) {
            return CommonUtils.getCityDisplayName(adCode, districtFull);
        } else return cityFull;
    }

}
