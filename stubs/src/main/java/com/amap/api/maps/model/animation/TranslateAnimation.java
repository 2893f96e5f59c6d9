// Stand-in for AMap 3D map SDK's TranslateAnimation (the SDK's jar needs native GL that cannot load on the JVM): moves a marker to a point.
package com.amap.api.maps.model.animation;

import com.amap.api.maps.model.LatLng;
import com.amap.api.maps.model.Marker;

/**
 * Moves the marker in a straight line (in degrees) from where it is to the target.
 */
public class TranslateAnimation extends Animation {
    private final LatLng target;
    private LatLng from;

    public TranslateAnimation(LatLng target) {
        this.target = target;
    }

    @Override
    public void begin(Marker marker) {
        from = marker.getPosition();
    }

    @Override
    public void apply(Marker marker, long elapsed) {
        if (target == null) {
            return;
        }
        if (from == null) {
            marker.setPosition(target);
            return;
        }
        float f = fraction(elapsed);
        marker.setPosition(new LatLng(from.latitude + (target.latitude - from.latitude) * f,
                from.longitude + (target.longitude - from.longitude) * f));
    }
}
