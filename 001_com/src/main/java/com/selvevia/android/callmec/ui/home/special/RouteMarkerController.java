/*
 * Places start and end markers on an AMap map through MapOverlays and keeps both points so it can
 * later frame them together. showStartMarker and showEndMarker must both run before zoomToBounds,
 * which builds its bounds from the two stored points.
 */
package com.selvevia.android.callmec.ui.home.special;

import android.content.Context;

import com.amap.api.maps.AMap;
import com.amap.api.maps.model.LatLng;
import com.amap.api.maps.model.LatLngBounds;
import com.selvevia.android.callmec.ui.core.MapOverlays;

public class RouteMarkerController {

    private Context context;
    private AMap map;
    private MapOverlays overlayHelper;

    /**
     * These hold the last points passed to showStartMarker and showEndMarker. zoomToBounds reads
     * them rather than the markers.
     */
    private LatLng startPoint;
    private LatLng endPoint;

    public RouteMarkerController(Context context, AMap map) {
        this.context = context;
        this.map = map;
        overlayHelper = new MapOverlays(context, map);
    }

    public void showEndMarker(double latitude, double longitude, String title, String text) {
        endPoint = new LatLng(latitude, longitude);
        overlayHelper.showEndMarker(latitude, longitude, title, text);
    }

    public void showStartMarker(double latitude, double longitude, String title, String text) {
        startPoint = new LatLng(latitude, longitude);
        overlayHelper.showStartMarker(latitude, longitude, title, text);
    }

    /**
     * fromY is passed unchanged to MapOverlays.zoomToBounds.
     */
    public void zoomToBounds(int fromY) {
        LatLngBounds.Builder builder = LatLngBounds.builder();
        builder.include(startPoint);
        builder.include(endPoint);
        overlayHelper.zoomToBounds(builder, fromY);
    }
}
