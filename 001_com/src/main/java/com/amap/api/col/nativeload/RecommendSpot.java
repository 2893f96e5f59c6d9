/*
 * Carries one pickup spot across process or component boundaries as a Parcelable; writeToParcel
 * and the Parcel constructor must handle the same five fields in the same order, or every field
 * read after the first mismatch is wrong.
 */
package com.amap.api.col.nativeload;

import android.os.Parcel;
import android.os.Parcelable;

import com.amap.api.maps.model.LatLng;

import java.util.ArrayList;
import java.util.List;

/**
 * One pickup spot as the server gives it: name, position, distance from the request center in
 * meters, and the area and sub-areas it belongs to (empty when none).
 */
public class RecommendSpot implements Parcelable {
    /**
     * Android looks up this static CREATOR field to rebuild spots, and arrays of them, from a
     * Parcel.
     */
    public static final Creator<RecommendSpot> CREATOR = new Creator<RecommendSpot>() {
        public RecommendSpot createFromParcel(Parcel parcel) {
            return new RecommendSpot(parcel);
        }

        public RecommendSpot[] newArray(int size) {
            return new RecommendSpot[size];
        }
    };
    public String title;
    public LatLng location;
    public int distance;
    public String areaId;
    public List<String> subAreaIds = new ArrayList<String>();

    public RecommendSpot() {
    }

    /**
     * Reads in writeToParcel's order: title, location, distance, areaId, subAreaIds.
     */
    protected RecommendSpot(Parcel parcel) {
        this.title = parcel.readString();
        // Passing LatLng's class loader lets the parcel find the map library's class when
        // rebuilding the position.
        this.location = parcel.readParcelable(LatLng.class.getClassLoader());
        this.distance = parcel.readInt();
        this.areaId = parcel.readString();
        this.subAreaIds = parcel.createStringArrayList();
    }

    public int describeContents() {
        return 0;
    }

    public void writeToParcel(Parcel parcel, int flags) {
        parcel.writeString(this.title);
        parcel.writeParcelable(this.location, flags);
        parcel.writeInt(this.distance);
        parcel.writeString(this.areaId);
        parcel.writeStringList(this.subAreaIds);
    }
}
