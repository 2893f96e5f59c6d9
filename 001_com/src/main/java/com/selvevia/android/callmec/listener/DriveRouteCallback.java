/*
 * Delivers AMap's DriveRouteResult for a driving route along with a DriveRouteData object.
 */
package com.selvevia.android.callmec.listener;

import com.amap.api.services.route.DriveRouteResult;

/**
 * 自定义路线规划监听接口
 */
public interface DriveRouteCallback {
    void onDriveRouteCalculated(DriveRouteResult result,
                         com.selvevia.android.callmec.common.map.overlay.DriveRouteData routeData);
}
