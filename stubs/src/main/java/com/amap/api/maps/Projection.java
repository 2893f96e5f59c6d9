// Stand-in for AMap 3D map SDK's Projection (the SDK's jar needs native GL that cannot load on the JVM): converts between points on the earth and pixels of the map view.
package com.amap.api.maps;

import android.graphics.Point;

import com.amap.api.maps.model.CameraPosition;
import com.amap.api.maps.model.LatLng;

/**
 * Web Mercator with 256-pixel tiles at the camera's zoom: the camera target sits at the map's
 * centre pixel (the view's middle unless set with {@link AMap#setPointToCenter(int, int)}) and
 * the map is turned by the camera's bearing. A snapshot of the camera when it was taken.
 */
public class Projection {
    private static final double MAX_LAT = 85.0511287798D;

    private final CameraPosition camera;
    private final int centerX;
    private final int centerY;

    Projection(CameraPosition camera, int centerX, int centerY) {
        this.camera = camera;
        this.centerX = centerX;
        this.centerY = centerY;
    }

    static double worldSize(float zoom) {
        return 256.0D * Math.pow(2.0D, zoom);
    }

    /** Mercator x of a longitude, 0..1 from west to east. */
    static double mercatorX(double longitude) {
        return (longitude + 180.0D) / 360.0D;
    }

    /** Mercator y of a latitude, 0..1 from north to south. */
    static double mercatorY(double latitude) {
        double lat = Math.max(-MAX_LAT, Math.min(MAX_LAT, latitude));
        double sin = Math.sin(Math.toRadians(lat));
        return 0.5D - Math.log((1 + sin) / (1 - sin)) / (4 * Math.PI);
    }

    static LatLng fromMercator(double x, double y) {
        double lon = x * 360.0D - 180.0D;
        double lat = Math.toDegrees(Math.atan(Math.sinh(Math.PI * (1 - 2 * y))));
        return new LatLng(lat, lon);
    }

    public Point toScreenLocation(LatLng latLng) {
        double world = worldSize(camera.zoom);
        double dxWorld = mercatorX(latLng.longitude) - mercatorX(camera.target.longitude);
        if (dxWorld > 0.5) {
            dxWorld -= 1;
        } else if (dxWorld < -0.5) {
            dxWorld += 1;
        }
        double dx = dxWorld * world;
        double dy = (mercatorY(latLng.latitude) - mercatorY(camera.target.latitude)) * world;
        double angle = Math.toRadians(-camera.bearing);
        double sx = dx * Math.cos(angle) - dy * Math.sin(angle);
        double sy = dx * Math.sin(angle) + dy * Math.cos(angle);
        return new Point((int) Math.round(centerX + sx), (int) Math.round(centerY + sy));
    }

    public LatLng fromScreenLocation(Point point) {
        double sx = point.x - centerX;
        double sy = point.y - centerY;
        double angle = Math.toRadians(camera.bearing);
        double dx = sx * Math.cos(angle) - sy * Math.sin(angle);
        double dy = sx * Math.sin(angle) + sy * Math.cos(angle);
        double world = worldSize(camera.zoom);
        double x = mercatorX(camera.target.longitude) + dx / world;
        double y = mercatorY(camera.target.latitude) + dy / world;
        x = x - Math.floor(x);
        y = Math.max(0, Math.min(1, y));
        return fromMercator(x, y);
    }
}
