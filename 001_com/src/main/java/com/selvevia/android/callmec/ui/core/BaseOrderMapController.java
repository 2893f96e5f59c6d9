/*
 * Drives one AMap view through the stages of a ride order. bindOrder stores the order, picks
 * startPoint and endPoint and the markers from its numeric state, and shows or hides the user
 * location icon. refreshRoute hands those points to a RouteOverlayManager, which reports back
 * through onDriveRouteCalculated and onWalkRouteCalculated. Those callbacks style the route, fill
 * the shared info window, and measure how far currentPoint strays from the route to decide whether
 * the next refreshRoute does any work. Fitting the camera to the route waits on a Handler that
 * polls every 500 ms until the map-loaded listener sets mapLoaded. Subclasses supply
 * getRouteColors, whose array is passed on as route padding.
 */
package com.selvevia.android.callmec.ui.core;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.os.Message;
import android.os.SystemClock;
import android.text.Html;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Chronometer;
import android.widget.TextView;

import com.amap.api.maps.AMap;
import com.amap.api.maps.AMapUtils;
import com.amap.api.maps.CameraUpdateFactory;
import com.amap.api.maps.UiSettings;
import com.amap.api.maps.model.BitmapDescriptorFactory;
import com.amap.api.maps.model.LatLng;
import com.amap.api.maps.model.Marker;
import com.amap.api.maps.model.MyLocationStyle;
import com.amap.api.maps.model.Polyline;
import com.amap.api.maps.utils.overlay.SmoothMoveMarker;
import com.amap.api.services.core.LatLonPoint;
import com.amap.api.services.route.DriveRouteResult;
import com.amap.api.services.route.WalkRouteResult;
import com.bumptech.glide.Glide;
import com.bumptech.glide.request.animation.GlideAnimation;
import com.bumptech.glide.request.target.SimpleTarget;
import com.evriza.platform.util.BitmapUtils;
import com.evriza.platform.util.ResourceUtils;
import com.selvevia.android.callmec.R;
import com.selvevia.android.callmec.listener.DriveRouteCallback;
import com.selvevia.android.callmec.listener.WalkRouteCallback;
import com.selvevia.android.callmec.common.map.overlay.DriveRouteData;
import com.selvevia.android.callmec.common.map.overlay.DriverLocationInfo;
import com.selvevia.android.callmec.common.map.overlay.WalkRouteData;
import com.selvevia.android.callmec.consts.AppFlags;
import com.selvevia.android.callmec.consts.StatusCodes;
import com.selvevia.android.callmec.consts.UserSession;
import com.selvevia.android.callmec.data.api.beans.OrderInfoBean;
import com.selvevia.android.callmec.ui.home.express.RouteOverlayManager;
import com.selvevia.android.callmec.util.AppLogger;
import com.selvevia.android.callmec.util.CommonUtils;
import com.selvevia.android.callmec.util.ImageUtils;
import com.selvevia.android.callmec.util.MapUtil;
import com.selvevia.android.callmec.util.MarkerUtils;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public abstract class BaseOrderMapController implements DriveRouteCallback, WalkRouteCallback {
    private View infoWindowView;
    private Chronometer timer;
    private TextView routeInfoText, statusText;
    private SmoothMoveMarker moveMarker;
    private AMap map;
    private Context context;
    private RouteOverlayManager expressController;
    private MapMarkerOverlay routeOverlay;
    private OrderInfoBean order;
    /**
     * When true, the route overlay manager is hidden, updateDriverMarker does nothing, camera
     * fitting is skipped in states 3 and 4, and the info window is shown only for states below 3.
     */
    public boolean passengerMode = AppFlags.enabled;

    /**
     * startPoint and endPoint are reassigned by updateForOrderState; currentPoint is set by
     * callers and read for marker moves, the state 3 and 5 start points, and the route distance
     * check.
     */
    public LatLonPoint startPoint;
    public LatLonPoint endPoint;
    public LatLonPoint currentPoint;
    /**
     * A gate for refreshRoute: cleared there and set again by failed or stale route results and by
     * the three status-view methods, so routes are searched again only after one of these events.
     */
    private boolean needRefresh = true;

    public BaseOrderMapController(Context context, AMap map) {
        this.context = context;
        this.map = map;
        // With no map, only the context and map are stored; the views, overlays and move marker
        // stay null.
        if (map == null) {
            return;
        }
        init();
    }

    /**
     * The overlay manager gets this object as both its drive and its walk callback, so search
     * results come back to the two route methods below.
     */
    private void init() {
        setupUiSettings();
        initViews();
        routeOverlay = new MapMarkerOverlay(context, map);
        expressController = new RouteOverlayManager(context, map);
        // The manager's overlay is visible only when passengerMode is false.
        expressController.setOverlayVisible(!passengerMode);
        expressController.setDriveCallback(this);
        expressController.setWalkCallback(this);
        initInfoWindow();
        initMapLoadedCallback();
    }


    /**
     * Inflated once with no parent; the same view is returned as the info window for both the
     * pickup marker and the car marker, so they share the timer and texts.
     */
    private void initViews() {
        infoWindowView = LayoutInflater.from(context).inflate(
                R.layout.view_info_window_odometer, null);
        timer = (Chronometer) infoWindowView.findViewById(R.id.timer);
        routeInfoText = (TextView) infoWindowView.findViewById(R.id.route_info);
        statusText = (TextView) infoWindowView.findViewById(R.id.status);

    }

    private void setupUiSettings() {
        UiSettings settings = map.getUiSettings();
        settings.setMyLocationButtonEnabled(false); // 设置默认定位按钮是否显示
        settings.setZoomControlsEnabled(false);
        settings.setZoomPosition(1);
        settings.setScaleControlsEnabled(true);
        CommonUtils.setupMap(context, map);
    }

    /**
     * Reads locationShown, which updateLocationIcon assigns before any call here, so the built
     * style shows or hides the icon as last requested.
     */
    private void applyLocationStyle(Bitmap iconBitmap) {
        // 自定义系统定位蓝点
        MyLocationStyle myLocationStyle = new MyLocationStyle();
        // 设置连续定位模式下的定位间隔，只有在连续模式下才生效，单次模式下请调用LocationClientOption.setOnceLocation(true);
        myLocationStyle.interval(2000);
        // 设置定位蓝点的Style
        myLocationStyle.strokeColor(Color.TRANSPARENT);
        myLocationStyle.radiusFillColor(Color.TRANSPARENT);
        myLocationStyle.myLocationIcon(ImageUtils.createMarkerIcon(context, iconBitmap));
        myLocationStyle
                .myLocationType(5);
        myLocationStyle.showMyLocation(locationShown);
        map.setMyLocationStyle(myLocationStyle);// 设置定位蓝点的Style
        // Location is turned on even when the icon is hidden; visibility comes from showMyLocation
        // on the style.
        map.setMyLocationEnabled(true);// 设置为true表示启动显示定位蓝点，false表示隐藏定位蓝点并不进行定位，默认是false。
    }

    /**
     * The visibility last asked for. It starts false, so a first request to hide only touches the
     * current style, and a first request to show loads the icon.
     */
    private boolean locationShown;

    /**
     * 设置进入订单状态前的图标，设置这个不每次都改变glide的
     *
     * @param show true显示
     */
    private void updateLocationIcon(boolean show) {
        // Unchanged "show" returns without loading the avatar again; unchanged "hide" hides it
        // once more on the current style.
        if (show == locationShown) {  //状态没有变化直接更新
            if (!show) {
                MyLocationStyle locationStyle = map.getMyLocationStyle();
                if (locationStyle != null) {
                    locationStyle.showMyLocation(false); //多次關閉也沒事
                }
            }
            return;
        }
        locationShown = show;
        // Without a login there is no avatar URL to load, so the style is applied at once with a
        // null bitmap.
        if (!UserSession.isLoggedIn()) {
            applyLocationStyle(null);
            return;
        }
        // The load is asynchronous; the style is applied only when Glide reports success or
        // failure, using locationShown as it is at that moment.
        Glide.with(context).load(UserSession.getIconUrl()).asBitmap().into(new SimpleTarget<Bitmap>() {

            @Override
            public void onLoadFailed(Exception e, Drawable errorDrawable) {
                applyLocationStyle(null);
            }

            @Override
            public void onResourceReady(Bitmap resource, GlideAnimation<? super Bitmap> glideAnimation) {
                Bitmap iconBitmap = resource;
                if (iconBitmap != null) {
                    // The avatar is scaled to a square of user_icon_size pixels and then cropped
                    // round before it is set as the location icon.
                    int iconLength = ResourceUtils.getDimensionPixelSize(R.dimen.user_icon_size);
                    iconBitmap = BitmapUtils.scaleBitmap(iconBitmap, iconLength, iconLength, false);
                    iconBitmap = BitmapUtils.toRoundBitmap(iconBitmap, false);
                }
                applyLocationStyle(iconBitmap);
            }
        });
    }

    /**
     * 设置订单状态
     *
     * @param order
     */
    public void bindOrder(OrderInfoBean order) {
        // The order must be non-null. updateForOrderState runs first so the points and markers
        // match the new state before the pickup and center markers are hidden for states other
        // than 1.
        this.order = order;
        updateForOrderState();
        final int state = this.order.state;
        if (state != 1) {
            routeOverlay.hidePickupMarker();
            routeOverlay.hideCenterMarker();
        }
        // 状态为 0~4 或 -4 时显示定位图标
        updateLocationIcon(!(state > 4 || (state < 0 && state != -4)));
    }

    public abstract int[] getRouteColors();

    /**
     * Keeps a single orderId and time pair in the "time" preferences. The first call for order "A"
     * stores the current time; later calls for "A" return that stored time; a call for "B"
     * overwrites it. An empty id returns 0 and stores nothing.
     */
    private long recordOrderCreateTime(String orderId) {
        long orderCreateTime = 0L;
        if (TextUtils.isEmpty(orderId)) {
            return orderCreateTime;
        }
        long currentTimeMillis = System.currentTimeMillis();
        SharedPreferences tmeElapsed = context.getSharedPreferences("time", Context.MODE_PRIVATE);
        orderCreateTime = tmeElapsed.getLong("orderCreateTime", 0L);
        String storeOrderId = tmeElapsed.getString("orderId", null);
        if (orderCreateTime > 0 && TextUtils.equals(storeOrderId, orderId)) {
            return orderCreateTime;
        }
        SharedPreferences.Editor editor = tmeElapsed.edit();
        editor.putString("orderId", orderId);
        editor.putLong("orderCreateTime", currentTimeMillis);
        editor.apply();
        orderCreateTime = currentTimeMillis;
        return orderCreateTime;
    }


    /**
     * 开始计时订单状态
     */
    public
    void startTimer() {
        // The chronometer base is moved back by the time since the order was first seen. If it was
        // first seen 60,000 ms ago, the base becomes elapsedRealtime − 60000 and the timer reads
        // 01:00. The timer itself is started by the info window adapter.
        long orderCreateTime = recordOrderCreateTime(order.orderId);
        if (orderCreateTime > 0 && System.currentTimeMillis() - orderCreateTime > 0) {
            try {
                long baseTime = System.currentTimeMillis() - orderCreateTime;
                timer.setBase(SystemClock.elapsedRealtime() - baseTime);
            } catch (Exception ex) {
                ex.printStackTrace();
            }
        }
    }


    /**
     * 车辆图标由上一个点向新的点移动
     */
    public void updateDriverMarker() {
        // Needs a current point, driver mode, and the move marker made in initInfoWindow.
        if (currentPoint == null || passengerMode || moveMarker == null) {
            return;
        }
        LatLng newPoint = MapUtil.toLatLng(currentPoint);
        final int state = order.state;
        // Moves happen only in states 3, 4 and 5.
        if (state == 4 || state == 5 || state == 3) {
            List<LatLng> points = new ArrayList<>();
            // The marker's last valid position is the first point, so the car slides from there to
            // the new point; with no valid position the list has only the new point.
            if (moveMarker.getPosition() != null && MapUtil.isValidLatLng(moveMarker.getPosition())) {
                points.add(moveMarker.getPosition());
            }
            points.add(newPoint);
            //在第二个点添加新设置的点，平滑移动
            Bitmap carBitmap = ResourceUtils.decodeResource(CommonUtils.getCarIconRes(order.type));
            routeOverlay.startSmoothMove(moveMarker, points, BitmapDescriptorFactory.fromBitmap(carBitmap));

        }
    }

    public void updateCarIcon() {
        // State 1 passes the order's start as the marker position; every other state passes null.
        if (order.state == 1) {
            routeOverlay.updateMarkers(context, new LatLng(order.startLatitude, order.startLongitude));
        } else {
            routeOverlay.updateMarkers(context, null);
        }
    }

    /**
     * Set by the map-loaded listener; the refresh handler polls it before zooming.
     */
    private boolean mapLoaded;

    /**
     * Picks the route ends from the order state. States with no case keep the previous points.
     */
    private void updateForOrderState() {
        final int state = this.order.state;
        String startAddress, endAddress;
        switch (state) {
            // These states clear the whole map first, then place both markers with their addresses
            // and schedule a camera fit.
            case -1:
            case -22:
            case 100:
                startPoint = new LatLonPoint(order.getStartLatitude(),
                        order.getStartLongitude());
                endPoint = new LatLonPoint(order.getEndLatitude(),
                        order.getEndLongitude());
                startAddress = order.getStartLocation();
                endAddress = order.getEndLocation();
                map.clear();
                routeOverlay.updateDestMarker(MapUtil.toLatLng(startPoint),
                        startAddress);
                routeOverlay.updateOriginMarker(MapUtil.toLatLng(endPoint), endAddress);
                scheduleRouteRefresh();
                expressController.setRouteStyle(2131100114);
                break;
            case -2:
                // Route from the order's d coordinates to the order start; no markers are placed
                // and no camera fit is scheduled.
                startPoint = new LatLonPoint(order.dLatitude,
                        order.dLongitude);
                endPoint = new LatLonPoint(order.getStartLatitude(),
                        order.getStartLongitude());
                expressController.setRouteStyle(2131100114);
                break;
            // Same ends as the first group, but without clearing the map and with no address text.
            case 60:
            case 70:
            case 6:
            case 7:
            case 8:
                expressController.setRouteStyle(2131100114);
                startPoint = new LatLonPoint(order.getStartLatitude(),
                        order.getStartLongitude());
                endPoint = new LatLonPoint(order.getEndLatitude(),
                        order.getEndLongitude());
                routeOverlay.updateDestMarker(MapUtil.toLatLng(startPoint), null);
                routeOverlay.updateOriginMarker(MapUtil.toLatLng(endPoint), null);
                scheduleRouteRefresh();
                break;
            case 1:
                // Timer, pickup marker and center marker all use the order start.
                startTimer();
                LatLng startLatLng = new LatLng(order.startLatitude, order.startLongitude);
                routeOverlay.showPickupMarker(startLatLng);
                routeOverlay.showCenterMarker(startLatLng);
                break;
            case 3:
                // The route to the pickup starts at the live point, falling back to the order's d
                // coordinates.
                if (MapUtil.isValidPoint(currentPoint)) {
                    this.startPoint = currentPoint;
                } else {
                    this.startPoint = new LatLonPoint(order.dLatitude, order.dLongitude);
                }
                this.endPoint = new LatLonPoint(order.startLatitude,
                        order.startLongitude);
                // If neither source gave a valid start, the camera goes to the pickup point
                // instead.
                if (!MapUtil.isValidPoint(this.startPoint)) {
                    map.moveCamera(CameraUpdateFactory.newLatLng(MapUtil.toLatLng(this.endPoint)));
                }
                break;
            case 4:
                // The route starts at the session location and ends at the pickup point.
                startPoint = MapUtil.toLatLonPoint(UserSession
                        .getLatLng());
                endPoint = new LatLonPoint(order.startLatitude,
                        order.startLongitude);
                break;
            case 5:    //去终点
                // The route starts at the live point, or at the session location when the live
                // point is not valid, and ends at the order end.
                startPoint = currentPoint;
                if (!MapUtil.isValidPoint(startPoint)) {
                    this.startPoint = MapUtil.toLatLonPoint(UserSession.getLatLng());
                }
                endPoint = new LatLonPoint(order.endLatitude, order.endLongitude);
                break;
            default:
                break;
        }
    }

    /**
     * Created lazily, so it binds to the looper of the thread that first schedules a refresh.
     */
    private Handler moveHandler;

    private void scheduleRouteRefresh() {
        int state = order.state;
        // Passengers in states 3 and 4 get no camera fit.
        if (passengerMode && (state == 3 || state == 4)) {
            return;
        }
        if (moveHandler == null) {
            // Until the map has loaded, the message posts itself again every 500 ms. startPoint
            // and endPoint are read when the message runs, not when it was sent.
            moveHandler = new Handler() {
                @Override
                public void handleMessage(Message msg) {
                    // 等待地图加载完成后再缩放到起终点范围
                    if (mapLoaded) {
                        MapUtil.zoomToBoundsWithPadding(map, MapUtil.toLatLng(startPoint), MapUtil.toLatLng(endPoint), getRouteColors());
                    } else {
                        sendEmptyMessageDelayed(msg.what, 500);
                    }
                }
            };
        }
        // Dropping pending messages folds repeated calls into one fit, 500 ms after the last call.
        moveHandler.removeCallbacksAndMessages(null);
        moveHandler.sendEmptyMessageDelayed(0, 500);
    }


    /**
     * Only the pickup marker and the car marker get the shared view; other markers get null.
     */
    private void initInfoWindow() {
        moveMarker = new SmoothMoveMarker(map);
        map.setInfoWindowAdapter(new AMap.InfoWindowAdapter() {
            @Override
            public View getInfoWindow(Marker marker) {
                if ((passengerMode && order.state < 3) || !passengerMode) {
                    String id = marker.getId();
                    //预约接乘客点
                    if (routeOverlay.pickupMarker != null
                            && TextUtils.equals(id, routeOverlay.pickupMarker.getId())) {
                        // The chronometer is started the first time the pickup window is built,
                        // with the base set by startTimer.
                        if (!timer.isActivated()) {
                            timer.start();
                        }
                        return infoWindowView;
                    } else if (moveMarker != null && moveMarker.getMarker() != null
                            && TextUtils.equals(id, moveMarker.getMarker().getId())) {
                        return infoWindowView;
                    }
                }
                return null;
            }

            @Override
            public View getInfoContents(Marker marker) {
                return null;
            }
        });
    }

    private void initMapLoadedCallback() {
        map.setOnMapLoadedListener(new AMap.OnMapLoadedListener() {
            @Override
            public void onMapLoaded() {
                mapLoaded = true;   //地图加载完成，在显示路线
                // With no order, or in state 0, the camera centers on the session location at
                // three levels below the maximum zoom.
                if (order == null || order.state == 0) {
                    map.animateCamera(CameraUpdateFactory.newLatLngZoom(
                            UserSession.getLatLng(), map.getMaxZoomLevel() - 3));
                } else if (!StatusCodes.isOutOfRangeStatus(order.state)) {
                    // The order start is used, or the session location when the start is not a
                    // valid coordinate.
                    LatLng location = new LatLng(order.getStartLatitude(),
                            order.getStartLongitude());
                    if (!MapUtil.isValidLatLng(location)) {
                        location = UserSession.getLatLng();
                    }
                    //迎接乘客
                    if (order.state == 1) {
                        //迎接乘客把乘客的位置显示到中间位置
                        routeOverlay.showPickupMarker(location);
                        routeOverlay.showCenterMarker(location);
                    }
                    map.animateCamera(CameraUpdateFactory.newLatLngZoom(
                            location, map.getMaxZoomLevel() - 3));
                }
            }
        });
    }


    /**
     * Resumes the smooth move halted by pauseMarkerMove.
     */
    public void onAttach() {
        if (moveMarker != null) {
            moveMarker.startSmoothMove();
        }
    }

    // 仅在需要时重新规划路线，避免过于频繁
    public void refreshRoute() {
        if (!needRefresh) {
            return;
        }
        // Cleared before the search, so calls made while results are pending do nothing until a
        // callback or a status method sets it again.
        needRefresh = false;
        // Old routes are cleared before the padding and ends are set and the searches run; results
        // arrive later through the callbacks.
        expressController.clearDriveRoute();
        expressController.clearWalkRoute();
        expressController.setPadding(getRouteColors());
        expressController.setStartPoint(startPoint);
        expressController.setEndPoint(endPoint);
        expressController.searchDriveRoute();
        // Only the driver in state 4 also gets a walking route.
        if (!passengerMode && order.state == 4) {
            expressController.searchWalkRoute();
        }
    }


    /**
     * Sets needRefresh when the route is empty, either end polyline is hidden, or the nearest
     * polyline is more than leastMeters from currentPoint. For example, distances 12, 45 and 8
     * with a limit of 10 give a minimum of 8, so no refresh. A null polyline list leaves the
     * minimum at 0, so no refresh is requested.
     */
    private void checkRouteDistance(DriverLocationInfo routeData, int leastMeters) {
        float minDistance = 0;
        List<Float> distanceList = new ArrayList<>();
        List<Polyline> polyLines = routeData.getPolylines();
        if (polyLines != null) {
            // An empty list or a hidden first or last polyline asks for a new route without
            // measuring.
            if (polyLines.size() == 0
                    || !polyLines.get(0).isVisible() || !polyLines.get(polyLines.size() - 1).isVisible()) {
                needRefresh = true;
                return;
            }
            for (int i = 0; i < polyLines.size(); i++) {
                Polyline polyline = polyLines.get(i);
                //找到点到直线的最短距离
                LatLng lineNearestLatLnt = polyline.getNearestLatLng(MapUtil.toLatLng(currentPoint));
                float nearestDistance = AMapUtils.calculateLineDistance(lineNearestLatLnt, MapUtil.toLatLng(currentPoint));
                distanceList.add(nearestDistance);

            }
        }
        if (distanceList.size() > 0) {
            minDistance = distanceList.get(0);
            // Linear scan for the smallest distance, logging each one.
            for (int i = 0; i < distanceList.size(); i++) {
                if (distanceList.get(i) < minDistance) {
                    minDistance = distanceList.get(i);
                }
                AppLogger.logWarn("setDrivingRouteOverlay--", "value-" + distanceList.get(i));
            }
            AppLogger.logWarn("最近距离--", "min-" + minDistance + "-size-" + distanceList.size());
        }
        if (minDistance > leastMeters) {
            needRefresh = true;
        }
    }

    @Override
    public void onWalkRouteCalculated(WalkRouteResult result,
                                      WalkRouteData walkRouteData){
        // No route data: the next refreshRoute searches again.
        if(walkRouteData==null){
            needRefresh=true;
            return;
        }
        // Both ends of the walking route get the same icon value.
        int resId =2131558455;
        walkRouteData.setIconResIds(new int[]{resId,  resId});
        // The walking route has a 10 m stray limit and is checked only in state 4.
        if (order.state== 4){
            checkRouteDistance(walkRouteData, 10);
        }
    }

    @Override
    public void onDriveRouteCalculated(DriveRouteResult result,
                                       DriveRouteData driveRouteData) {
        if(driveRouteData==null){
            needRefresh=true;
            return;
        }
        // Styles the drive route per state; other states keep the manager's defaults.
        switch (order.state) {
            case 3:
                driveRouteData.setStartIconRes(2131558455);
                driveRouteData.setEndIconRes(R.drawable.ic_map_polyline_passenger);
                driveRouteData.setRouteColor(2131100117);
                if (!passengerMode) {
                    expressController.setIconResIds(new int[]{2131558455, R.drawable.ic_map_polyline_passenger});
                }
                break;
            case -2:
            case 60:
            case 70:
            case 6:
            case 7:
            case 8:
                driveRouteData.setStartIconRes(R.drawable.ic_map_polyline_passenger);
                driveRouteData.setEndIconRes(R.drawable.ic_map_polyline_end);
                driveRouteData.setRouteColor(2131100114);
                driveRouteData.setMarkersVisible(true);
                break;
            case 5:
                driveRouteData.setRouteColor(
                        2131100117);
                // In state 5 the bounds padding also takes the route's start point.
                LatLng startLatLng = MapUtil.toLatLng(expressController.getStartPoint());
                driveRouteData.setBoundsPadding(getRouteColors(), startLatLng);

                if (!passengerMode) {
                    expressController.setIconResIds(new int[]{R.drawable.ic_map_polyline_passenger, R.drawable.ic_map_polyline_end});
                }
                break;
        }
        // Only states 3 and 5 with a path show distance and time, snap the car to the route start,
        // and check drift against a 30 m limit.
        if (null != driveRouteData.getDrivePath() && (order.state ==3||order.state==5)) {
            String routeDistance = MapUtil.formatMeters((int) driveRouteData.getDrivePath().getDistance());
            String routeDuration = MapUtil.formatDuration(
                    (int) driveRouteData.getDrivePath().getDuration());
            routeInfoText.setText(
                    Html.fromHtml(
                            ResourceUtils.getFormattedString(R.string.info_window_format_string,
                                    routeDistance, routeDuration)));
            // A one-point list places the car marker at the search start.
            routeOverlay.startSmoothMove(moveMarker, Arrays.asList(MapUtil.toLatLng(expressController.getStartPoint())), BitmapDescriptorFactory.fromBitmap(ResourceUtils.decodeResource(CommonUtils.getCarIconRes(order.type))));
            checkRouteDistance(driveRouteData, 30);
        }
    }

    /**
     * Forces a new route, shows the calculating text, hides the timer and status, and schedules a
     * camera fit.
     */
    public void showWaitingState() {
        needRefresh = true;
        routeInfoText.setText(ResourceUtils.getString(R.string.calculating_distance));
        timer.setVisibility(View.GONE);
        statusText.setVisibility(View.GONE);
        scheduleRouteRefresh();
    }

    /**
     * Stops pending camera fits and drops the handler, so a later scheduleRouteRefresh creates a
     * new one; then destroys the car marker.
     */
    public void release() {
        if (moveHandler != null) {
            moveHandler.removeCallbacksAndMessages(null);
            moveHandler = null;
        }
        MarkerUtils.destroyMarker(moveMarker);
    }

    public void pauseMarkerMove() {
        if (moveMarker != null) {
            moveMarker.stopMove();
        }
    }

    /**
     * Like showWaitingState, but leaves the route text unchanged.
     */
    public void hideStatusViews() {
        needRefresh = true;
        timer.setVisibility(View.GONE);
        statusText.setVisibility(View.GONE);
        scheduleRouteRefresh();
    }
    /**
     * Like hideStatusViews, but also hides the location icon on the current style.
     */
    public void resetMapState() {
        needRefresh = true;
        timer.setVisibility(View.GONE);
        statusText.setVisibility(View.GONE);
        if (map.getMyLocationStyle() != null) {
            map.getMyLocationStyle().showMyLocation(false);
        }
        scheduleRouteRefresh();
    }
}
