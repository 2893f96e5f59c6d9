// Stand-in for AMap 3D map SDK's Polygon (the SDK's jar needs native GL that cannot load on the JVM): a polygon overlay kept in memory.
package com.amap.api.maps.model;

import com.amap.api.maps.utils.SpatialRelationUtil;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * A filled polygon; {@link #contains(LatLng)} tests a point against its corners.
 */
public final class Polygon {
    private static final AtomicInteger NEXT_ID = new AtomicInteger();

    private final String id = "Polygon" + NEXT_ID.incrementAndGet();
    private final OverlayHost host;
    private List<LatLng> points;
    private float strokeWidth;
    private int strokeColor;
    private int fillColor;
    private float zIndex;
    private boolean visible;
    private boolean removed;

    /**
     * Unlike the AMap SDK, which has no OverlayHost type and creates polygons through the map's
     * addPolygon, this stub is built directly from a host and copied options; with a null host,
     * setters and remove only change fields and notify nothing.
     */
    public Polygon(OverlayHost host, PolygonOptions options) {
        this.host = host;
        this.points = options.getPoints();
        this.strokeWidth = options.getStrokeWidth();
        this.strokeColor = options.getStrokeColor();
        this.fillColor = options.getFillColor();
        this.zIndex = options.getZIndex();
        this.visible = options.isVisible();
    }

    public String getId() {
        return id;
    }

    public void setPoints(List<LatLng> points) {
        this.points = points != null ? new ArrayList<>(points) : new ArrayList<LatLng>();
        changed();
    }

    public List<LatLng> getPoints() {
        return new ArrayList<>(points);
    }

    public boolean contains(LatLng point) {
        return SpatialRelationUtil.isPolygonContainsPoint(points, point);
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
