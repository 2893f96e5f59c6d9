/*
 * Draws one express order on an AMap map and keeps the map in step with the order's stage. A fixed
 * marker and an animated marker share a single info window view that shows either a running
 * chronometer or distance and time text. Every public stage method first clears the
 * RouteOverlayManager, then sets its start point, end point, titles and icons from the origin,
 * location and target fields, then starts a route search. That means the setters must run before
 * the stage methods. Drive route callbacks turn the first path's distance and duration into the
 * info window text. Sub-orders are drawn as markers, and with auto-planning they are queried one
 * at a time to find the nearest pickup, and only that route is drawn.
 */
package com.selvevia.android.callmec.ui.home.express;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.SystemClock;
import android.text.TextUtils;
import android.util.Pair;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Chronometer;
import android.widget.TextView;

import com.amap.api.maps.AMap;
import com.amap.api.maps.CameraUpdateFactory;
import com.amap.api.maps.UiSettings;
import com.amap.api.maps.model.BitmapDescriptorFactory;
import com.amap.api.maps.model.LatLng;
import com.amap.api.maps.model.Marker;
import com.amap.api.maps.model.MarkerOptions;
import com.amap.api.maps.model.MyLocationStyle;
import com.amap.api.maps.utils.SpatialRelationUtil;
import com.amap.api.services.core.LatLonPoint;
import com.amap.api.services.route.DrivePath;
import com.amap.api.services.route.DriveRouteResult;
import com.evriza.platform.api.callback.ResultBean;
import com.evriza.platform.config.callback.ResponseCallback;
import com.evriza.platform.util.BitmapUtils;
import com.evriza.platform.util.DateFormatUtil;
import com.evriza.platform.util.ResourceUtils;
import com.evriza.platform.util.StringUtils;
import com.selvevia.android.callmec.R;
import com.selvevia.android.callmec.common.map.overlay.DriveRouteData;
import com.selvevia.android.callmec.common.map.overlay.DriverLocationInfo;
import com.selvevia.android.callmec.consts.UserSession;
import com.selvevia.android.callmec.listener.DriveNavigationListener;
import com.selvevia.android.callmec.listener.DriveRouteCallback;
import com.selvevia.android.callmec.data.api.beans.OrderInfoBean;
import com.selvevia.android.callmec.data.api.beans.SubOrderBean;
import com.selvevia.android.callmec.data.info.LocationInfo;
import com.selvevia.android.callmec.data.info.SocketDriverInfo;
import com.selvevia.android.callmec.data.remote.SubOrderApi;
import com.selvevia.android.callmec.ui.home.online.CountdownHandler;
import com.selvevia.android.callmec.util.CommonUtils;
import com.selvevia.android.callmec.util.ContinuousSmoothMoveMarker;
import com.selvevia.android.callmec.util.DriveRouteHelper;
import com.selvevia.android.callmec.util.MapUtil;
import com.selvevia.android.callmec.util.MarkerLoadTask;
import com.selvevia.android.callmec.util.MarkerManager;
import com.selvevia.android.callmec.util.CallMeUtils;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * One instance is bound to one Context and AMap. The fields below are shared between the public
 * stage methods and asynchronous route callbacks, and each callback reads them when it fires, not
 * when it was registered.
 */
public class ExpressOrderMapController {
    private Context context;
    private AMap map;
    /**
     * Created last in the constructor. It owns the start and end points, the point markers and the
     * drive and walk overlays that every stage method rebuilds.
     */
    private RouteOverlayManager routeOverlayManager;
    /**
     * Animated marker that follows location updates. prepareMovingMarker replaces it whenever its
     * map marker is null or removed, for example after map.clear().
     */
    private ContinuousSmoothMoveMarker movingMarker;
    /**
     * Draggable marker whose info window carries infoView with the chronometer. It is hidden in
     * most stages and shown at locationPoint by showServingState.
     */
    private Marker marker;
    /**
     * A single inflated view returned as the info window for both marker and movingMarker. Text
     * set on feeText therefore shows under whichever marker has its window open.
     */
    private View infoView;
    private Chronometer elapsedTimer;
    private TextView feeText;
    private TextView elapsedLabel;
    /**
     * Cached id of marker, so the info window adapter can tell it apart from the animated marker
     * without holding a reference comparison.
     */
    private String markerId;

    /**
     * Used to centre the camera, as the drive destination for state 3 updates and as the walk
     * route end. Several stage methods dereference it, so it must be set before they run.
     */
    private LatLonPoint locationPoint;
    /**
     * Start of the pickup and sub-order routes, and the starting spot of the animated marker in
     * every stage method that places it.
     */
    private LatLonPoint originPoint;
    /**
     * Destination used by the pickup and completed routes and by the distance text for state 5
     * updates.
     */
    private LatLonPoint targetPoint;

    private String remark;
    private String carType;

    /**
     * Info window height in pixels, measured lazily. 0 means not measured yet.
     */
    private int infoHeight;

    /**
     * Set false when a stage method issues a drive search and true when its callback arrives.
     * While it is false, updateMovingRoute does not start another re-plan.
     */
    private boolean routeReady;
    
    private List<SubOrderBean> subOrders; // 接驾单列表
    /**
     * Consumed from the head by routeToNearestSubOrder, one element per finished drive query. When
     * it is empty the chain ends.
     */
    private List<SubOrderBean> pendingSubOrders; // 待规划的接驾单列表
    /**
     * Filled asynchronously as each MarkerLoadTask finishes, so it only holds markers that have
     * actually been added to the map.
     */
    private List<Marker> subOrderMarkers; // 接驾单在地图上的点标记列表
    
    private MarkerManager markerManager;
    private List<ContinuousSmoothMoveMarker> smoothMarkers;
    
    // 用于规划最短路径的变量
    private float minDistance; // 记录最小距离
    /**
     * Updated only inside drive query callbacks. Read when the pending list runs dry to pick which
     * route to draw.
     */
    private SubOrderBean nearestSubOrder; // 记录最短订单

    /**
     * Non-null only while a state 3 order with a start time is counting down. While set, it
     * decides whether info windows and the animated marker are shown.
     */
    private CountdownHandler orderTimer;

    /**
     * The order matters: the location style and UI settings are applied to the map first, then
     * createMarkers adds the markers, and only then is the overlay manager built.
     */
    public ExpressOrderMapController(Context context, AMap map) {
        this.context = context;
        this.map = map;
        setupLocationStyle();
        setupMapUi();
        createMarkers();

        routeOverlayManager = new RouteOverlayManager(this.context, this.map);
    }

    /**
     * Hides the windows of both markers before the completed view is drawn, so a stale chronometer
     * or distance text does not stay on screen.
     */
    private void clearInfoWindows() {
        if (marker != null) {
            marker.hideInfoWindow();
        }

        if (movingMarker != null && movingMarker.getMarker() != null) {
            movingMarker.getMarker().hideInfoWindow();
        }
    }

    private void initMovingMarker() {
        prepareMovingMarker(true);
    }

    /**
     * Builds a new animated marker when there is none or its map marker is gone, using the current
     * status icon. The visible flag only affects a marker that is reused: true forces it visible,
     * false leaves its visibility as it is.
     */
    private void prepareMovingMarker(boolean visible) {
        if (movingMarker == null || movingMarker.getMarker() == null || movingMarker.getMarker().isRemoved()) {
            movingMarker = new ContinuousSmoothMoveMarker(map);
            movingMarker.setIcon(BitmapDescriptorFactory
                    .fromBitmap(ResourceUtils.decodeResource(CommonUtils.getStatusIconRes())));
        } else if (visible) {
            movingMarker.setVisible(true);
        }
    }

    private void setupMapUi() {
        UiSettings settings = map.getUiSettings();
        settings.setMyLocationButtonEnabled(true);
        settings.setZoomPosition(1);
        // Centres the camera once the map has loaded. If locationPoint is still null at that
        // moment, centerOnLocation does nothing.
        map.setOnMapLoadedListener(new AMap.OnMapLoadedListener() {
            @Override
            public void onMapLoaded() {
                centerOnLocation();
            }
        });
        map.setInfoWindowAdapter(new AMap.InfoWindowAdapter() {
            public View getInfoWindow(Marker marker) {
                // While a countdown exists and reports it is not within half an hour, no custom
                // window is returned for any marker.
                if (orderTimer != null && !orderTimer.isWithinHalfHour()) {
                	return null;
                }

                String id = marker.getId();
                // For the fixed marker the chronometer is started before the shared view is
                // returned. The animated marker gets the same view without touching the
                // chronometer.
                if (TextUtils.equals(id, markerId)) {
                    if (!elapsedTimer.isActivated()) {
                        elapsedTimer.start();
                    }
                    return infoView;
                } else if (movingMarker != null
                        && movingMarker.getMarker() != null
                        && TextUtils.equals(id, movingMarker.getMarker().getId())) {

                    return infoView;
                }

                return null;
            }

            public View getInfoContents(Marker marker) {
                return null;
            }
        });
    }

    private void createMarkers() {
        // Inflated without a parent because the map, not a layout, hosts this view as an info
        // window.
        infoView = LayoutInflater.from(this.context).inflate(R.layout.view_express_elapsed, null);
        elapsedTimer = (Chronometer) infoView.findViewById(R.id.tv_express_elapsed);
        feeText = (TextView) infoView.findViewById(R.id.tv_express_fee);
        elapsedLabel = (TextView) infoView.findViewById(R.id.tv_express_eta);

        MarkerOptions markerOptions = new MarkerOptions();
        markerOptions.anchor(0.5f, 0.63f);
        markerOptions.draggable(true);
        markerOptions.icon(BitmapDescriptorFactory.fromResource(R.drawable.btn_driver));
        marker = map.addMarker(markerOptions);
        // The id is read right after addMarker so the adapter can match this marker later.
        markerId = marker.getId();
        // Keeps the fixed marker above the other markers added after it.
        marker.setToTop();

        initMovingMarker();
    }

    private void setupLocationStyle() {
        map.setMyLocationEnabled(false);
        MyLocationStyle style = new MyLocationStyle();
        // The my-location style refreshes every 2000 ms, and its accuracy circle is drawn
        // transparent so only the icon shows.
        style.interval(2000L);
        style.strokeColor(Color.TRANSPARENT);
        style.radiusFillColor(Color.TRANSPARENT);
        style.myLocationIcon(BitmapDescriptorFactory
                .fromResource(R.drawable.ic_my_location));
        style.myLocationType(5);
        style.showMyLocation(true);
        map.setMyLocationStyle(style);
    }

    private void showCurrentLocation() {
        showLocationMarker(null);
    }

    private void showLocationMarker(final LatLng target) {
        // A null target falls back to the session location. When neither exists, no point marker
        // is drawn.
        final LatLng point = resolveLocation(target);
        if (point == null) {
            return;
        }

        // Without user info there is no avatar to load, so the plain my-location icon is used.
        if (UserSession.getUserInfo() == null) {
            routeOverlayManager.showPointMarker(point.latitude, point.longitude, R.drawable.ic_my_location);
            return;
        }

        // The avatar loads asynchronously. On success it is scaled to a route_point_icon_size
        // square and cropped to a circle. On failure the plain icon is used instead, so one of the
        // two markers is drawn either way.
        ExpressUtils.loadImage(context, UserSession.getIconUrl(), new BitmapCallback() {
            @Override
            public void onFailed() {
                if (point != null) {
                    routeOverlayManager.showPointMarker(point.latitude, point.longitude, R.drawable.ic_my_location);
                }
            }

            @Override
            public void onBitmapLoaded(Bitmap bitmap) {
                if (point != null) {
                    int size = ResourceUtils
                            .getDimensionPixelSize(R.dimen.route_point_icon_size);
                    Bitmap scaled = BitmapUtils
                            .toCircle(BitmapUtils.scale(bitmap, size, size, false),
                                    false);
                    routeOverlayManager.showBitmapMarker(point.latitude, point.longitude, scaled);
                }
            }
        });
    }

    /**
     * 绘制接驾单距离自己最短路径
     */
    private void routeToNearestSubOrder(final SubOrderBean subOrder) {
        // Runs one drive query at a time. Each callback records the best distance, then starts the
        // query for the next pending order. Example: A is queried at 1200, so A becomes nearest.
        // Then B at 800 replaces it. Then C at 950 does not. The pending list is now empty, so B's
        // route is drawn.
        LatLonPoint endPoint = new LatLonPoint(subOrder.sLatitude, subOrder.sLongitude);
        DriveRouteHelper.queryDriveRoute(context, originPoint, endPoint, new DriveNavigationListener() {
            @Override
            public void onNavigationUpdate(DriveRouteResult result, float totalDistance, float remainingDistance,
                    long remainingDuration) {
                // The comparison is strict, so on equal distances the earlier queried order stays
                // nearest.
                if (remainingDistance < minDistance) {
                    minDistance = remainingDistance;
                    nearestSubOrder = subOrder;
                }

                // The next query is started only from inside this callback, which keeps the
                // queries in order. A query that never reports back stops the chain.
                if (pendingSubOrders != null && pendingSubOrders.size() > 0) {
                    SubOrderBean order = pendingSubOrders.remove(0);
                    routeToNearestSubOrder(order);
                } else {
                    // 显示出发到接驾单路线
                    showSubOrderRoute(nearestSubOrder);
                }
            }

            @Override
            public void onNavigationStart() {

            }
        });
    }

    private void showSubOrderRoute(SubOrderBean subOrder) {
        // Resetting and clearing first keeps an earlier route's points and polyline from mixing
        // into this one.
        routeOverlayManager.reset();
        routeOverlayManager.clearDriveRoute();

        routeOverlayManager.setStartPoint(originPoint);
        LatLonPoint endPoint = new LatLonPoint(subOrder.sLatitude, subOrder.sLongitude);
        routeOverlayManager.setEndPoint(endPoint);
        routeOverlayManager.searchDriveRoute();
    }

    /**
     * Animates the moving marker along the given points. With autoStart set it also opens the info
     * window and, for states 3 and 5, refreshes the distance text and re-plans the drive route
     * when the marker strays from it.
     */
    private void updateMovingRoute(final List<LatLng> points, boolean autoStart, final int state) {
        prepareMovingMarker(true);
        if (points != null && points.size() > 0) {
            // The animation path starts at the index returned for the first point, and that entry
            // is replaced by the first point itself. The list passed in must therefore allow
            // set().
            LatLng point = points.get(0);
            Pair<Integer, LatLng> positionPair = SpatialRelationUtil
                    .calShortestDistancePoint(points, point);

            if (positionPair != null) {
                points.set(positionPair.first, point);
                List<LatLng> subList = points
                        .subList(positionPair.first, points.size());
                // A single remaining point is jumped to directly instead of animated.
                if (subList.size() == 1) {
                    movingMarker.setPosition(subList.get(0));
                } else {
                    movingMarker.setPoints(subList);
                }

                // The same total duration is used for each run, whatever the length of the path.
                movingMarker.setTotalDuration(5);

                movingMarker.start();
                if (autoStart) {
                    Marker animMarker = movingMarker.getMarker();
                    if (animMarker != null) {
                        animMarker.showInfoWindow();
                    }

                    // State 3 measures from the newest point to locationPoint with the express
                    // format. State 5 measures to targetPoint with the plain format. Other states
                    // only show the window.
                    if (state == 3) {
                        // 计算最新位置到终点的距离和时间
                        LatLng lastPoint = points.get(points.size() - 1);
                        LatLonPoint startPoint = MapUtil.toLatLonPoint(lastPoint);
                        DriveRouteHelper.queryDriveRoute(context, startPoint, locationPoint,
                                new DriveNavigationListener() {
                                    @Override
                                    public void onNavigationUpdate(DriveRouteResult result, float totalDistance,
                                            float remainingDistance, long remainingDuration) {
                                        CharSequence feeInfo = StringUtils.fromHtmlFormat(R.string.format_express_distance,
                                                CallMeUtils.formatDistance(remainingDistance),
                                                CallMeUtils.toMinutesRoundUp(((int)remainingDuration)) + "分钟");
                                        showFeeText(feeInfo);
                                    }

                                    @Override
                                    public void onNavigationStart() {

                                    }
                                });

                        // 重新绘制行车路线
                        DriverLocationInfo overlay = routeOverlayManager.getDriveRouteOverlay();
                        // Re-plans only when a drive overlay exists, the newest point lies beyond
                        // 30 from its polylines, and the previous search has finished.
                        if ((overlay != null) && ExpressUtils.isBeyondDistance(overlay.getPolylines(), lastPoint, 30) && routeReady) {
                            routeOverlayManager.clearDriveRoute();
                            routeOverlayManager.setOverlayVisible(false);

                            routeOverlayManager.setStartPoint(MapUtil.toLatLonPoint(lastPoint));
                            routeOverlayManager.setEndPoint(locationPoint);
                            routeOverlayManager.searchDriveRoute();
                        }
                    } else if (state == 5) {
                        // 计算最新位置到终点的距离和时间
                        LatLng lastPoint = points.get(points.size() - 1);
                        LatLonPoint startPoint = MapUtil.toLatLonPoint(lastPoint);
                        DriveRouteHelper.queryDriveRoute(context, startPoint, targetPoint,
                                new DriveNavigationListener() {
                                    @Override
                                    public void onNavigationUpdate(DriveRouteResult result, float totalDistance,
                                            float remainingDistance, long remainingDuration) {
                                        CharSequence feeInfo = StringUtils.fromHtmlFormat(R.string.format_distance,
                                                CallMeUtils.formatDistance(remainingDistance),
                                                CallMeUtils.toMinutesRoundUp(((int)remainingDuration)) + "分钟");
                                        showFeeText(feeInfo);
                                    }

                                    @Override
                                    public void onNavigationStart() {

                                    }
                                });

                        // 重新绘制行车路线
                        DriverLocationInfo overlay = routeOverlayManager.getDriveRouteOverlay();
                        if ((overlay != null) && ExpressUtils.isBeyondDistance(overlay.getPolylines(), lastPoint, 30) && routeReady) {
                            routeOverlayManager.clearDriveRoute();
                            routeOverlayManager.setOverlayVisible(false);

                            routeOverlayManager.setStartPoint(MapUtil.toLatLonPoint(lastPoint));
                            routeOverlayManager.setEndPoint(targetPoint);
                            routeOverlayManager.searchDriveRoute();
                        }
                    }
                }

                // With a countdown running, the marker shows only within the half hour. With no
                // countdown, it always shows.
                if (orderTimer != null) {
                    movingMarker.setVisible(orderTimer.isWithinHalfHour());
                } else {
                    movingMarker.setVisible(true);
                }
            }
        }
    }

    private LatLng resolveLocation(LatLng target) {
        if (target == null) {
            LocationInfo info = UserSession.location;
            if (info == null) {
                return null;
            }

            // Latitude is read through the getter and longitude straight from the field of the
            // session location.
            target = new LatLng(info.getLatitude(), info.longitude);
        }
        return target;
    }

    public void centerOnLocation() {
        if (locationPoint == null) {
            return;
        }

        LatLng center = new LatLng(locationPoint.getLatitude(), locationPoint.getLongitude());
        // The camera zooms three levels below the map maximum. For example, a maximum of 20 gives
        // 17.
        map.moveCamera(CameraUpdateFactory.newLatLngZoom(center, map.getMaxZoomLevel() - 3));
    }

    /**
     * Draws the route from the origin (or locationPoint when the origin is not valid) to the
     * target. The info window shows distance and time instead of the timer. locationPoint must be
     * non-null because it is dereferenced below.
     */
    public void showPickupState() {
        elapsedTimer.setVisibility(View.GONE);
        elapsedLabel.setVisibility(View.GONE);

        map.setMyLocationEnabled(false);
        marker.setVisible(false);

        routeOverlayManager.removePointMarker();
        routeOverlayManager.clear();
        routeOverlayManager.reset();
        routeOverlayManager.setOverlayVisible(false);

        if (MapUtil.isValidPoint(originPoint)) {
            routeOverlayManager.setStartPoint(originPoint);
        } else {
            routeOverlayManager.setStartPoint(locationPoint);
        }

        // 目的地
        routeOverlayManager.setEndPoint(targetPoint);
        // Reset here so updateMovingRoute will not re-plan until this stage's search has reported
        // back.
        routeReady = false;

        routeOverlayManager.setStartTitle(carType);
        routeOverlayManager.setEndTitle(remark);
        routeOverlayManager.setIconResIds(new int[] { R.drawable.end, R.drawable.start });

        // A titled marker with the car type is placed at locationPoint, in addition to the route's
        // own end marker.
        routeOverlayManager.showTitledPointMarker(locationPoint.getLatitude(),
                locationPoint.getLongitude(), R.drawable.end, carType);
        routeOverlayManager.addEndMarker();

        routeOverlayManager.setDriveCallback(new DriveRouteCallback() {

            @Override
            public void onDriveRouteCalculated(DriveRouteResult result, DriveRouteData driveData) {
                routeReady = true;
                if (result == null) {
                    return;
                }

                List<DrivePath> routes = result.getPaths();
                if ((routes == null) || routes.size() <= 0) {
                    return;
                }

                DrivePath route = routes.get(0);
                float distance = route.getDistance();

                int duration = (int) route.getDuration();

                CharSequence feeInfo = StringUtils.fromHtmlFormat(R.string.format_distance,
                        CallMeUtils.formatDistance(distance),
                        CallMeUtils.toMinutesRoundUp(duration) + "分钟");
                showFeeText(feeInfo);
            }
        });

        // State 0 puts the animated marker at the origin without a distance query. The callback
        // above is registered before the search below, so its result is caught.
        updateMovingRoute(Arrays.asList(MapUtil.toLatLng(originPoint)), true, 0);

        routeOverlayManager.searchDriveRoute();
    }

    public void showServingState(OrderInfoBean orderInfo, boolean updateTimer) {
        // With no order, or when a restart is asked for, the chronometer counts from zero.
        // Otherwise its base is moved back by the seconds since the order was created. Example: an
        // order created 90 s ago reads 01:30 at once.
        if ((orderInfo == null) || updateTimer) {
            elapsedTimer.setBase(SystemClock.elapsedRealtime());
        } else {
            // Whole seconds are used, so up to 999 ms of the creation offset is dropped.
            long elapsed = (System.currentTimeMillis() - orderInfo.createDateMills) / 1000;
            elapsedTimer.setBase(SystemClock.elapsedRealtime() - (elapsed * 1000));
        }

        routeOverlayManager.clear();
        routeOverlayManager.reset();

        elapsedTimer.setVisibility(View.VISIBLE);
        elapsedLabel.setVisibility(View.VISIBLE);

        // The fixed marker is moved to locationPoint and its window opened. That goes through the
        // info window adapter, which starts the chronometer.
        showCurrentLocation();

        LatLng target = new LatLng(locationPoint.getLatitude(), locationPoint.getLongitude());
        marker.setVisible(true);
        marker.setPosition(target);
        marker.showInfoWindow();
    }

    /**
     * Repeats the overlay steps of showPickupState but leaves the chronometer views, the
     * my-location layer and the fixed marker as they are. It returns early when the overlay
     * manager is null.
     */
    public void restorePickupState() {
        if (routeOverlayManager == null) {
            return;
        }

        routeOverlayManager.removePointMarker();
        routeOverlayManager.clear();
        routeOverlayManager.reset();
        routeOverlayManager.setOverlayVisible(false);

        if (MapUtil.isValidPoint(originPoint)) {
            routeOverlayManager.setStartPoint(originPoint);
        } else {
            routeOverlayManager.setStartPoint(locationPoint);
        }

        // 目的地
        routeOverlayManager.setEndPoint(targetPoint);
        routeReady = false;

        routeOverlayManager.setStartTitle(carType);
        routeOverlayManager.setEndTitle(remark);
        routeOverlayManager.setIconResIds(new int[] { R.drawable.end, R.drawable.start });

        routeOverlayManager.showTitledPointMarker(locationPoint.getLatitude(),
                locationPoint.getLongitude(), R.drawable.end, carType);
        routeOverlayManager.addEndMarker();

        routeOverlayManager.setDriveCallback(new DriveRouteCallback() {

            // Same handling as the pickup callback: the first path's distance and rounded-up
            // minutes become the info window text.
            @Override
            public void onDriveRouteCalculated(DriveRouteResult result, DriveRouteData driveData) {
                routeReady = true;
                if (result == null) {
                    return;
                }

                List<DrivePath> routes = result.getPaths();
                if ((routes == null) || routes.size() <= 0) {
                    return;
                }

                DrivePath route = routes.get(0);
                float distance = route.getDistance();

                int duration = (int) route.getDuration();

                CharSequence feeInfo = StringUtils.fromHtmlFormat(R.string.format_distance,
                        CallMeUtils.formatDistance(distance),
                        CallMeUtils.toMinutesRoundUp(duration) + "分钟");
                showFeeText(feeInfo);
            }
        });

        updateMovingRoute(Arrays.asList(MapUtil.toLatLng(originPoint)), true, 0);

        routeOverlayManager.searchDriveRoute();
    }

    public void setOriginPoint(LatLonPoint point) {
        // Only stored. Stage methods read it when they run, so later changes affect only the stage
        // calls that come after.
        originPoint = point;
    }

    public void setRemark(String remark) {
        this.remark = remark;
    }

    public void setTargetPoint(LatLonPoint point) {
        targetPoint = point;
    }

    public void showFeeText(CharSequence text) {
        // Hides the chronometer views so the fee text is what the shared window shows. feeText's
        // own visibility is not changed.
        elapsedTimer.setVisibility(View.GONE);
        elapsedLabel.setVisibility(View.GONE);
        feeText.setText(text);
    }

    /**
     * Adds the info window height to element 1 of the caller's array, then passes it on. Example:
     * {0,100,0,0} with a height of 60 becomes {0,160,0,0}. The caller's array itself is changed.
     */
    public void applyInfoWindowPadding(int[] padding) {
        if (routeOverlayManager != null) {
            // Measured only once, and only while the view is visible. Until then 0 is added.
            if ((infoHeight == 0) && (infoView != null) && (infoView.getVisibility() == View.VISIBLE)) {
                infoView.measure(0, 0);
                infoHeight = infoView.getMeasuredHeight();
            }

            padding[1] += infoHeight;
            routeOverlayManager.setPadding(padding);
        }
    }

    /**
     * For states 3, -4, 4 and 5 it builds a path from the marker's current valid position to the
     * new point and animates along it. For any other state the animated marker is hidden. Null
     * points are ignored.
     */
    public void updateMovingMarker(LatLng point, int orderState) {
        if (point == null) {
            return;
        }

        // 更新位移路线
        if ((orderState == 3)
                || (orderState == -4)
                || (orderState == 4)
                || (orderState == 5)) {
            prepareMovingMarker(orderState != 3);

            List<LatLng> points = new ArrayList<LatLng>();
            // With no valid current position the path is just the new point, so updateMovingRoute
            // jumps straight to it.
            if ((movingMarker != null) && (movingMarker.getPosition() != null) &&
                    MapUtil.isValidLatLng(movingMarker.getPosition())) {
                points.add(movingMarker.getPosition());
            }
            points.add(point);

            if (points.size() > 0) {
                updateMovingRoute(points, true, orderState);
            }
        } else if (movingMarker != null) {
            movingMarker.setVisible(false);
        }
    }

    public void setCarType(String carType) {
        this.carType = carType;
    }

    public void setLocationPoint(LatLonPoint point) {
        locationPoint = point;
    }

    /**
     * Draws the finished trip from locationPoint to targetPoint as a grey drive route. No new
     * drive callback is set here, and the padding is applied before the search starts.
     */
    public void showCompletedState(int[] viewPadding) {
        clearInfoWindows();
        elapsedTimer.setVisibility(View.GONE);
        elapsedLabel.setVisibility(View.GONE);

        map.setMyLocationEnabled(false);
        marker.setVisible(false);

        routeOverlayManager.removePointMarker();
        routeOverlayManager.clear();
        routeOverlayManager.clearDriveRoute();
        routeOverlayManager.reset();

        routeOverlayManager.setStartPoint(locationPoint);
        routeOverlayManager.setEndPoint(targetPoint);

        routeOverlayManager.setStartTitle(carType);
        routeOverlayManager.setEndTitle(remark);
        routeOverlayManager.setIconResIds(new int[] { R.drawable.end, R.drawable.start });
        // #999999 is a mid grey, which sets the finished route apart from the live routes.
        routeOverlayManager.setRouteStyle(Color.parseColor("#999999"));
        applyInfoWindowPadding(viewPadding);

        routeOverlayManager.searchDriveRoute();
    }

    /**
     * Moves the point marker to where the marker was dropped. A walk route is re-planned to
     * locationPoint only if one exists and the drop lies beyond 10 from its polylines.
     */
    public void onMarkerDragged(LatLng target) {
        routeOverlayManager.removePointMarker();
        showLocationMarker(target);
        // 位置偏离较远时重新规划路线
        DriverLocationInfo overlay = routeOverlayManager.getWalkRouteOverlay();
        if ((overlay != null) && ExpressUtils.isBeyondDistance(overlay.getPolylines(), target, 10)) {
            routeOverlayManager.clearWalkRoute();
            routeOverlayManager.setOverlayVisible(false);
            routeOverlayManager.setStartPoint(MapUtil.toLatLonPoint(target));
            routeOverlayManager.setEndPoint(locationPoint);
            routeOverlayManager.searchWalkRoute();
        }
    }

    /**
     * Draws the drive route from the origin to locationPoint and a walk route. For a state 3 order
     * with a start time, the drive search and marker placement wait until the countdown reports
     * entry. orderInfo must be non-null.
     */
    public void showOrderState(OrderInfoBean orderInfo) {
        elapsedTimer.setVisibility(View.GONE);
        elapsedLabel.setVisibility(View.GONE);

        map.setMyLocationEnabled(false);
        marker.setVisible(false);

        routeOverlayManager.clear();
        routeOverlayManager.reset();
        routeReady = false;

        showCurrentLocation();

        routeOverlayManager.setStartPoint(originPoint);
        // 目的地
        routeOverlayManager.setEndPoint(locationPoint);

        routeOverlayManager.setEndTitle(carType);

        // Element 0 is 0, so no icon is given for the start. The end uses the end drawable.
        routeOverlayManager.setIconResIds(new int[] { 0, R.drawable.end });

        routeOverlayManager.setDriveCallback(new DriveRouteCallback() {

            @Override
            public void onDriveRouteCalculated(DriveRouteResult result, DriveRouteData driveData) {
                routeReady = true;
                if (result == null) {
                    return;
                }

                List<DrivePath> routes = result.getPaths();
                if ((routes == null) || routes.size() <= 0) {
                    return;
                }

                DrivePath route = routes.get(0);
                float distance = route.getDistance();

                int duration = (int) route.getDuration();

                CharSequence feeInfo = StringUtils.fromHtmlFormat(R.string.format_express_distance,
                        CallMeUtils.formatDistance(distance),
                        CallMeUtils.toMinutesRoundUp(duration) + "分钟");
                showFeeText(feeInfo);
            }
        });

        if ((orderInfo.state == 3) && !TextUtils.isEmpty(orderInfo.dateFrom)) {
            // dateFrom is parsed with minute precision in the pattern yyyy-MM-dd HH:mm.
            long orderStartTime = DateFormatUtil.parseToMillis(orderInfo.dateFrom, "yyyy-MM-dd HH:mm");

            // The handler is reused when it already exists, so repeated calls only move its
            // deadline instead of stacking timers.
            if (orderTimer == null) {
                orderTimer = new CountdownHandler(orderInfo.ts, orderStartTime) {

                    @Override
                    public void onTimeStateChanged(boolean goIn) {
                        // On entry the deferred drive search and marker placement run once.
                        // cancelCountdown then nulls orderTimer, so windows and the marker stop
                        // being gated.
                        if (goIn) {
                            routeOverlayManager.searchDriveRoute();
                            updateMovingRoute(Arrays.asList(MapUtil.toLatLng(originPoint)), true, 0);
                            cancelCountdown();
                        }
                    }
                };
            } else {
                orderTimer.updateCountdown(orderInfo.ts, orderStartTime);
            }
        } else {
            // Without a countdown any old timer is dropped and the route is drawn immediately.
            cancelCountdown();
            routeOverlayManager.searchDriveRoute();
            updateMovingRoute(Arrays.asList(MapUtil.toLatLng(originPoint)), true, 0);
        }

        routeOverlayManager.searchWalkRoute();
    }

    /**
     * Returns the map to the idle view, with the session location as the only route point and the
     * no-driver text. UserSession.location must be non-null because it is dereferenced.
     */
    public void resetToIdle() {
        map.setMyLocationEnabled(false);
        marker.setVisible(false);

        // Clearing the map removes the animated marker's map marker too, so prepareMovingMarker
        // inside updateMovingRoute builds a new one.
        map.clear();

        routeOverlayManager.clear();
        routeOverlayManager.clearWalkRoute();

        routeOverlayManager.reset();
        showCurrentLocation();
        routeOverlayManager.setEndPoint(new LatLonPoint(UserSession.location.getLatitude(),
                UserSession.location.longitude));
        // Both icons are 0, so no start or end icon is given when the markers are refreshed.
        routeOverlayManager.setIconResIds(new int[] { 0, 0 });
        routeOverlayManager.refreshMarkers();

        updateMovingRoute(Arrays.asList(MapUtil.toLatLng(originPoint)), true, 0);
        showFeeText(context.getString(R.string.explain_no_driver));
    }
    
    /**
     * 更新司机坐标点到地图上
     */
    public List<ContinuousSmoothMoveMarker> updateDriverMarkers(List<SocketDriverInfo> driverInfos, List<String> removedDriverIds) {
    	// The manager is created on first use and kept, so later calls update the same set of
    	// driver markers.
    	if (markerManager == null) {
    		markerManager = MarkerManager.newInstance();
    	}
    	// 更新到地图标记
    	smoothMarkers = markerManager.updateDrivers(driverInfos, map, CommonUtils.getStatusIconRes());
    	
    	// The fixed marker is lifted again after the driver markers are updated so it stays above
    	// them.
    	if (marker != null) {
			marker.setToTop();
		}
    	
		return smoothMarkers;
    }

    public void showSubOrders(List<SubOrderBean> list, boolean isAutoPlan, 
    		final TextView tipsView, final TextView bottomTipsView, long nearestSubOrderId) {
        // A null or empty list returns at once, and the markers and route already on the map are
        // kept.
        if (list == null || list.size() <= 0) {
            return;
        }
        
        subOrders = list;
        pendingSubOrders = new ArrayList<SubOrderBean>();
        if (subOrderMarkers == null) {
        	subOrderMarkers = new ArrayList<Marker>();
        }
        
        // 清空地图上之前的标记
        clearSubOrderMarkers();

        boolean isEmpty = true;
        for (SubOrderBean orderBean : subOrders) {
            // 为状态不为 4 的接驾单添加标记并加入待规划列表
            if (orderBean.state != 4) {
            	MarkerLoadTask loadTask = new MarkerLoadTask(context, map, 
            			new LatLng(orderBean.sLatitude, orderBean.sLongitude), 
            			R.drawable.ic_my_location, new MarkerLoadTask.MarkerLoadListener() {
            		
            		public void onMarkerReady(Marker marker) {
            			subOrderMarkers.add(marker);
            		}
            	});
            	// The marker is added when its image task finishes. The listener then appends it
            	// to subOrderMarkers, so the order in that list follows completion, not the list
            	// order.
            	loadTask.execute(UserSession.getIconUrl(), orderBean.memberId);
                
                pendingSubOrders.add(orderBean);
                isEmpty = false;
            }
        }
        
        // When every order is in state 4, the drive route is cleared. The tips text and the return
        // to the pickup route only happen when a tips view is given.
        if (isEmpty) {
        	// 如果没有接驾单，清除出发到接驾地的路线
        	routeOverlayManager.reset();
            routeOverlayManager.clearDriveRoute();
            
            if (tipsView != null) {
            	tipsView.setText(ResourceUtils.getString(R.string.tips_sub_order_empty));
            	restorePickupState();
            }
            // 清空底部显示的内容
            if (bottomTipsView != null) {
            	bottomTipsView.setVisibility(View.GONE);
            }
            return;
        } else {
        	// The tips view text is only set when a bottom view is also given.
        	if (bottomTipsView != null) {
        		bottomTipsView.setVisibility(View.VISIBLE);
        		if (isAutoPlan) {
        			bottomTipsView.setText(R.string.auto_plan_sub_task);
        		} else {
        			bottomTipsView.setText(R.string.click_see_sub_task);
        		}
        		if (tipsView != null) {
        			tipsView.setText(R.string.tips_sub_task);
        		}
        	}
        }
        
        if (isAutoPlan && pendingSubOrders != null && pendingSubOrders.size() > 0) { // 优化路径
            // 递归统计找到最近的接驾单，寻找距离自己最近的接驾单，并绘制路线
        	if (routeToSubOrderById(nearestSubOrderId)) { // 找到了，这时不在需要继续规划最短路径, 返回即可
        		return;
        	}

            // A very large starting value, so the first measured distance always replaces it.
            minDistance = 2.1474836E09F;
            // 计算出自己和接驾单最短路径
            nearestSubOrder = pendingSubOrders.remove(0);
            routeToNearestSubOrder(nearestSubOrder);
        }
    }
    
    public void cancelCountdown() {
    	// Pending messages are removed before the handler is dropped, so a queued tick cannot fire
    	// onTimeStateChanged later.
    	if (orderTimer != null) {
            orderTimer.removeCallbacksAndMessages(null);
            orderTimer = null;
        }
    }

    public boolean routeToSubOrderById(long subOrderId) {
    	// Ids of zero or below mean no preferred order. subOrders must already be set, because it
    	// is iterated directly.
    	if (subOrderId <= 0) {
    		return false;
    	}
    	
    	SubOrderBean subOrder = null;
    	// Searches the whole list, including state 4 orders, and takes the first id match.
    	for (SubOrderBean temp : subOrders) {
			if (temp.id == subOrderId) {
				subOrder = temp;
				break;
			}
		}
    	
    	if (subOrder != null) {
    		showSubOrderRoute(subOrder);
    		return true;
    	}
    	
    	return false;
    }

    /**
     * A passenger left the shared trip: the sub-order is dropped and the others are shown again.
     */
    public void removePassenger(long subOrderId) {
        // Builds a new list without the given id and redraws it without auto-planning or tips
        // views. The route is cleared here because showSubOrders returns early on an empty list
        // and would leave it.
        if (subOrders == null) {
            return;
        }
        List<SubOrderBean> rest = new ArrayList<SubOrderBean>();
        for (SubOrderBean bean : subOrders) {
            if (bean.id != subOrderId) {
                rest.add(bean);
            }
        }
        clearSubOrderMarkers();
        subOrders = rest;
        if (rest.isEmpty()) {
            routeOverlayManager.reset();
            routeOverlayManager.clearDriveRoute();
        }
        showSubOrders(rest, false, null, null, 0);
    }

    /**
     * 清空地图上接驾单位置标记
     */
	public void clearSubOrderMarkers() {
		// Each marker is hidden and then removed, and the list is emptied so the next
		// showSubOrders starts fresh.
		if (subOrderMarkers != null && subOrderMarkers.size() > 0) {
        	for (Marker marker : subOrderMarkers) {
				marker.setVisible(false);
				marker.remove();
			}
        	subOrderMarkers.clear();
        }
	}
	
	/**
	 * Clears the map and draws a walk route from the session location to locationPoint, with the
	 * no-driver text. UserSession.location must be non-null.
	 */
	public void showNoDriverState() {
        map.setMyLocationEnabled(false);
        marker.setVisible(false);
        
        map.clear();
        
        routeOverlayManager.clear();
        routeOverlayManager.removePointMarker();
		routeOverlayManager.reset();

		showCurrentLocation();
        routeOverlayManager.setStartPoint(new LatLonPoint(UserSession.location.getLatitude(),
                UserSession.location.longitude));
        // 目的地
        routeOverlayManager.setEndPoint(locationPoint);
        routeOverlayManager.setEndTitle(carType);
        routeOverlayManager.setIconResIds(new int[] { 0, R.drawable.end });
        routeOverlayManager.searchWalkRoute();

        updateMovingRoute(Arrays.asList(MapUtil.toLatLng(originPoint)), true, 0);
        showFeeText(context.getString(R.string.no_driver_see_referring));
    }

    public String getMarkerId() {
        return markerId;
    }

    /**
     * 加载接驾单数据
     * @param expressOrder 快捷用车父订单
     * @param isEtaHidden 为 true 时不自动规划路径
     * @param isAutoPlan 是否自动规划最短路径
     */
	public void loadSubOrders(final OrderInfoBean expressOrder, final boolean isEtaHidden,
			final boolean isAutoPlan, final TextView tipsView, final TextView bottomView) {
		// Fetches the sub-orders for the master order and drops the entry whose id matches this
		// order's own orderId. When nothing is left, the empty tips are shown here, because
		// showSubOrders returns early on an empty list. Failures are ignored.
		if (expressOrder == null) {
			return;
		}
		SubOrderApi.querySubOrders(context, expressOrder.masterId,
				new ResponseCallback<ResultBean<List<SubOrderBean>>>() {

					@Override
					public void onSuccess(ResultBean<List<SubOrderBean>> result) {
						List<SubOrderBean> subOrders = result.data;
						if (subOrders != null && subOrders.size() > 0) {
							for (SubOrderBean subOrderBean : subOrders) {
								if (TextUtils.equals(String.valueOf(subOrderBean.id),
										expressOrder.orderId)) {
									// The removal is followed by break, so the for-each loop never
									// steps on after the list has changed.
									subOrders.remove(subOrderBean);
									break;
								}
							}
							
							if (subOrders.size() == 0) { // 全部是自己的订单
								if (tipsView != null) {
					    			tipsView.setText(ResourceUtils.getString(R.string.tips_sub_order_empty));
					    			restorePickupState();
					    		}
								// 清空底部显示的内容
								if (bottomView != null) {
									bottomView.setVisibility(View.GONE);
								}
							}
						}

						// When the ETA is hidden, auto-planning is forced off whatever isAutoPlan
						// says. The preferred sub-order id is passed through either way.
						if (isEtaHidden) {
							showSubOrders(subOrders, false, tipsView, bottomView, expressOrder.subOrderId);
						} else {
							showSubOrders(subOrders, isAutoPlan, tipsView, bottomView, expressOrder.subOrderId);
						}
					}

					@Override
					public void onFailure(int code, String message) {

					}
				});
	}
}
