/*
 * Pairs a point with a reverse-geocoded address, the payload RecommendSpotManager hands to its
 * regeo callback. It is Parcelable, with both fields written and read in the same order.
 */
package com.amap.api.col.nativeload;

import android.os.Parcel;
import android.os.Parcelable;

import com.amap.api.maps.model.LatLng;
import com.amap.api.services.geocoder.RegeocodeAddress;

public class RegeoResult implements Parcelable {
    public static final Creator<RegeoResult>
            CREATOR = new Creator<RegeoResult>() {
        public RegeoResult createFromParcel(Parcel parcel) {
            return new RegeoResult(parcel);
        }

        public RegeoResult[] newArray(int size) {
            return new RegeoResult[size];
        }
    };
    private LatLng latLng;
    private RegeocodeAddress regeocodeAddress;

    public int describeContents() {
        return 0;
    }

    /**
     * Either argument may be null; writeToParcel then writes a null marker that the Parcel
     * constructor reads back as null.
     */
    public RegeoResult(LatLng latLng, RegeocodeAddress regeocodeAddress) {
        this.latLng = latLng;
        this.regeocodeAddress = regeocodeAddress;
    }

    public LatLng getLatLng() {
        return this.latLng;
    }

    public RegeocodeAddress getAddress() {
        return this.regeocodeAddress;
    }

    public void writeToParcel(Parcel parcel, int i) {
        parcel.writeParcelable(this.latLng, i);
        parcel.writeParcelable(this.regeocodeAddress, i);
    }

    /**
     * Each read uses its own type's class loader so the nested parcelables can be recreated.
     */
    protected RegeoResult(Parcel parcel) {
        this.latLng = (LatLng) parcel.readParcelable(LatLng.class.getClassLoader());
        this.regeocodeAddress = (RegeocodeAddress) parcel.readParcelable(RegeocodeAddress.class.getClassLoader());
    }
}
