/*
 * Draws a start-to-end route on an AMap map together with its start and end pins, plus one
 * separate point marker. Callers first store endpoints, titles, icon ids, padding and callbacks
 * through the setters, then call searchDriveRoute or searchWalkRoute. The route service answers
 * asynchronously; the listener builds a DriveRouteData or WalkRouteData from the first returned
 * path, draws the pins through refreshMarkers, frames the camera and reports to the matching
 * callback. clear takes drawn objects off the map, while reset only forgets stored settings and
 * references.
 */
package com.selvevia.android.callmec.ui.home.express;

import android.content.Context;
import android.graphics.Bitmap;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.amap.api.maps.AMap;
import com.amap.api.maps.model.BitmapDescriptorFactory;
import com.amap.api.maps.model.LatLng;
import com.amap.api.maps.model.Marker;
import com.amap.api.maps.model.MarkerOptions;
import com.amap.api.maps.model.Text;
import com.amap.api.services.core.AMapException;
import com.amap.api.services.core.LatLonPoint;
import com.amap.api.services.route.BusRouteResult;
import com.amap.api.services.route.DrivePath;
import com.amap.api.services.route.DriveRouteResult;
import com.amap.api.services.route.RideRouteResult;
import com.amap.api.services.route.RouteSearch;
import com.amap.api.services.route.WalkPath;
import com.amap.api.services.route.WalkRouteResult;
import com.selvevia.android.callmec.R;
import com.selvevia.android.callmec.common.map.overlay.DriveRouteData;
import com.selvevia.android.callmec.common.map.overlay.WalkRouteData;
import com.selvevia.android.callmec.data.api.beans.ScopeBean;
import com.selvevia.android.callmec.listener.DriveRouteCallback;
import com.selvevia.android.callmec.listener.WalkRouteCallback;
import com.selvevia.android.callmec.util.ImageUtils;
import com.selvevia.android.callmec.util.MapUtil;

import java.util.List;

public class RouteOverlayManager {
    private AMap                                   map;
    private Context                                context;
    private Marker                                 startMarker;
    private Marker                                 endMarker;
    private Text                                   startText;
    private Text                                   endText;
    private DriveRouteData                         driveRouteOverlay;
    private WalkRouteData                          walkRouteOverlay;
    private boolean                                scopesLoaded;
    private List<ScopeBean>                        scopes;
    private LatLonPoint                            startPoint;
    private LatLonPoint                            endPoint;
    /**
     * Pin icons: index 0 is the start pin, index 1 the end pin, and 0 means that pin is not drawn
     * (see getRouteType).
     */
    private int[]                                  iconResIds;
    private boolean                                trafficEnabled;
    /**
     * Any nonzero value turns on the drive overlay's route style; zero turns it off.
     */
    private int                                    routeStyle;
    private String                                 startTitle;
    private String                                 endTitle;
    /**
     * The one free-standing marker shared by showPointMarker, showTitledPointMarker and
     * showBitmapMarker; each of them removes the previous one before adding its own.
     */
    private Marker                                 pointMarker;
    /**
     * When false, refreshMarkers draws no start or end pin, but routes are still drawn.
     */
    private boolean                                overlayVisible = true;
    private DriveRouteCallback                     driveCallback;
    private WalkRouteCallback                      walkCallback;
    /**
     * Four values handed in this order to MapUtil.fitBounds after a route is drawn; when null, the
     * overlay's own zoomToSpan frames the camera instead.
     */
    private int[]                                  padding;

    public RouteOverlayManager(Context context, AMap map) {
        this.context = context;
        this.map = map;
    }

    /**
     * Builds a visible marker whose icon is a snapshot of the given view. Anchor (0.1, 0.5) puts
     * the coordinate 10% in from the view's left edge, at half its height.
     */
    private MarkerOptions createMarkerOptions(double latitude, double longitude, View view) {
        MarkerOptions mo = new MarkerOptions();
        mo.visible(true);
        mo.icon(BitmapDescriptorFactory.fromView(view));
        mo.anchor(0.1f, 0.5f);
        mo.position(new LatLng(latitude, longitude));
        return mo;
    }

    /**
     * Starts an asynchronous search between startPoint and endPoint, so both must be set first.
     * Mode 1 asks for a driving route, mode 2 for a walking route, and any other value sends no
     * query. Results arrive later in the listener below, which acts only on drive and walk
     * results.
     */
    private void searchRoute(final int mode) {
        RouteSearch.FromAndTo fromAndTo = new RouteSearch.FromAndTo(startPoint, endPoint);
        RouteSearch routeSearch = new RouteSearch(context);
        routeSearch.setRouteSearchListener(new RouteSearch.OnRouteSearchListener() {
            @Override
            public void onBusRouteSearched(BusRouteResult busRouteResult, int rCode) {

            }

            @Override
            public void onDriveRouteSearched(DriveRouteResult driveRouteResult, int rCode) {
                // A result counts only when the code is success and at least one path exists; only
                // the first path is drawn, and other paths are ignored.
                if (rCode == AMapException.CODE_AMAP_SUCCESS && driveRouteResult != null && driveRouteResult.getPaths() != null && driveRouteResult.getPaths().size() > 0) {
                    DrivePath drivePath = driveRouteResult.getPaths().get(0);
                    driveRouteOverlay = new DriveRouteData(context, map,
                            drivePath, driveRouteResult.getStartPos(), driveRouteResult.getTargetPos(), null);
                    driveRouteOverlay.setNodeIconVisible(false);
                    driveRouteOverlay.setThroughPointVisible(false);
                    // The start and end pins are placed before the route lines are added, and they
                    // are drawn whether or not the search succeeds.
                    refreshMarkers();
                    driveRouteOverlay.setTrafficEnabled(trafficEnabled);
                    driveRouteOverlay.setRouteStyleEnabled(routeStyle != 0);
                    driveRouteOverlay.removeFromMap();
                    driveRouteOverlay.addDriveRoute();
                    // With padding set, the camera is fitted to the two endpoints only, not to
                    // every point of the route; padding must then hold at least four values.
                    if (padding != null) {
                        MapUtil.fitBounds(map, MapUtil.toLatLng(startPoint),
                                MapUtil.toLatLng(endPoint), padding[0], padding[1], padding[2], padding[3]);
                    } else {
                        driveRouteOverlay.zoomToSpan();
                    }
                    if (driveCallback != null) {
                        driveCallback.onDriveRouteCalculated(driveRouteResult, driveRouteOverlay);
                    }
                } else {
                    // On failure the pins are still drawn, and the callback gets the raw result,
                    // possibly null, with a null overlay, so callers must check the overlay before
                    // using it.
                    refreshMarkers();
                    if (driveCallback != null) {
                        driveCallback.onDriveRouteCalculated(driveRouteResult, null);
                    }
                }
            }

            @Override
            public void onWalkRouteSearched(WalkRouteResult walkRouteResult, int rCode) {
                if (rCode == AMapException.CODE_AMAP_SUCCESS && walkRouteResult != null && walkRouteResult.getPaths() != null && walkRouteResult.getPaths().size() > 0) {
                    WalkPath walkPath = walkRouteResult.getPaths().get(0);
                    // onRouteDrawn gets an empty body, so nothing extra happens once the walk
                    // route is on the map.
                    walkRouteOverlay = new WalkRouteData(context, map, walkPath, walkRouteResult.getStartPos(), walkRouteResult.getTargetPos()) {
                        @Override
                        protected void onRouteDrawn() {

                        }
                    };
                    // Pins go on before the walk route is drawn, matching the drive branch.
                    refreshMarkers();
                    walkRouteOverlay.setWalkNodeVisible(true);
                    walkRouteOverlay.removeFromMap();
                    walkRouteOverlay.addWalkRoute();
                    if (padding != null) {
                        MapUtil.fitBounds(map, MapUtil.toLatLng(startPoint),
                                MapUtil.toLatLng(endPoint), padding[0], padding[1], padding[2], padding[3]);
                    } else {
                        walkRouteOverlay.zoomToSpan();
                    }
                    if (walkCallback != null) {
                        walkCallback.onWalkRouteCalculated(walkRouteResult, walkRouteOverlay);
                    }
                } else {
                    // Unlike the drive branch, a failed walk search draws no pins; the callback
                    // receives the result, possibly null, and a null overlay.
                    if (walkCallback != null) {
                        walkCallback.onWalkRouteCalculated(walkRouteResult, null);
                    }
                }
            }

            @Override
            public void onRideRouteSearched(RideRouteResult rideRouteResult, int rCode) {

            }
        });

        if (mode == 1) {
            RouteSearch.DriveRouteQuery query = new RouteSearch.DriveRouteQuery(fromAndTo, 2,
                    null, null, "");// 第一个参数表示路径规划的起点和终点，第二个参数表示驾车模式，第三个参数表示途经点，第四个参数表示避让区域，第五个参数表示避让道路
            routeSearch.calculateDriveRouteAsyn(query);// 异步路径规划驾车模式查询
        } else if (mode == 2) {
            RouteSearch.WalkRouteQuery query = new RouteSearch.WalkRouteQuery(fromAndTo);
            routeSearch.calculateWalkRouteAsyn(query);
        }
    }

    /**
     * 当前模式
     * - 1 -> 起点
     * - 2 -> 终点
     * - -1 -> 起点终点
     */
    private int getRouteType() {
        // Any array outside the documented cases returns 0, and refreshMarkers then draws no pin:
        // null, empty, both entries 0, or a negative entry. A non-empty array needs at least two
        // entries. Example: {positive id, 0} yields 1, so only the start pin is drawn.
        if (iconResIds != null) {
            if (iconResIds.length == 0) {
                return 0;
            }
            if (iconResIds[0] > 0 && iconResIds[1] == 0) {
                return 1;
            }
            if (iconResIds[0] == 0 && iconResIds[1] > 0) {
                return 2;
            }
            if (iconResIds[0] > 0 && iconResIds[1] > 0) {
                return -1;
            }
        }
        return 0;
    }

    private void checkScopes() {
        if (scopes != null && scopes.size() <= 0) {
        }
    }

    public LatLonPoint getStartPoint() {
        return startPoint;
    }

    public WalkRouteData getWalkRouteOverlay() {
        return walkRouteOverlay;
    }

    /**
     * Forgets endpoints, titles, icons, style, traffic flag and marker references without removing
     * anything from the map, so call clear first if drawn objects must go. The route overlays,
     * padding and the drive and walk callbacks are kept.
     */
    public void reset() {
        startMarker = null;
        endMarker = null;
        startText = null;
        endText = null;
        scopes = null;
        scopesLoaded = false;
        startPoint = null;
        endPoint = null;
        iconResIds = null;
        trafficEnabled = false;
        routeStyle = 0;
        startTitle = null;
        endTitle = null;
        pointMarker = null;
        overlayVisible = true;
    }

    public void setOverlayVisible(boolean overlayVisible) {
        this.overlayVisible = overlayVisible;
    }

    public void setEndPoint(LatLonPoint endPoint) {
        this.endPoint = endPoint;
    }

    public void setEndTitle(String endTitle) {
        this.endTitle = endTitle;
    }

    public void setIconResIds(int[] iconResIds) {
        this.iconResIds = iconResIds;
    }

    public void setRouteStyle(int routeStyle) {
        this.routeStyle = routeStyle;
    }

    public void setDriveCallback(DriveRouteCallback callback) {
        this.driveCallback = callback;
    }

    public void setWalkCallback(WalkRouteCallback callback) {
        this.walkCallback = callback;
    }

    public void setPadding(int[] padding) {
        this.padding = padding;
    }

    public void setStartPoint(LatLonPoint startPoint) {
        this.startPoint = startPoint;
    }

    public void setStartTitle(String startTitle) {
        this.startTitle = startTitle;
    }

    public void searchWalkRoute() {
        searchRoute(2);
    }

    /**
     * endPoint must be set, because it is read without a null check. This pin uses the text
     * layout, while the start pin uses the pin layout. The icon changes only when a second,
     * positive id exists, and the title only when it is non-empty; otherwise the layout's own
     * content stays. Each call adds a new marker and overwrites endMarker, so clear removes only
     * the latest one.
     */
    public void addEndMarker() {
        View view = LayoutInflater.from(context).inflate(R.layout.layout_custom_text, null);
        ImageView imageView = view.findViewById(R.id.image);

        if (iconResIds != null && iconResIds.length > 1 && iconResIds[1] > 0) {
            imageView.setImageResource(iconResIds[1]);
        }

        TextView textView = view.findViewById(R.id.title);
        if (!TextUtils.isEmpty(endTitle)) {
            textView.setText(endTitle);
        }

        MarkerOptions markerOptions = createMarkerOptions(endPoint.getLatitude(), endPoint.getLongitude(), view);
        endMarker = map.addMarker(markerOptions);
    }

    public void showPointMarker(double latitude, double longitude, int iconResId) {
        showTitledPointMarker(latitude, longitude, iconResId, null);
    }

    /**
     * A latitude or longitude at or below zero is treated as unset: nothing is drawn, and any
     * earlier point marker stays. So a point south of the equator or west of Greenwich is never
     * shown. An empty title hides the title view, leaving only the icon.
     */
    public void showTitledPointMarker(double latitude, double longitude, int imgIcon, String title) {
        if (latitude <= 0 || longitude <= 0) {
            return;
        }
        // The previous point marker leaves the map before the new one is added, so this manager
        // tracks at most one.
        if (pointMarker != null) {
            final Marker marker = pointMarker;
            marker.setVisible(false);
            marker.remove();
            pointMarker = null;
        }
        View view = LayoutInflater.from(context).inflate(R.layout.layout_custom_pin_text, null);
        ImageView imageView = view.findViewById(R.id.image);
        imageView.setImageResource(imgIcon);
        TextView textView = view.findViewById(R.id.title);
        if (!TextUtils.isEmpty(title)) {
            textView.setText(title);
        } else {
            textView.setVisibility(View.GONE);
        }
        MarkerOptions mo = createMarkerOptions(latitude, longitude, view);
        pointMarker = map.addMarker(mo);
    }

    /**
     * Unlike showTitledPointMarker, the coordinates are not checked here. The icon is built by
     * ImageUtils.createMarkerIcon, and anchor (1, 0.5) places the coordinate at the icon's right
     * edge, half-way down.
     */
    public void showBitmapMarker(double latitude, double longitude, Bitmap icon) {
        if (pointMarker != null) {
            final Marker marker = pointMarker;
            marker.setVisible(false);
            marker.remove();
            pointMarker = null;
        }
        MarkerOptions mo = new MarkerOptions();
        mo.visible(true);
        mo.icon(ImageUtils.createMarkerIcon(context, icon));
        mo.anchor(1, 0.5f);
        mo.position(new LatLng(latitude, longitude));
        pointMarker = map.addMarker(mo);
    }

    /**
     * Draws the pins chosen by getRouteType: -1 both, 1 start only, 2 end only, 0 none. Each call
     * adds fresh markers rather than updating existing ones. The route listener calls this method
     * itself, so callers need not call it after a search.
     */
    public void refreshMarkers() {
        if (!overlayVisible) {
            return;
        }
        int mode = getRouteType();
        switch (mode) {
            case -1:
                addStartMarker();
                addEndMarker();
                break;
            case 1:
                addStartMarker();
                break;
            case 2:
                addEndMarker();
                break;
        }
        if (scopesLoaded) {
            checkScopes();
        }
    }

    /**
     * Returns quietly when startPoint is null. The icon is replaced only when the array has two or
     * more entries and the first is positive; the title only when it is non-empty.
     */
    public void addStartMarker() {
        if (startPoint == null) {
            return;
        }

        View view = LayoutInflater.from(context).inflate(R.layout.layout_custom_pin_text, null);
        ImageView imageView = view.findViewById(R.id.image);

        if (iconResIds != null && iconResIds.length > 1 && iconResIds[0] > 0) {
            imageView.setImageResource(iconResIds[0]);
        }

        TextView textView = view.findViewById(R.id.title);
        if (!TextUtils.isEmpty(startTitle)) {
            textView.setText(startTitle);
        }

        MarkerOptions markerOptions = createMarkerOptions(startPoint.getLatitude(), startPoint.getLongitude(), view);
        startMarker = map.addMarker(markerOptions);
    }

    /**
     * Takes both routes and the tracked markers off the map, but the fields still point at them.
     * Start and end markers are removed only if currently visible, and the Text labels are only
     * hidden. Endpoints, titles and icons stay stored, so refreshMarkers or a new search can
     * redraw them.
     */
    public void clear() {
        if (driveRouteOverlay != null) {
            driveRouteOverlay.removeFromMap();
        }
        if (walkRouteOverlay != null) {
            walkRouteOverlay.removeFromMap();
        }
        if (startMarker != null && startMarker.isVisible()) {
            startMarker.setVisible(false);
            startMarker.remove();
        }
        if (endMarker != null && endMarker.isVisible()) {
            endMarker.setVisible(false);
            endMarker.remove();
        }
        if (startText != null && startText.isVisible()) {
            startText.setVisible(false);
        }
        if (endText != null && endText.isVisible()) {
            endText.setVisible(false);
        }
        if (pointMarker != null) {
            pointMarker.setVisible(false);
            pointMarker.remove();
        }
        scopes = null;
        scopesLoaded = false;
    }

    public void removePointMarker() {
        // Unlike clear, this also nulls the field, so later calls see no point marker.
        if (pointMarker != null) {
            pointMarker.setVisible(false);
            pointMarker.remove();
            pointMarker = null;
        }
    }

    /**
     * Removes the drawn route but keeps the overlay object, so getDriveRouteOverlay still returns
     * it.
     */
    public void clearDriveRoute() {
        if (driveRouteOverlay != null) {
            driveRouteOverlay.removeFromMap();
        }
    }

    /**
     * Same as clearDriveRoute, for the walking overlay.
     */
    public void clearWalkRoute() {
        if (walkRouteOverlay != null) {
            walkRouteOverlay.removeFromMap();
        }
    }

    public void searchDriveRoute() {
        searchRoute(1);
    }

    public DriveRouteData getDriveRouteOverlay() {
        return driveRouteOverlay;
    }
}
