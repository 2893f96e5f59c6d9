package com.amap.pickupspot;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * 接机点区域样式: how an area is drawn on the map.
 */
public class AreaStyle implements Parcelable {
    private final int fillColor;
    private final int strokeColor;
    private final float strokeWidth;

    public AreaStyle(int fillColor, int strokeColor, float strokeWidth) {
        this.fillColor = fillColor;
        this.strokeColor = strokeColor;
        this.strokeWidth = strokeWidth;
    }

    protected AreaStyle(Parcel in) {
        this.fillColor = in.readInt();
        this.strokeColor = in.readInt();
        this.strokeWidth = in.readFloat();
    }

    public static final Creator<AreaStyle> CREATOR = new Creator<AreaStyle>() {
        public AreaStyle createFromParcel(Parcel source) {
            return new AreaStyle(source);
        }

        public AreaStyle[] newArray(int size) {
            return new AreaStyle[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(this.fillColor);
        dest.writeInt(this.strokeColor);
        dest.writeFloat(this.strokeWidth);
    }

    public int getFillColor() {
        return fillColor;
    }

    public int getStrokeColor() {
        return strokeColor;
    }

    public float getStrokeWidth() {
        return strokeWidth;
    }
}
