// Stand-in for AMap 3D map SDK's Circle (the SDK's jar needs native GL that cannot load on the JVM): a circle overlay kept in memory.
package com.amap.api.maps.model;

import com.amap.api.maps.AMapUtils;

import java.util.concurrent.atomic.AtomicInteger;

/**
 * A circle of a radius in metres around a centre.
 */
public final class Circle {
    private static final AtomicInteger NEXT_ID = new AtomicInteger();

    private final String id = "Circle" + NEXT_ID.incrementAndGet();
    private final OverlayHost host;
    private LatLng center;
    private double radius;
    private float strokeWidth;
    private int strokeColor;
    private int fillColor;
    private float zIndex;
    private boolean visible;
    private boolean removed;

    /**
     * Here a circle is built from a host, which hears of its changes and its removal, and from the
     * options. In the SDK an app gets circles from AMap.addCircle.
     */
    public Circle(OverlayHost host, CircleOptions options) {
        this.host = host;
        this.center = options.getCenter();
        this.radius = options.getRadius();
        this.strokeWidth = options.getStrokeWidth();
        this.strokeColor = options.getStrokeColor();
        this.fillColor = options.getFillColor();
        this.zIndex = options.getZIndex();
        this.visible = options.isVisible();
    }

    public String getId() {
        return id;
    }

    public void setCenter(LatLng center) {
        this.center = center;
        changed();
    }

    public LatLng getCenter() {
        return center;
    }

    public void setRadius(double radius) {
        this.radius = radius;
        changed();
    }

    public double getRadius() {
        return radius;
    }

    public void setStrokeWidth(float width) {
        this.strokeWidth = width;
        changed();
    }

    public float getStrokeWidth() {
        return strokeWidth;
    }

    public void setStrokeColor(int color) {
        this.strokeColor = color;
        changed();
    }

    public int getStrokeColor() {
        return strokeColor;
    }

    public void setFillColor(int color) {
        this.fillColor = color;
        changed();
    }

    public int getFillColor() {
        return fillColor;
    }

    public void setZIndex(float zIndex) {
        this.zIndex = zIndex;
        changed();
    }

    public float getZIndex() {
        return zIndex;
    }

    public void setVisible(boolean visible) {
        this.visible = visible;
        changed();
    }

    public boolean isVisible() {
        return visible;
    }

    /** Whether the point lies within the radius of the centre, on the sphere. */
    public boolean contains(LatLng point) {
        return center != null && point != null
                && AMapUtils.calculateLineDistance(center, point) <= radius;
    }

    public void remove() {
        if (!removed) {
            removed = true;
            if (host != null) {
                host.onRemoved(this);
            }
        }
    }

    public boolean isRemoved() {
        return removed;
    }

    private void changed() {
        if (host != null && !removed) {
            host.onChanged();
        }
    }
}
