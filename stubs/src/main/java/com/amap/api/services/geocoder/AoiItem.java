// Stand-in for AMap search SDK's AoiItem (the SDK is a client of AMap's servers, which cannot be had here): an area (campus, park, airport) a point lies in.
package com.amap.api.services.geocoder;

import android.os.Parcel;
import android.os.Parcelable;

import com.amap.api.services.core.LatLonPoint;

/**
 * An area of interest: name, id, adcode, centre and area in square metres.
 */
public class AoiItem implements Parcelable {
    public static final Parcelable.Creator<AoiItem> CREATOR = new Parcelable.Creator<AoiItem>() {
        @Override
        public AoiItem createFromParcel(Parcel in) {
            return new AoiItem(in.readString(), in.readString(), in.readString(),
                    in.<LatLonPoint>readParcelable(LatLonPoint.class.getClassLoader()), in.readFloat());
        }

        @Override
        public AoiItem[] newArray(int size) {
            return new AoiItem[size];
        }
    };

    private final String aoiId;
    private final String aoiName;
    private final String adCode;
    private final LatLonPoint aoiCenterPoint;
    private final float aoiArea;

    public AoiItem(String aoiId, String aoiName, String adCode, LatLonPoint aoiCenterPoint, float aoiArea) {
        this.aoiId = aoiId;
        this.aoiName = aoiName;
        this.adCode = adCode;
        this.aoiCenterPoint = aoiCenterPoint;
        this.aoiArea = aoiArea;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel out, int flags) {
        out.writeString(aoiId);
        out.writeString(aoiName);
        out.writeString(adCode);
        out.writeParcelable(aoiCenterPoint, flags);
        out.writeFloat(aoiArea);
    }

    public String getAoiId() {
        return aoiId;
    }

    public String getAoiName() {
        return aoiName;
    }

    public String getAdCode() {
        return adCode;
    }

    public LatLonPoint getAoiCenterPoint() {
        return aoiCenterPoint;
    }

    public Float getAoiArea() {
        return aoiArea;
    }
}
