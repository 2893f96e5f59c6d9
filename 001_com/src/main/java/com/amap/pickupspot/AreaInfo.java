package com.amap.pickupspot;

import com.amap.api.maps.model.LatLng;

/**
 * 上车点区域信息: an area where pickup is limited to its spots.
 */
public class AreaInfo {
    private final String id;
    private final String name;
    private final LatLng location;

    public AreaInfo(String id, String name, LatLng location) {
        this.id = id;
        this.name = name;
        this.location = location;
    }

    public String getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public LatLng getLocation() {
        return location;
    }
}
