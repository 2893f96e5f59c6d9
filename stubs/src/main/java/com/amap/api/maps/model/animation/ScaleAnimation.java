// Stand-in for AMap 3D map SDK's ScaleAnimation (the SDK's jar needs native GL that cannot load on the JVM): scales a marker's icon.
package com.amap.api.maps.model.animation;

import com.amap.api.maps.model.Marker;

/**
 * Scales the marker's icon from one factor to another on each axis.
 */
public class ScaleAnimation extends Animation {
    private final float fromX;
    private final float toX;
    private final float fromY;
    private final float toY;

    public ScaleAnimation(float fromX, float toX, float fromY, float toY) {
        this.fromX = fromX;
        this.toX = toX;
        this.fromY = fromY;
        this.toY = toY;
    }

    @Override
    public void begin(Marker marker) {
        marker.setScale(fromX, fromY);
    }

    @Override
    public void apply(Marker marker, long elapsed) {
        float f = fraction(elapsed);
        marker.setScale(fromX + (toX - fromX) * f, fromY + (toY - fromY) * f);
    }
}
