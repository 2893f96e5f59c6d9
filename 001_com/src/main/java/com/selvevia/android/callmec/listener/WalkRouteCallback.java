/*
 * Delivers AMap's WalkRouteResult for a walking route along with a WalkRouteData object.
 */
package com.selvevia.android.callmec.listener;

import com.amap.api.services.route.WalkRouteResult;

public interface WalkRouteCallback {

    /**
     * 步行导航
     */
    void onWalkRouteCalculated(WalkRouteResult result,
                                com.selvevia.android.callmec.common.map.overlay.WalkRouteData routeData);
}
