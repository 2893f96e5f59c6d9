// Stand-in for AMap search SDK's RegeocodeAddress (the SDK is a client of AMap's servers, which cannot be had here): the address of a point with the places and areas near it.
package com.amap.api.services.geocoder;

import android.os.Parcel;
import android.os.Parcelable;

import com.amap.api.services.core.PoiItem;

import java.util.ArrayList;
import java.util.List;

/**
 * Province, city, district, township and formatted address of a point, with the places
 * (POIs) and areas (AOIs) near it. Fields the place list has no data for are empty strings.
 */
public class RegeocodeAddress implements Parcelable {
    public static final Parcelable.Creator<RegeocodeAddress> CREATOR = new Parcelable.Creator<RegeocodeAddress>() {
        @Override
        public RegeocodeAddress createFromParcel(Parcel in) {
            RegeocodeAddress address = new RegeocodeAddress();
            address.formatAddress = in.readString();
            address.province = in.readString();
            address.city = in.readString();
            address.cityCode = in.readString();
            address.district = in.readString();
            address.adCode = in.readString();
            address.township = in.readString();
            address.neighborhood = in.readString();
            address.building = in.readString();
            address.pois = in.createTypedArrayList(PoiItem.CREATOR);
            address.aois = in.createTypedArrayList(AoiItem.CREATOR);
            return address;
        }

        @Override
        public RegeocodeAddress[] newArray(int size) {
            return new RegeocodeAddress[size];
        }
    };

    private String formatAddress = "";
    private String province = "";
    private String city = "";
    private String cityCode = "";
    private String district = "";
    private String adCode = "";
    private String township = "";
    private String neighborhood = "";
    private String building = "";
    private List<PoiItem> pois = new ArrayList<>();
    private List<AoiItem> aois = new ArrayList<>();

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel out, int flags) {
        // Only these fields are parcelled, because the SDK's RegeocodeAddress also carries roads,
        // crossroads, a street number and business areas, which this stub has no fields for.
        out.writeString(formatAddress);
        out.writeString(province);
        out.writeString(city);
        out.writeString(cityCode);
        out.writeString(district);
        out.writeString(adCode);
        out.writeString(township);
        out.writeString(neighborhood);
        out.writeString(building);
        out.writeTypedList(pois);
        out.writeTypedList(aois);
    }

    public String getFormatAddress() {
        return formatAddress;
    }

    public void setFormatAddress(String formatAddress) {
        this.formatAddress = formatAddress;
    }

    public String getProvince() {
        return province;
    }

    public void setProvince(String province) {
        this.province = province;
    }

    public String getCity() {
        return city;
    }

    public void setCity(String city) {
        this.city = city;
    }

    public String getCityCode() {
        return cityCode;
    }

    public void setCityCode(String cityCode) {
        this.cityCode = cityCode;
    }

    public String getDistrict() {
        return district;
    }

    public void setDistrict(String district) {
        this.district = district;
    }

    public String getAdCode() {
        return adCode;
    }

    public void setAdCode(String adCode) {
        this.adCode = adCode;
    }

    public String getTownship() {
        return township;
    }

    public void setTownship(String township) {
        this.township = township;
    }

    public String getNeighborhood() {
        return neighborhood;
    }

    public void setNeighborhood(String neighborhood) {
        this.neighborhood = neighborhood;
    }

    public String getBuilding() {
        return building;
    }

    public void setBuilding(String building) {
        this.building = building;
    }

    public List<PoiItem> getPois() {
        return pois;
    }

    public void setPois(List<PoiItem> pois) {
        this.pois = pois;
    }

    public List<AoiItem> getAois() {
        return aois;
    }

    public void setAois(List<AoiItem> aois) {
        this.aois = aois;
    }
}
