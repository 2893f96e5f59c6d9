package com.amap.api.col.nativeload;

import android.os.Parcel;
import android.os.Parcelable;

import com.amap.api.maps.model.LatLng;

import java.util.ArrayList;
import java.util.List;

/**
 * An area where pickup is limited to its spots (a station, an airport): its outline and its
 * sub-areas.
 */
public class SpotArea implements Parcelable {
    public static final Creator<SpotArea> CREATOR = new Creator<SpotArea>() {
        public SpotArea createFromParcel(Parcel parcel) {
            return new SpotArea(parcel);
        }

        public SpotArea[] newArray(int size) {
            return new SpotArea[size];
        }
    };
    private String id;
    private String name;
    private LatLng location;
    private List<LatLng> shape;
    private List<SubArea> subAreas = new ArrayList<SubArea>();
    private List<RecommendSpot> spots = new ArrayList<RecommendSpot>();

    public SpotArea() {
    }

    protected SpotArea(Parcel parcel) {
        this.id = parcel.readString();
        this.name = parcel.readString();
        this.location = parcel.readParcelable(LatLng.class.getClassLoader());
        this.shape = parcel.createTypedArrayList(LatLng.CREATOR);
        this.subAreas = parcel.createTypedArrayList(SubArea.CREATOR);
        this.spots = parcel.createTypedArrayList(RecommendSpot.CREATOR);
        if (this.subAreas != null) {
            for (SubArea subArea : this.subAreas) {
                subArea.setParentArea(this);
            }
        }
    }

    public int describeContents() {
        return 0;
    }

    public void writeToParcel(Parcel parcel, int flags) {
        parcel.writeString(this.id);
        parcel.writeString(this.name);
        parcel.writeParcelable(this.location, flags);
        parcel.writeTypedList(this.shape);
        parcel.writeTypedList(this.subAreas);
        parcel.writeTypedList(this.spots);
    }

    /**
     * Links the spots of this area (same areaId) to it and to the sub-areas they name. A spot of
     * this area that names no sub-area serves the whole area, so it joins every sub-area. A null
     * list binds nothing.
     */
    public void bindSpots(List<RecommendSpot> allSpots) {
        spots = new ArrayList<RecommendSpot>();
        if (subAreas != null) {
            for (SubArea subArea : subAreas) {
                subArea.getSpots().clear();
            }
        }
        if (allSpots == null) {
            return;
        }
        for (RecommendSpot spot : allSpots) {
            if (spot == null || id == null || !id.equals(spot.areaId)) {
                continue;
            }
            spots.add(spot);
            if (subAreas == null) {
                continue;
            }
            for (SubArea subArea : subAreas) {
                boolean named = spot.subAreaIds != null && spot.subAreaIds.contains(subArea.getId());
                if (named || spot.subAreaIds == null || spot.subAreaIds.isEmpty()) {
                    subArea.getSpots().add(spot);
                }
            }
        }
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

    public LatLng getLocation() {
        return location;
    }

    public void setLocation(LatLng location) {
        this.location = location;
    }

    public List<LatLng> getShape() {
        return shape;
    }

    public void setShape(List<LatLng> shape) {
        this.shape = shape;
    }

    public List<SubArea> getSubAreas() {
        return subAreas;
    }

    public void setSubAreas(List<SubArea> subAreas) {
        this.subAreas = subAreas;
    }

    public List<RecommendSpot> getSpots() {
        return spots;
    }

    /**
     * Whether the point lies inside the outline (ray casting on longitude and latitude). An area
     * without an outline of at least three points contains nothing.
     */
    public boolean contains(LatLng point) {
        if (point == null || shape == null || shape.size() < 3) {
            return false;
        }
        boolean inside = false;
        for (int i = 0, j = shape.size() - 1; i < shape.size(); j = i++) {
            LatLng a = shape.get(i);
            LatLng b = shape.get(j);
            if ((a.latitude > point.latitude) != (b.latitude > point.latitude)
                    && point.longitude < (b.longitude - a.longitude) * (point.latitude - a.latitude)
                    / (b.latitude - a.latitude) + a.longitude) {
                inside = !inside;
            }
        }
        return inside;
    }
}
