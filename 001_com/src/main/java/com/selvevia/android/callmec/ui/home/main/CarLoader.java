/*
 * Polls for nearby drivers around the user's position and keeps car markers on an AMap in step
 * with the replies. A main-thread Handler drives the loop: each message 1 registers the
 * push-service listener, sends the user's location with a 3000 radius and the order type, and
 * schedules the next message after 6000 ms. Driver data arrives on the listener as a string and is
 * turned into markers under a lock. For valid order types, a route from the user to the first car
 * updates the arrival time on the LocationInfoWindow callback. start, reset and startQuery begin
 * the loop, and stop removes pending ticks and halts the markers.
 */
package com.selvevia.android.callmec.ui.home.main;

import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;

import com.amap.api.maps.AMap;
import com.amap.api.maps.model.LatLng;
import com.amap.api.services.core.LatLonPoint;
import com.amap.api.services.route.DriveRouteResult;
import com.evriza.platform.base.BaseActivity;
import com.selvevia.android.callmec.R;
import com.selvevia.android.callmec.data.info.SocketDriverInfo;
import com.selvevia.android.callmec.listener.DriveNavigationListener;
import com.selvevia.android.callmec.listener.MessageListener;
import com.selvevia.android.callmec.push.service.PushRemoteService;
import com.selvevia.android.callmec.ui.home.express.ExpressUtils;
import com.selvevia.android.callmec.util.AppLogger;
import com.selvevia.android.callmec.util.CommonUtils;
import com.selvevia.android.callmec.util.ContinuousSmoothMoveMarker;
import com.selvevia.android.callmec.util.DriveRouteHelper;
import com.selvevia.android.callmec.util.MapUtil;
import com.selvevia.android.callmec.util.MarkerManager;

import java.util.List;

public class CarLoader {
    /**
     * Built on the activity's main looper, so onQueryMessage and every polling tick run on the UI
     * thread.
     */
    protected Handler handler;
    private BaseActivity activity;
    private AMap map;
    private int orderType;
    private int searchRadius;
    private MarkerManager markerManager;
    private MessageListener driverListener;
    private LatLng userLatLng;
    private List<ContinuousSmoothMoveMarker> markers;
    /**
     * Serialises replacing, clearing and stopping of markers between the listener path and stop().
     */
    private final Object lock = new Object();
    private LocationInfoWindow callback;

    public CarLoader(BaseActivity activity, AMap map) {
        this.activity = activity;
        this.map = map;
        handler = new Handler(this.activity.getMainLooper()) {
            @Override
            public void handleMessage(Message msg) {
                onQueryMessage(msg);
            }
        };
    }

    /**
     * A non-empty string replaces the markers with the parsed drivers and, for valid order types,
     * routes to the first car. An empty or null string clears the arrival time for valid types and
     * removes all markers.
     */
    private void handleDriverData(final String s) {
        if (!TextUtils.isEmpty(s)) {
            List<SocketDriverInfo> driverInfos = ExpressUtils.parseDriverInfos(s);
            synchronized (lock) {
                Log.i("aaa", "curr time=" + System.currentTimeMillis() + "   s=" + s);
                markers = markerManager.updateDrivers(driverInfos, map, getMarkerIcon());
                if (CommonUtils.isValidStatusCode(orderType)) {
                    routeToFirstCar(markers);
                }
            }
        } else {
            if (CommonUtils.isValidStatusCode(orderType)) {
                clearArrivalTime();
            }
            synchronized (lock) {
                MarkerManager.clearMarkers(markers);
            }
        }
    }

    /**
     * Types 1, 2 and 9 resolve to the same status icon as the default, so only type 5 changes the
     * marker picture.
     */
    private int getMarkerIcon() {
        int icon = CommonUtils.getStatusIconRes();
        switch (orderType) {
            case 1:
                icon = CommonUtils.getStatusIconRes();
                break;
            case 2:
                icon = CommonUtils.getStatusIconRes();
                break;
            case 5:
                icon = R.drawable.icon_car_arrive_gray;
                break;
            case 9:
                icon = CommonUtils.getStatusIconRes();
                break;
        }
        return icon;
    }

    private void registerListener() {
        // The marker manager and listener are created once. Later calls only reattach the same
        // listener to the current service instance.
        if (driverListener == null) {
            markerManager = MarkerManager.newInstance();
            driverListener = new MessageListener() {
                @Override
                public void onMessage(String s) {
                    // Drops data that arrives once the activity is finishing or destroyed, so
                    // nothing is drawn on a map that is going away.
                    if (activity.isFinishing() || activity.isDestroyed()) {
                        return;
                    }
                    handleDriverData(s);
                }
            };
        }
        PushRemoteService pushService = getPushService();
        if (pushService != null) {
            pushService.setServerListener(driverListener);
        }
    }

    private void onQueryMessage(Message message) {
        if (message == null) {
            return;
        }
        // Message 1 is the only poll tick. Each run registers, queries once and reschedules
        // itself, so the loop lasts until removeMessages(1) or until the activity is finishing.
        if (message.what == 1) {
            if (activity.isFinishing() || activity.isDestroyed()) {
                return;
            }
            AppLogger.logWarn("CarLoader", "query car");
            registerListener();
            queryCars();
            handler.sendEmptyMessageDelayed(1, getQueryInterval());
        }
    }

    private void queryCars() {
        // No query is sent until setUserLatLng has supplied a position.
        if (userLatLng == null) {
            return;
        }
        if (getPushService() != null) {
            // Longitude comes before latitude in this call.
            getPushService().sendLocation(userLatLng.longitude, userLatLng.latitude, searchRadius, orderType, 1);
        }
    }

    /**
     * 预估到达时间
     */
    protected void routeToFirstCar(List<ContinuousSmoothMoveMarker> markers) {
        // Only the first marker is used. The route runs from userLatLng, which must already be
        // set, to that car, and its result feeds updateArrivalTime.
        if (markers != null && markers.size() > 0) {
            ContinuousSmoothMoveMarker continuousSmoothMoveMarker = markers.get(0);
            if (continuousSmoothMoveMarker != null) {
                LatLng latLng = userLatLng;
                LatLonPoint userPoint = new LatLonPoint(latLng.latitude, latLng.longitude);
                LatLonPoint carPoint = new LatLonPoint(continuousSmoothMoveMarker.getPosition().latitude,
                        continuousSmoothMoveMarker.getPosition().longitude);
                DriveRouteHelper.queryDriveRoute(activity, userPoint, carPoint, new DriveNavigationListener() {
                    @Override
                    public void onNavigationUpdate(DriveRouteResult result, float light, float distance, long duration) {
                        updateArrivalTime(light, distance, duration);
                    }

                    @Override
                    public void onNavigationStart() {

                    }
                });
            }
        }
    }

    /**
     * Returns the current service instance, which may be null. When it is null the service is
     * started for a later tick, but this call still returns null.
     */
    public PushRemoteService getPushService() {
        PushRemoteService pushService = PushRemoteService.getInstance();
        if (pushService == null) {
            try {
                activity.getApplicationContext().startService(new Intent(activity.getApplicationContext(), PushRemoteService.class));
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return pushService;
    }

    protected void clearArrivalTime() {
        if (callback != null) {
            callback.setTime(null);
        }
    }

    public void unregisterListener() {
        PushRemoteService pushService = getPushService();
        if (pushService != null) {
            pushService.setServerListener(null);
        }
    }

    /**
     * Durations below 60 are formatted as 60, and others as they are: for example, 30 shows
     * formatDuration(60) and 125 shows formatDuration(125). Negative durations and empty formats
     * fall back to the fixed text below.
     */
    protected void updateArrivalTime(float light, float distance, long duration) {
        if (callback != null) {
            String time = null;
            if (duration >= 0) {
                if (duration < 60) {
                    time = MapUtil.formatDuration(60);
                } else {
                    time = MapUtil.formatDuration((int) duration);
                }
            }
            if (TextUtils.isEmpty(time)) {
                time = "3分钟";
            }
            callback.setTime(time);
            AppLogger.logWarn("到达时间--", time);
        }
    }

    public void start() {
        startQuery();
    }

    /**
     * Clears markers, switches order type and radius, restarts location on the callback, then
     * fires an immediate tick. Pending ticks are dropped first so two polling chains never run.
     */
    public void reset(int mode) {
        MarkerManager.clearMarkers(markers);
        setOrderType(mode);
        if (callback != null) {
            callback.startLocation();
        }
        handler.removeMessages(1);
        handler.sendEmptyMessage(1);
    }

    public void setOrderType(int type) {
        this.orderType = type;
        this.searchRadius = getSearchRadius();
        if (callback != null) {
            callback.setLocationMode(orderType);
        }
    }

    public void setUserLatLng(LatLng latLng) {
        this.userLatLng = latLng;
    }

    /**
     * Pushes the current order type to the new callback at once instead of waiting for the next
     * setOrderType.
     */
    public void setCallback(LocationInfoWindow callback) {
        this.callback = callback;
        if (callback != null) {
            callback.setLocationMode(orderType);
        }
    }

    /**
     * Removing pending ticks before sending one keeps a single polling chain, even when this is
     * called repeatedly.
     */
    public void startQuery() {
        handler.removeMessages(1);
        handler.sendEmptyMessage(1);
        registerListener();
    }

    /**
     * Stops the poll loop and halts marker movement. markerManager is created by registerListener,
     * so a tick or startQuery must have run first. The push listener stays attached until
     * unregisterListener.
     */
    public void stop() {
        handler.removeMessages(1);
        synchronized (lock) {
            MarkerManager.stopMarkers(markers, true);
        }
        markerManager.release();
    }

    private int getSearchRadius() {
        return 3000;
    }

    /**
     * Ignores its argument; every order type gets a 3000 radius, the same as getSearchRadius.
     */
    public static int getRadiusForType(int orderType) {
        return 3000;
    }

    /**
     * Delay in milliseconds before the next message 1. It is protected so that subclasses can
     * change the polling period.
     */
    protected int getQueryInterval() {
        return 6 * 1000;
    }
}
