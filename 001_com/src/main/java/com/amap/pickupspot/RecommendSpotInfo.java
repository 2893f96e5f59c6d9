package com.amap.pickupspot;

import com.amap.api.maps.model.LatLng;

/**
 * 推荐上车点信息: the name, position and distance in meters from the searched center.
 */
public class RecommendSpotInfo {
    public String title;
    public LatLng location;
    public double distance;

    public RecommendSpotInfo(String title, LatLng location, double distance) {
        this.title = title;
        this.location = location;
        this.distance = distance;
    }

    public String getTitle() {
        return title;
    }
}
