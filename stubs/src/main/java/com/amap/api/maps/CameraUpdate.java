// Stand-in for AMap 3D map SDK's CameraUpdate (the SDK's jar needs native GL that cannot load on the JVM): a change of the camera, worked out against the map it is applied to.
package com.amap.api.maps;

import com.amap.api.maps.model.CameraPosition;

/**
 * Built by {@link CameraUpdateFactory}; gives the camera it leads to from the map's current
 * camera and view size.
 */
public final class CameraUpdate {
    interface Change {
        CameraPosition apply(AMap map, CameraPosition current);
    }

    private final Change change;

    CameraUpdate(Change change) {
        this.change = change;
    }

    CameraPosition apply(AMap map, CameraPosition current) {
        return change.apply(map, current);
    }
}
