/*
 * Keeps every polyline and marker it adds to the AMap, so they can later be recoloured, shown or
 * hidden, framed by the camera and removed together. Subclasses convert their path with toLatLng
 * or toLatLngs, draw through addLine and addNodeMarker, then call addStartAndEndMarkers. The icon,
 * colour and visibility setters store a value for items drawn later and also apply it to items
 * already on the map. Start and end points may be null, which turns off the markers and camera
 * moves that need them.
 */
package com.selvevia.android.callmec.common.map.overlay;

import android.content.Context;
import android.graphics.Color;
import android.support.v4.content.ContextCompat;

import com.amap.api.maps.AMap;
import com.amap.api.maps.CameraUpdateFactory;
import com.amap.api.maps.model.BitmapDescriptorFactory;
import com.amap.api.maps.model.LatLng;
import com.amap.api.maps.model.LatLngBounds;
import com.amap.api.maps.model.Marker;
import com.amap.api.maps.model.MarkerOptions;
import com.amap.api.maps.model.Polyline;
import com.amap.api.maps.model.PolylineOptions;
import com.amap.api.services.core.LatLonPoint;

import java.util.ArrayList;
import java.util.List;

/**
 * A route drawn on the map: its lines, its start and end markers and the node markers along it.
 * The drive and walk routes extend it; the order screens read its lines to see how far the car
 * has left the route.
 */
public class DriverLocationInfo {
    protected final Context context;
    protected final AMap map;
    protected final LatLng startPoint;
    protected final LatLng endPoint;

    /**
     * Every line from addLine, in drawing order. getPolylines returns this list itself.
     */
    protected final List<Polyline> polylines = new ArrayList<>();
    /**
     * Node markers from addNodeMarker; setNodeIconVisible and removeFromMap walk them.
     */
    protected final List<Marker> nodeMarkers = new ArrayList<>();
    protected Marker startMarker;
    protected Marker endMarker;

    /**
     * Read whenever a marker is added, so the setting also holds for later markers.
     */
    protected boolean nodeIconVisible = true;
    protected boolean markersVisible = true;
    protected int startIconRes;
    protected int endIconRes;
    /**
     * A colour resource id; 0 keeps the default line colour.
     */
    protected int routeColorRes;
    /**
     * Width given to each new polyline. Changing it does not alter lines already drawn.
     */
    protected float routeWidth = 18f;

    public DriverLocationInfo(Context context, AMap map, LatLonPoint start, LatLonPoint end) {
        this.context = context;
        this.map = map;
        // Converted once; a null point stays null.
        this.startPoint = start == null ? null : new LatLng(start.getLatitude(), start.getLongitude());
        this.endPoint = end == null ? null : new LatLng(end.getLatitude(), end.getLongitude());
    }

    public List<Polyline> getPolylines() {
        return polylines;
    }

    public void setNodeIconVisible(boolean visible) {
        nodeIconVisible = visible;
        for (Marker marker : nodeMarkers) {
            marker.setVisible(visible);
        }
    }

    public void setMarkersVisible(boolean visible) {
        markersVisible = visible;
        if (startMarker != null) startMarker.setVisible(visible);
        if (endMarker != null) endMarker.setVisible(visible);
    }

    public void setStartIconRes(int resId) {
        startIconRes = resId;
        // 0 only stores the value, and the icon already shown stays.
        if (startMarker != null && resId != 0) startMarker.setIcon(BitmapDescriptorFactory.fromResource(resId));
    }

    public void setEndIconRes(int resId) {
        endIconRes = resId;
        if (endMarker != null && resId != 0) endMarker.setIcon(BitmapDescriptorFactory.fromResource(resId));
    }

    /**
     * Recolours the lines already drawn and those drawn later.
     */
    public void setRouteColor(int colorRes) {
        // The old colour's alpha, at least 1 so that the division below never divides by zero.
        int oldAlpha = Math.max(1, Color.alpha(getRouteColor()));
        routeColorRes = colorRes;
        int color = getRouteColor();
        for (Polyline polyline : polylines) {
            // Keeps each line's alpha in the same ratio to the route colour's alpha, capped at
            // 255. A line at alpha 176 drawn from an old colour of alpha 255 and recoloured to
            // alpha 255 keeps 255*176/255 = 176.
            int alpha = Math.min(255, Color.alpha(color) * Color.alpha(polyline.getColor()) / oldAlpha);
            polyline.setColor((alpha << 24) | (color & 0x00ffffff));
        }
    }

    protected int getRouteColor() {
        // With no resource set, a fixed opaque default colour is used.
        return routeColorRes == 0 ? 0xff3d6eff : ContextCompat.getColor(context, routeColorRes);
    }

    /**
     * Draws one line through points in the route colour and keeps it.
     */
    protected Polyline addLine(List<LatLng> points, int color) {
        // Needs a non-null map; the drawing methods check this before calling.
        Polyline polyline = map.addPolyline(new PolylineOptions().addAll(points).color(color).width(routeWidth));
        polylines.add(polyline);
        return polyline;
    }

    protected void addNodeMarker(LatLng position, int iconRes) {
        // New node markers take the current node visibility; iconRes 0 leaves the map's default
        // marker icon.
        MarkerOptions options = new MarkerOptions().position(position).visible(nodeIconVisible);
        if (iconRes != 0) options.icon(BitmapDescriptorFactory.fromResource(iconRes));
        nodeMarkers.add(map.addMarker(options));
    }

    /**
     * Start and end markers are added only where an icon is set.
     */
    protected void addStartAndEndMarkers() {
        if (startPoint != null && startIconRes != 0) {
            startMarker = map.addMarker(new MarkerOptions().position(startPoint)
                    .icon(BitmapDescriptorFactory.fromResource(startIconRes)).visible(markersVisible));
        }
        if (endPoint != null && endIconRes != 0) {
            endMarker = map.addMarker(new MarkerOptions().position(endPoint)
                    .icon(BitmapDescriptorFactory.fromResource(endIconRes)).visible(markersVisible));
        }
    }

    /**
     * Removes everything from the map and empties the lists and marker fields, so a second call
     * does nothing more.
     */
    public void removeFromMap() {
        for (Polyline polyline : polylines) {
            polyline.remove();
        }
        polylines.clear();
        for (Marker marker : nodeMarkers) {
            marker.remove();
        }
        nodeMarkers.clear();
        if (startMarker != null) {
            startMarker.remove();
            startMarker = null;
        }
        if (endMarker != null) {
            endMarker.remove();
            endMarker = null;
        }
    }

    /**
     * Covers both end points, the extra point when given, and every point of every drawn line.
     */
    protected LatLngBounds getBounds(LatLng extra) {
        LatLngBounds.Builder builder = LatLngBounds.builder();
        if (startPoint != null) builder.include(startPoint);
        if (endPoint != null) builder.include(endPoint);
        if (extra != null) builder.include(extra);
        for (Polyline polyline : polylines) {
            for (LatLng point : polyline.getPoints()) {
                builder.include(point);
            }
        }
        return builder.build();
    }

    /**
     * Moves the camera so the whole route shows.
     */
    public void zoomToSpan() {
        if (startPoint == null || endPoint == null || map == null) return;
        // A fixed padding of 100 pixels on all sides.
        map.moveCamera(CameraUpdateFactory.newLatLngBounds(getBounds(null), 100));
    }

    protected static LatLng toLatLng(LatLonPoint point) {
        return new LatLng(point.getLatitude(), point.getLongitude());
    }

    /**
     * Null gives an empty list, which the route drawers skip.
     */
    protected static List<LatLng> toLatLngs(List<LatLonPoint> points) {
        List<LatLng> list = new ArrayList<>();
        if (points != null) {
            for (LatLonPoint point : points) {
                list.add(toLatLng(point));
            }
        }
        return list;
    }
}
