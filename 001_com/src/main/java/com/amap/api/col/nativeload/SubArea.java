package com.amap.api.col.nativeload;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;
import java.util.List;

/**
 * A part of an area (e.g. one exit of a station) with the spots that serve it. SpotArea.bindSpots
 * fills the spots.
 */
public class SubArea implements Parcelable {
    public static final Creator<SubArea> CREATOR = new Creator<SubArea>() {
        public SubArea createFromParcel(Parcel parcel) {
            return new SubArea(parcel);
        }

        public SubArea[] newArray(int size) {
            return new SubArea[size];
        }
    };
    private String id;
    private String name;
    private SpotArea parentArea;
    private List<RecommendSpot> spots = new ArrayList<RecommendSpot>();

    public SubArea() {
    }

    /**
     * The parent is not parcelled; SpotArea sets it again when it reads its sub-areas.
     */
    protected SubArea(Parcel parcel) {
        this.id = parcel.readString();
        this.name = parcel.readString();
        this.spots = parcel.createTypedArrayList(RecommendSpot.CREATOR);
    }

    public int describeContents() {
        return 0;
    }

    public void writeToParcel(Parcel parcel, int flags) {
        parcel.writeString(this.id);
        parcel.writeString(this.name);
        parcel.writeTypedList(this.spots);
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public SpotArea getParentArea() {
        return parentArea;
    }

    public void setParentArea(SpotArea parentArea) {
        this.parentArea = parentArea;
    }

    public List<RecommendSpot> getSpots() {
        return spots;
    }
}
