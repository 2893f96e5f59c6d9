// Stand-in for AMap 3D map SDK's CameraPosition (the SDK's jar needs native GL that cannot load on the JVM): where the map camera looks.
package com.amap.api.maps.model;

/**
 * Target, zoom, tilt and bearing of the camera.
 */
public final class CameraPosition {
    public final LatLng target;
    public final float zoom;
    public final float tilt;
    public final float bearing;

    public CameraPosition(LatLng target, float zoom, float tilt, float bearing) {
        this.target = target;
        this.zoom = zoom;
        this.tilt = Math.max(0f, Math.min(45f, tilt));
        this.bearing = ((bearing % 360f) + 360f) % 360f;
    }

    @Override
    public String toString() {
        return "target=" + target + ", zoom=" + zoom + ", tilt=" + tilt + ", bearing=" + bearing;
    }
}
