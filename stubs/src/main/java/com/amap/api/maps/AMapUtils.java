// Stand-in for AMap 3D map SDK's AMapUtils (the SDK's jar needs native GL that cannot load on the JVM): distances on the sphere.
package com.amap.api.maps;

import com.amap.api.maps.model.LatLng;

/**
 * Geometry helpers on a sphere of the WGS-84 equatorial radius.
 */
public class AMapUtils {
    static final double EARTH_RADIUS = 6378137.0D;

    /** Great-circle distance in metres (haversine); 0 when either point is null. */
    public static float calculateLineDistance(LatLng from, LatLng to) {
        if (from == null || to == null) {
            return 0f;
        }
        double lat1 = Math.toRadians(from.latitude);
        double lat2 = Math.toRadians(to.latitude);
        double dLat = lat2 - lat1;
        double dLng = Math.toRadians(to.longitude - from.longitude);
        double h = Math.sin(dLat / 2) * Math.sin(dLat / 2)
                + Math.cos(lat1) * Math.cos(lat2) * Math.sin(dLng / 2) * Math.sin(dLng / 2);
        return (float) (2 * EARTH_RADIUS * Math.asin(Math.min(1.0D, Math.sqrt(h))));
    }
}
