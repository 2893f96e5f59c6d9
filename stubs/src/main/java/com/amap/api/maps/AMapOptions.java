// Stand-in for AMap 3D map SDK's AMapOptions (the SDK's jar needs native GL that cannot load on the JVM): options a map view is created with.
package com.amap.api.maps;

import com.amap.api.maps.model.CameraPosition;

/**
 * The initial camera of a map view.
 */
public class AMapOptions {
    private CameraPosition camera;

    public AMapOptions camera(CameraPosition camera) {
        this.camera = camera;
        return this;
    }

    public CameraPosition getCamera() {
        return camera;
    }
}
