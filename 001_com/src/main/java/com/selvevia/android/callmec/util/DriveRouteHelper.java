/*
 * Asks the AMap route search service for a driving route between two points and reports the
 * outcome to a DriveNavigationListener. queryDriveRoute hands off to queryDriveRouteWithTag with a
 * null tag. That method builds a RouteSearch, registers a callback that reacts only to driving
 * results, then starts an asynchronous search. A successful result reaches the listener with the
 * taxi cost and the first path's distance and duration; any other outcome reaches it as
 * onNavigationStart.
 */
package com.selvevia.android.callmec.util;

import android.content.Context;

import com.amap.api.services.core.AMapException;
import com.amap.api.services.core.LatLonPoint;
import com.amap.api.services.route.BusRouteResult;
import com.amap.api.services.route.DrivePath;
import com.amap.api.services.route.DriveRouteResult;
import com.amap.api.services.route.RideRouteResult;
import com.amap.api.services.route.RouteSearch;
import com.amap.api.services.route.WalkRouteResult;
import com.selvevia.android.callmec.listener.DriveNavigationListener;

import java.util.List;

public class DriveRouteHelper {
    public static void queryDriveRoute(Context context, final LatLonPoint mStartPoint, final LatLonPoint mEndPoint, final DriveNavigationListener listener) {
        queryDriveRouteWithTag(context, mStartPoint, mEndPoint, null, listener);
    }

    public static void queryDriveRouteWithTag(Context context, final LatLonPoint mStartPoint, final LatLonPoint mEndPoint, final String tag, final DriveNavigationListener listener) {
        // If either endpoint is missing, the method returns before any search starts, so the
        // listener never receives a callback.
        if (mStartPoint == null || mEndPoint == null) {
            return;
        }

        RouteSearch routeSearch = new RouteSearch(context);
        routeSearch.setRouteSearchListener(new RouteSearch.OnRouteSearchListener() {
            @Override
            public void onBusRouteSearched(BusRouteResult result, int errorCode) {

            }

            @Override
            public void onDriveRouteSearched(DriveRouteResult result, int errorCode) {
                // This runs later, when the asynchronous search finishes. With a null listener the
                // result is simply dropped.
                if (listener != null) {
                    // 错误码 1000 代表成功
                    if (errorCode == AMapException.CODE_AMAP_SUCCESS && result != null) {
                        synchronized (this) {
                            float distance = 0;// 路线距离
                            long duration = 0;// 预计行驶时间
                            List<DrivePath> drivePaths = result.getPaths();
                            // Only the first path is read. If the result has no paths, distance
                            // and duration are still reported, both as 0.
                            if (drivePaths.size() > 0) {
                                DrivePath path = drivePaths.get(0);
                                distance = path.getDistance();
                                duration = path.getDuration();
                            }
                            float taxiCost = result.getTaxiCost();// 出租车费用
                            listener.onNavigationUpdate(result, taxiCost, distance, duration);
                        }
                    } else {
                        // A failed code or a null result is reported here without the error code,
                        // so the listener cannot tell failures apart.
                        listener.onNavigationStart();
                    }
                }
            }

            @Override
            public void onRideRouteSearched(RideRouteResult result, int errorCode) {
            }

            @Override
            public void onWalkRouteSearched(WalkRouteResult result, int errorCode) {
            }
        });
        RouteSearch.FromAndTo fromAndTo = new RouteSearch.FromAndTo(mStartPoint, mEndPoint);
        // 驾车路线规划，策略模式 2
        RouteSearch.DriveRouteQuery driveRouteQuery = new RouteSearch.DriveRouteQuery(fromAndTo, 2, null, null, null);
        // The call returns at once and the result arrives through onDriveRouteSearched. This is
        // why the search listener has to be registered before this line.
        routeSearch.calculateDriveRouteAsyn(driveRouteQuery);// 异步计算
    }
}
