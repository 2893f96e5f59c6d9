/*
 * Carries the center point, search radius and result count of one recommendation request, and can
 * be stored in a Bundle or sent across processes as a Parcelable. The fields are set once in a
 * constructor and only read afterwards.
 */
package com.amap.api.col.nativeload;

import android.os.Parcel;
import android.os.Parcelable;

import com.amap.api.maps.model.LatLng;

public class RecommendRequestParams implements Parcelable, Cloneable {
    public static final Creator<RecommendRequestParams> CREATOR = new Creator<RecommendRequestParams>() {
        public RecommendRequestParams createFromParcel(Parcel parcel) {
            return new RecommendRequestParams(parcel);
        }

        public RecommendRequestParams[] newArray(int size) {
            return new RecommendRequestParams[size];
        }
    };
    private int count;
    private LatLng center;
    private int radius;

    /**
     * Stores the arguments as given, with no range check; a null center is caught later by
     * loadRecommendSpot before any request is made.
     */
    public RecommendRequestParams(LatLng center, int radius, int count) {
        this.radius = 500;
        this.count = 3;
        this.center = center;
        this.radius = radius;
        this.count = count;
    }

    public LatLng getCenter() {
        return this.center;
    }

    public int getRadius() {
        return this.radius;
    }

    public int getCount() {
        return this.count;
    }

    public int describeContents() {
        return 0;
    }

    /**
     * Writes center, radius, count in that order; the Parcel constructor reads them back in the
     * same order, so both must change together.
     */
    public void writeToParcel(Parcel parcel, int i) {
        parcel.writeParcelable(this.center, i);
        parcel.writeInt(this.radius);
        parcel.writeInt(this.count);
    }

    public RecommendRequestParams(Parcel parcel) {
        this.radius = 500;
        this.count = 3;
        this.center = (LatLng) parcel.readParcelable(LatLng.class.getClassLoader());
        this.radius = parcel.readInt();
        this.count = parcel.readInt();
    }
}
