/*
 * Parsed data of a successful recommendation reply: the spot count, the spots, an adsorption flag
 * and optional areas, where either list may be null. It is Parcelable so the manager can hand it
 * through a Bundle to the main thread.
 */
package com.amap.api.col.nativeload;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.List;

public class RecommendResult implements Parcelable {
    public static final Creator<RecommendResult> CREATOR = new Creator<RecommendResult>() {
        public RecommendResult createFromParcel(Parcel parcel) {
            return new RecommendResult(parcel);
        }

        public RecommendResult[] newArray(int size) {
            return new RecommendResult[size];
        }
    };
    public int count;
    public List<RecommendSpot> spots;
    /**
     * Stays 0 unless the reply sets it.
     */
    public int isAdsorbed = 0;
    public List<SpotArea> areas;

    public RecommendResult() {
    }

    public int describeContents() {
        return 0;
    }

    /**
     * The order count, spots, isAdsorbed, areas must match the protected constructor.
     */
    public void writeToParcel(Parcel parcel, int i) {
        parcel.writeInt(this.count);
        parcel.writeTypedList(this.spots);
        parcel.writeInt(this.isAdsorbed);
        parcel.writeTypedList(this.areas);
    }

    protected RecommendResult(Parcel parcel) {
        this.count = parcel.readInt();
        this.spots = parcel.createTypedArrayList(RecommendSpot.CREATOR);
        this.isAdsorbed = parcel.readInt();
        this.areas = parcel.createTypedArrayList(SpotArea.CREATOR);
    }
}
