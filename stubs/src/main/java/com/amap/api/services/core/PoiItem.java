// Stand-in for AMap search SDK's PoiItem (the SDK is a client of AMap's servers, which cannot be had here): a place found by a search.
package com.amap.api.services.core;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * A point of interest: name, address, type, where it is and the district it lies in.
 */
public class PoiItem implements Parcelable {
    public static final Parcelable.Creator<PoiItem> CREATOR = new Parcelable.Creator<PoiItem>() {
        @Override
        public PoiItem createFromParcel(Parcel in) {
            PoiItem item = new PoiItem(in.readString(), in.<LatLonPoint>readParcelable(LatLonPoint.class.getClassLoader()),
                    in.readString(), in.readString());
            item.typeDes = in.readString();
            item.typeCode = in.readString();
            item.provinceName = in.readString();
            item.cityName = in.readString();
            item.cityCode = in.readString();
            item.adName = in.readString();
            item.adCode = in.readString();
            item.distance = in.readInt();
            item.enter = in.readParcelable(LatLonPoint.class.getClassLoader());
            item.exit = in.readParcelable(LatLonPoint.class.getClassLoader());
            return item;
        }

        @Override
        public PoiItem[] newArray(int size) {
            return new PoiItem[size];
        }
    };

    private final String poiId;
    private final LatLonPoint latLonPoint;
    private final String title;
    private final String snippet;
    private String typeDes = "";
    private String typeCode = "";
    private String provinceName = "";
    private String cityName = "";
    private String cityCode = "";
    private String adName = "";
    private String adCode = "";
    private int distance = -1;
    private LatLonPoint enter;
    private LatLonPoint exit;

    public PoiItem(String poiId, LatLonPoint latLonPoint, String title, String snippet) {
        this.poiId = poiId;
        this.latLonPoint = latLonPoint;
        this.title = title;
        this.snippet = snippet;
    }

    public String getPoiId() {
        return poiId;
    }

    public LatLonPoint getLatLonPoint() {
        return latLonPoint;
    }

    public String getTitle() {
        return title;
    }

    /** The address. */
    public String getSnippet() {
        return snippet;
    }

    public String getTypeDes() {
        return typeDes;
    }

    public void setTypeDes(String typeDes) {
        this.typeDes = typeDes;
    }

    public String getTypeCode() {
        return typeCode;
    }

    public void setTypeCode(String typeCode) {
        this.typeCode = typeCode;
    }

    public String getProvinceName() {
        return provinceName;
    }

    public void setProvinceName(String provinceName) {
        this.provinceName = provinceName;
    }

    public String getCityName() {
        return cityName;
    }

    public void setCityName(String cityName) {
        this.cityName = cityName;
    }

    public String getCityCode() {
        return cityCode;
    }

    public void setCityCode(String cityCode) {
        this.cityCode = cityCode;
    }

    public String getAdName() {
        return adName;
    }

    public void setAdName(String adName) {
        this.adName = adName;
    }

    public String getAdCode() {
        return adCode;
    }

    public void setAdCode(String adCode) {
        this.adCode = adCode;
    }

    /** Metres from the centre of an around search; -1 otherwise. */
    public int getDistance() {
        return distance;
    }

    public void setDistance(int distance) {
        this.distance = distance;
    }

    /** The entrance, or null when the place has none on record. */
    public LatLonPoint getEnter() {
        return enter;
    }

    public void setEnter(LatLonPoint enter) {
        this.enter = enter;
    }

    /** The exit, or null when the place has none on record. */
    public LatLonPoint getExit() {
        return exit;
    }

    public void setExit(LatLonPoint exit) {
        this.exit = exit;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel out, int flags) {
        out.writeString(poiId);
        out.writeParcelable(latLonPoint, flags);
        out.writeString(title);
        out.writeString(snippet);
        out.writeString(typeDes);
        out.writeString(typeCode);
        out.writeString(provinceName);
        out.writeString(cityName);
        out.writeString(cityCode);
        out.writeString(adName);
        out.writeString(adCode);
        out.writeInt(distance);
        out.writeParcelable(enter, flags);
        out.writeParcelable(exit, flags);
    }

    @Override
    public boolean equals(Object o) {
        return o instanceof PoiItem && poiId != null && poiId.equals(((PoiItem) o).poiId);
    }

    @Override
    public int hashCode() {
        return poiId != null ? poiId.hashCode() : 0;
    }

    @Override
    public String toString() {
        return title;
    }
}
