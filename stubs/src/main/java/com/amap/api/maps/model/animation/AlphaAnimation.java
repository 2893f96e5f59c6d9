// Stand-in for AMap 3D map SDK's AlphaAnimation (the SDK's jar needs native GL that cannot load on the JVM): fades a marker.
package com.amap.api.maps.model.animation;

import com.amap.api.maps.model.Marker;

/**
 * Changes the marker's alpha from one value to another.
 */
public class AlphaAnimation extends Animation {
    private final float fromAlpha;
    private final float toAlpha;

    public AlphaAnimation(float fromAlpha, float toAlpha) {
        this.fromAlpha = fromAlpha;
        this.toAlpha = toAlpha;
    }

    @Override
    public void begin(Marker marker) {
        marker.setAlpha(fromAlpha);
    }

    @Override
    public void apply(Marker marker, long elapsed) {
        marker.setAlpha(fromAlpha + (toAlpha - fromAlpha) * fraction(elapsed));
    }
}
