// Stand-in helper, not part of AMap's API (the SDK's map needs native GL that cannot load on the JVM): what an overlay asks of the map stand-in that holds it.
package com.amap.api.maps.model;

import android.graphics.Point;
import android.view.View;

/**
 * Implemented by the map stand-in for the overlays it creates.
 */
public interface OverlayHost {
    /** Screen pixel of a point at the current camera. */
    Point toScreen(LatLng latLng);

    /** The point under a screen pixel at the current camera. */
    LatLng fromScreen(int x, int y);

    /** The info window view the map's adapter gives for a marker, or null. */
    View infoWindowFor(Marker marker);

    /** Called when an overlay was removed from the map. */
    void onRemoved(Object overlay);

    /** Called when an overlay changed how the map looks. */
    void onChanged();
}
