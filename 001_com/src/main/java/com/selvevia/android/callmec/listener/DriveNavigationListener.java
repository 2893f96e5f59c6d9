/*
 * Notified at navigation start and on updates carrying the AMap driving route, percent, remaining
 * distance and time.
 */
package com.selvevia.android.callmec.listener;

import com.amap.api.services.route.DriveRouteResult;

/**
 * 驾车路径规划监听类
 */
public interface DriveNavigationListener {
    void onNavigationStart();

    void onNavigationUpdate(DriveRouteResult driveRouteData, float percent, float remainDistance, long remainTime);
}
