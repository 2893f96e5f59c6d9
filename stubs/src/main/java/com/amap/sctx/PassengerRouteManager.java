// Stand-in for AMap's passenger/driver sync SDK (SCTX) PassengerRouteManager, with readable member names chosen from what each does (the SDK is not served by any registry and syncs through AMap's servers): draws the driver's car and route on the map stand-in and reports the distance and time left.
package com.amap.sctx;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.amap.api.maps.AMap;
import com.amap.api.maps.AMapException;
import com.amap.api.maps.AMapUtils;
import com.amap.api.maps.CameraUpdateFactory;
import com.amap.api.maps.model.BitmapDescriptor;
import com.amap.api.maps.model.LatLng;
import com.amap.api.maps.model.LatLngBounds;
import com.amap.api.maps.model.Marker;
import com.amap.api.maps.model.MarkerOptions;
import com.amap.api.maps.model.Polyline;
import com.amap.api.maps.model.PolylineOptions;

import java.util.Arrays;

/**
 * The passenger side of a trip. Order states are the SDK's: 0 unspecified, 1 driver on the
 * way to the pickup point, 2 waiting at the pickup point, 3 passenger on board, 4 finished,
 * 5 offline (the car is shown, no route). While the order runs the driver's position is
 * asked of the position callback every {@value #POLL_MS} ms on the main looper; the car
 * marker moves there, the route is drawn as a straight line to the current target (the
 * pickup point, or the destination once on board), the camera fits car and target inside
 * the margins, and the route callback hears the distance and time left at
 * {@value #SPEED_KMH} km/h.
 */
public class PassengerRouteManager {
    static final long POLL_MS = 5000;
    static final double SPEED_KMH = 30;

    public static final int ERROR_NO_DRIVER_POSITION = 2001;

    /** Gives the driver's current position. */
    public interface DriverPositionCallback {
        LatLng getDriverPosition();
    }

    /** Hears errors, route progress and driver moves. */
    public interface PassengerRouteCallback {
        void onError(int errorCode, String errorMessage);

        void onDriverPositionChange(LatLng driverPosition);

        void onRouteStatusChange(int status, float driverToPathDistance, long sumNaviTime, float remainingDistance, long remainingTime);
    }

    private final AMap map;
    private final RouteOverlayOptions options;
    private final Handler handler = new Handler(Looper.getMainLooper());
    private int[] margins = new int[4];
    private PassengerRouteCallback routeCallback;
    private DriverPositionCallback positionCallback;
    private String orderId;
    private LatLng start;
    private LatLng pickup;
    private LatLng end;
    private int orderState;
    private boolean walkLineEnabled;
    private LatLng driver;
    private Marker carMarker;
    private Marker pickupMarker;
    private Marker endMarker;
    private Polyline routeLine;
    private Polyline walkLine;
    private boolean destroyed;

    private final Runnable poll = new Runnable() {
        @Override
        public void run() {
            if (destroyed) {
                return;
            }
            refresh();
            if (running()) {
                handler.postDelayed(this, POLL_MS);
            }
        }
    };

    public PassengerRouteManager(Context context, AMap map, RouteOverlayOptions options) {
        this.map = map;
        this.options = options != null ? options : new RouteOverlayOptions();
    }

    /** Margins (left, right, top, bottom) in pixels kept free when the camera fits the route. */
    public void setNavigationLineMargin(int left, int right, int top, int bottom) {
        margins = new int[]{left, right, top, bottom};
    }

    public void setPassengerRouteCallback(PassengerRouteCallback callback) {
        this.routeCallback = callback;
    }

    public void setDriverPositionCallback(DriverPositionCallback callback) {
        this.positionCallback = callback;
    }

    /** Sets the order: its id, the driver's start, the pickup point and the destination. */
    public void setOrderProperty(String orderId, LatLng start, LatLng pickup, LatLng end) throws AMapException {
        if (orderId == null || orderId.isEmpty() || pickup == null || end == null) {
            throw new AMapException(AMapException.ERROR_ILLEGAL_VALUE);
        }
        this.orderId = orderId;
        this.start = start;
        this.pickup = pickup;
        this.end = end;
        if (driver == null) {
            driver = start;
        }
        if (pickupMarker == null || pickupMarker.isRemoved()) {
            pickupMarker = map.addMarker(new MarkerOptions().position(pickup).icon(options.pickup).zIndex(10));
        } else {
            pickupMarker.setPosition(pickup);
        }
        if (endMarker == null || endMarker.isRemoved()) {
            endMarker = map.addMarker(new MarkerOptions().position(end).icon(options.end).zIndex(10));
        } else {
            endMarker.setPosition(end);
        }
        if (running()) {
            restart();
        }
    }

    /** Sets the order state (see the class comment) and redraws at once. */
    public void setOrderState(int state) {
        this.orderState = state;
        if (state == 4) {
            handler.removeCallbacks(poll);
            removeRoute();
        } else if (running()) {
            restart();
        }
    }

    public int getOrderState() {
        return orderState;
    }

    /** Whether a line from the passenger's position to the pickup point is shown. */
    public void setWalkRouteLineEnable(boolean enable) {
        this.walkLineEnabled = enable;
        drawWalkLine();
    }

    /** Stops and removes everything the overlay drew. */
    public void destroy() {
        destroyed = true;
        handler.removeCallbacksAndMessages(null);
        removeRoute();
        remove(carMarker);
        remove(pickupMarker);
        remove(endMarker);
        if (walkLine != null) {
            walkLine.remove();
            walkLine = null;
        }
        carMarker = null;
        pickupMarker = null;
        endMarker = null;
    }

    private boolean running() {
        return !destroyed && orderId != null && (orderState == 1 || orderState == 2 || orderState == 3 || orderState == 5);
    }

    private void restart() {
        handler.removeCallbacks(poll);
        handler.post(poll);
    }

    private void refresh() {
        LatLng position = positionCallback != null ? positionCallback.getDriverPosition() : null;
        if (position == null) {
            position = driver;
        }
        if (position == null) {
            if (routeCallback != null) {
                routeCallback.onError(ERROR_NO_DRIVER_POSITION, "driver position unknown");
            }
            return;
        }
        boolean moved = !position.equals(driver);
        driver = position;
        drawCar();
        if (moved && routeCallback != null) {
            routeCallback.onDriverPositionChange(position);
        }
        if (orderState == 5) {
            removeRoute();
            fitCamera(position, position);
            return;
        }
        LatLng target = orderState == 3 ? end : pickup;
        routeLine = line(routeLine, position, target, options.planned);
        float remaining = orderState == 2 ? 0f : AMapUtils.calculateLineDistance(position, target);
        long remainingTime = seconds(remaining);
        long total = orderState == 3 ? remainingTime
                : remainingTime + seconds(AMapUtils.calculateLineDistance(pickup, end));
        fitCamera(position, target);
        drawWalkLine();
        if (routeCallback != null) {
            routeCallback.onRouteStatusChange(orderState, 0f, total, remaining, remainingTime);
        }
    }

    private static long seconds(double meters) {
        return Math.round(meters / (SPEED_KMH / 3.6D));
    }

    private void drawCar() {
        if (carMarker == null || carMarker.isRemoved()) {
            carMarker = map.addMarker(new MarkerOptions().position(driver).icon(options.car)
                    .anchor(0.5f, 0.5f).zIndex(20));
        } else {
            carMarker.setPosition(driver);
        }
    }

    private Polyline line(Polyline current, LatLng from, LatLng to, BitmapDescriptor texture) {
        if (current != null && !current.isRemoved()) {
            current.setPoints(Arrays.asList(from, to));
            return current;
        }
        PolylineOptions lineOptions = new PolylineOptions().add(from, to).width(18f).color(0xFF2F7BF6);
        if (texture != null) {
            lineOptions.setCustomTexture(texture);
        }
        return map.addPolyline(lineOptions);
    }

    private void drawWalkLine() {
        android.location.Location me = map.getMyLocation();
        boolean show = walkLineEnabled && pickup != null && me != null && (orderState == 1 || orderState == 2);
        if (!show) {
            if (walkLine != null) {
                walkLine.remove();
                walkLine = null;
            }
            return;
        }
        LatLng passenger = new LatLng(me.getLatitude(), me.getLongitude());
        if (walkLine == null || walkLine.isRemoved()) {
            walkLine = map.addPolyline(new PolylineOptions().add(passenger, pickup).width(8f)
                    .color(0xFF4CAF50).setDottedLine(true));
        } else {
            walkLine.setPoints(Arrays.asList(passenger, pickup));
        }
    }

    private void fitCamera(LatLng a, LatLng b) {
        LatLngBounds bounds = LatLngBounds.builder().include(a).include(b).build();
        map.moveCamera(CameraUpdateFactory.newLatLngBoundsRect(bounds, margins[0], margins[1], margins[2], margins[3]));
    }

    private void removeRoute() {
        if (routeLine != null) {
            routeLine.remove();
            routeLine = null;
        }
    }

    private static void remove(Marker marker) {
        if (marker != null) {
            marker.remove();
        }
    }
}
