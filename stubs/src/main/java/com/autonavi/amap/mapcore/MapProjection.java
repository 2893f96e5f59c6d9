// Stand-in for AMap 3D map SDK's MapProjection (the SDK's jar needs native GL that cannot load on the JVM): converts between longitude/latitude and the map's 20-level Web Mercator pixels.
package com.autonavi.amap.mapcore;

import com.amap.api.maps.model.LatLng;

/**
 * "Geo" points are Web Mercator pixels at zoom level 20 with 256-pixel tiles: the world is
 * 2^28 pixels wide, x grows to the east and y to the south.
 */
public class MapProjection {
    /** Width of the world in geo pixels. */
    public static final double WORLD = 268435456.0D;

    private static final double MAX_LAT = 85.0511287798D;

    public static void lonlat2Geo(double longitude, double latitude, IPoint point) {
        double lat = Math.max(-MAX_LAT, Math.min(MAX_LAT, latitude));
        double sin = Math.sin(Math.toRadians(lat));
        point.x = (int) Math.round((longitude + 180.0D) / 360.0D * WORLD);
        point.y = (int) Math.round((0.5D - Math.log((1 + sin) / (1 - sin)) / (4 * Math.PI)) * WORLD);
    }

    /** The longitude/latitude of a geo point. */
    public static LatLng geo2LatLng(double x, double y) {
        double lon = x / WORLD * 360.0D - 180.0D;
        double n = Math.PI - 2.0D * Math.PI * y / WORLD;
        double lat = Math.toDegrees(Math.atan(Math.sinh(n)));
        return new LatLng(lat, lon);
    }
}
