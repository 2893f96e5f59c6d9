// Stand-in for AMap 3D map SDK's SpatialRelationUtil (the SDK's jar needs native GL that cannot load on the JVM): nearest points on lines and points in polygons.
package com.amap.api.maps.utils;

import android.util.Pair;

import com.amap.api.maps.AMapUtils;
import com.amap.api.maps.model.LatLng;

import java.util.List;

/**
 * Spatial tests. Each segment is treated as straight in a local equirectangular frame around
 * the query point (metres east and north), which is exact enough at street scale; distances
 * are then measured on the sphere.
 */
public class SpatialRelationUtil {
    public static final int A_CIRCLE_DEGREE = 360;
    public static final int A_HALF_CIRCLE_DEGREE = 180;
    public static final int MIN_POLYLINE_POINT_SIZE = 2;
    public static final int MIN_OFFSET_DEGREE = 50;

    /**
     * The point of the line nearest to {@code point}: first is the index of the segment's
     * start point, second the nearest point. Null when the line has fewer than two points.
     */
    public static Pair<Integer, LatLng> calShortestDistancePoint(List<LatLng> points, LatLng point) {
        if (points == null || point == null || points.size() < MIN_POLYLINE_POINT_SIZE) {
            return null;
        }
        double cos = Math.cos(Math.toRadians(point.latitude));
        int bestIndex = 0;
        LatLng best = null;
        double bestDistance = Double.MAX_VALUE;
        for (int i = 0; i < points.size() - 1; i++) {
            LatLng a = points.get(i);
            LatLng b = points.get(i + 1);
            if (a == null || b == null) {
                continue;
            }
            double ax = (a.longitude - point.longitude) * cos;
            double ay = a.latitude - point.latitude;
            double bx = (b.longitude - point.longitude) * cos;
            double by = b.latitude - point.latitude;
            double dx = bx - ax;
            double dy = by - ay;
            double len = dx * dx + dy * dy;
            double t = len == 0 ? 0 : Math.max(0, Math.min(1, -(ax * dx + ay * dy) / len));
            LatLng candidate = new LatLng(a.latitude + (b.latitude - a.latitude) * t,
                    a.longitude + (b.longitude - a.longitude) * t);
            double d = AMapUtils.calculateLineDistance(point, candidate);
            if (d < bestDistance) {
                bestDistance = d;
                best = candidate;
                bestIndex = i;
            }
        }
        return best == null ? null : new Pair<>(bestIndex, best);
    }

    /** Ray casting: whether the point is inside the polygon given by its corners. */
    public static boolean isPolygonContainsPoint(List<LatLng> polygon, LatLng point) {
        if (polygon == null || point == null || polygon.size() < 3) {
            return false;
        }
        boolean inside = false;
        for (int i = 0, j = polygon.size() - 1; i < polygon.size(); j = i++) {
            LatLng a = polygon.get(i);
            LatLng b = polygon.get(j);
            if ((a.latitude > point.latitude) != (b.latitude > point.latitude)) {
                double x = (b.longitude - a.longitude) * (point.latitude - a.latitude)
                        / (b.latitude - a.latitude) + a.longitude;
                if (point.longitude < x) {
                    inside = !inside;
                }
            }
        }
        return inside;
    }
}
