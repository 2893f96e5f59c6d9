// Stand-in for AMap 3D map SDK's Polyline (the SDK's jar needs native GL that cannot load on the JVM): a line overlay kept in memory.
package com.amap.api.maps.model;

import com.amap.api.maps.utils.SpatialRelationUtil;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * A line through points; {@link #getNearestLatLng(LatLng)} gives the point of the line
 * nearest to another.
 */
public final class Polyline {
    private static final AtomicInteger NEXT_ID = new AtomicInteger();

    private final String id = "Polyline" + NEXT_ID.incrementAndGet();
    private final OverlayHost host;
    private final PolylineOptions options;
    private List<LatLng> points;
    private boolean removed;

    public Polyline(OverlayHost host, PolylineOptions options) {
        this.host = host;
        this.options = options;
        this.points = options.getPoints();
    }

    public String getId() {
        return id;
    }

    public PolylineOptions getOptions() {
        return options;
    }

    public void setPoints(List<LatLng> points) {
        this.points = points != null ? new ArrayList<>(points) : new ArrayList<LatLng>();
        options.setPoints(this.points);
        changed();
    }

    public List<LatLng> getPoints() {
        return new ArrayList<>(points);
    }

    /** The point of the line nearest to {@code point}, or null for an empty line. */
    public LatLng getNearestLatLng(LatLng point) {
        if (point == null || points.isEmpty()) {
            return null;
        }
        if (points.size() == 1) {
            return points.get(0);
        }
        return SpatialRelationUtil.calShortestDistancePoint(points, point).second;
    }

    public void setWidth(float width) {
        options.width(width);
        changed();
    }

    public float getWidth() {
        return options.getWidth();
    }

    public void setColor(int color) {
        options.color(color);
        changed();
    }

    public int getColor() {
        return options.getColor();
    }

    public void setZIndex(float zIndex) {
        options.zIndex(zIndex);
        changed();
    }

    public float getZIndex() {
        return options.getZIndex();
    }

    public void setVisible(boolean visible) {
        options.visible(visible);
        changed();
    }

    public boolean isVisible() {
        return options.isVisible();
    }

    public void setDottedLine(boolean dottedLine) {
        options.setDottedLine(dottedLine);
        changed();
    }

    public boolean isDottedLine() {
        return options.isDottedLine();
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
