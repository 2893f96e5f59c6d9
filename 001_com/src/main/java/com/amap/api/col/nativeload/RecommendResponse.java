/*
 * Holds the outcome of one recommendation call: the server's error code and message plus the
 * parsed result, which stays null unless the reply carried usable data. It is Parcelable so it can
 * travel in a Bundle.
 */
package com.amap.api.col.nativeload;

import android.os.Parcel;
import android.os.Parcelable;

public class RecommendResponse implements Parcelable {
    public static final Creator<RecommendResponse>
            CREATOR = new Creator<RecommendResponse>() {
        public RecommendResponse createFromParcel(Parcel parcel) {
            return new RecommendResponse(parcel);
        }

        public RecommendResponse[] newArray(int size) {
            return new RecommendResponse[size];
        }
    };
    public int errorCode;
    public String errorMessage;
    public RecommendResult result;

    public RecommendResponse() {
    }

    public int describeContents() {
        return 0;
    }

    /**
     * Field order here must match the Parcel constructor below.
     */
    public void writeToParcel(Parcel parcel, int i) {
        parcel.writeInt(this.errorCode);
        parcel.writeString(this.errorMessage);
        parcel.writeParcelable(this.result, i);
    }

    /**
     * result may be null here, since readParcelable gives back null when null was written.
     */
    public RecommendResponse(Parcel parcel) {
        this.errorCode = parcel.readInt();
        this.errorMessage = parcel.readString();
        this.result = (RecommendResult) parcel.readParcelable(RecommendResult.class.getClassLoader());
    }
}
