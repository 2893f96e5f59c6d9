package com.selvevia.android.callmec.common.map.overlay;

import android.content.Context;

import com.amap.api.maps.AMap;
import com.amap.api.maps.CameraUpdateFactory;
import com.amap.api.maps.model.LatLng;
import com.amap.api.services.core.LatLonPoint;
import com.amap.api.services.route.DrivePath;
import com.amap.api.services.route.DriveStep;

import java.util.ArrayList;
import java.util.List;

/**
 * A driving route: one line per step of the path, a node marker at the start of each step and a
 * marker at each through point.
 */
public class DriveRouteData extends DriverLocationInfo {
    private final DrivePath drivePath;
    private final List<LatLonPoint> throughPoints;
    private boolean throughPointVisible = true;
    private boolean trafficEnabled;
    private boolean routeStyleEnabled;

    public DriveRouteData(Context context, AMap map, DrivePath path, LatLonPoint start, LatLonPoint end,
                          List<LatLonPoint> throughPoints) {
        super(context, map, start, end);
        this.drivePath = path;
        this.throughPoints = throughPoints == null ? new ArrayList<LatLonPoint>() : throughPoints;
    }

    public DrivePath getDrivePath() {
        return drivePath;
    }

    public void setThroughPointVisible(boolean visible) {
        throughPointVisible = visible;
    }

    public void setTrafficEnabled(boolean enabled) {
        trafficEnabled = enabled;
    }

    /**
     * The styled route is drawn wider than the plain one.
     */
    public void setRouteStyleEnabled(boolean enabled) {
        routeStyleEnabled = enabled;
        routeWidth = enabled ? 24f : 18f;
    }

    /**
     * Draws the path: the start, each step, then the end, so that the line has no gap between
     * steps. With traffic on, the line is drawn in the route colour made lighter, as the map's
     * traffic layer shows the jams beneath it.
     */
    public void addDriveRoute() {
        if (drivePath == null || map == null) return;
        int color = getRouteColor();
        if (trafficEnabled) {
            color = (color & 0x00ffffff) | 0xb0000000;
        }
        LatLng last = startPoint;
        for (DriveStep step : drivePath.getSteps()) {
            List<LatLng> points = toLatLngs(step.getPolyline());
            if (points.isEmpty()) continue;
            if (last != null) points.add(0, last);
            addLine(points, color);
            addNodeMarker(points.get(0), 0);
            last = points.get(points.size() - 1);
        }
        if (last != null && endPoint != null) {
            List<LatLng> tail = new ArrayList<>();
            tail.add(last);
            tail.add(endPoint);
            addLine(tail, color);
        }
        if (throughPointVisible) {
            for (LatLonPoint point : throughPoints) {
                addNodeMarker(toLatLng(point), 0);
            }
        }
        addStartAndEndMarkers();
    }

    /**
     * padding is left, right, top and bottom in pixels. The camera is fitted at once to the route
     * together with focus, e.g. the car's position.
     */
    public void setBoundsPadding(int[] padding, LatLng focus) {
        if (map == null || padding == null || padding.length < 4 || startPoint == null || endPoint == null) return;
        map.moveCamera(CameraUpdateFactory.newLatLngBoundsRect(getBounds(focus),
                padding[0], padding[1], padding[2], padding[3]));
    }
}
