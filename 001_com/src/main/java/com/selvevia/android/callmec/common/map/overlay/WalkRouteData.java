/*
 * Draws a walking path as a single dotted line. The line runs from the start point through each
 * step's points to the end point, and the first point of each non-empty step gets a node marker.
 * The start and end markers are added next, then onRouteDrawn is called, which subclasses supply
 * to act once drawing is done.
 */
package com.selvevia.android.callmec.common.map.overlay;

import android.content.Context;

import com.amap.api.maps.AMap;
import com.amap.api.maps.model.LatLng;
import com.amap.api.services.core.LatLonPoint;
import com.amap.api.services.route.WalkPath;
import com.amap.api.services.route.WalkStep;

import java.util.ArrayList;
import java.util.List;

/**
 * A walking route, drawn dotted. Subclasses hear when it has been drawn.
 */
public abstract class WalkRouteData extends DriverLocationInfo {
    private final WalkPath walkPath;

    public WalkRouteData(Context context, AMap map, WalkPath path, LatLonPoint start, LatLonPoint end) {
        super(context, map, start, end);
        this.walkPath = path;
    }

    public void setWalkNodeVisible(boolean visible) {
        setNodeIconVisible(visible);
    }

    /**
     * The start and end icons, in that order; 0 leaves that marker out.
     */
    public void setIconResIds(int[] resIds) {
        // A null or one-entry array changes neither icon.
        if (resIds == null || resIds.length < 2) return;
        setStartIconRes(resIds[0]);
        setEndIconRes(resIds[1]);
    }

    public void addWalkRoute() {
        if (walkPath == null || map == null) return;
        List<LatLng> points = new ArrayList<>();
        if (startPoint != null) points.add(startPoint);
        for (WalkStep step : walkPath.getSteps()) {
            List<LatLng> stepPoints = toLatLngs(step.getPolyline());
            if (stepPoints.isEmpty()) continue;
            addNodeMarker(stepPoints.get(0), 0);
            points.addAll(stepPoints);
        }
        if (endPoint != null) points.add(endPoint);
        // Fewer than two points gives no line, for example an empty path with only a start point.
        if (points.size() >= 2) {
            addLine(points, getRouteColor()).setDottedLine(true);
        }
        addStartAndEndMarkers();
        // Runs even when no line was drawn, but not when the path or map is null.
        onRouteDrawn();
    }

    protected abstract void onRouteDrawn();
}
