// Stand-in for AMap search SDK's RouteResult (the SDK is a client of AMap's servers, which cannot be had here): what every route answer has, its start and end.
package com.amap.api.services.route;

import com.amap.api.services.core.LatLonPoint;

/**
 * Start and end point of a route answer.
 */
public class RouteResult {
    private final LatLonPoint startPos;
    private final LatLonPoint targetPos;

    RouteResult(RouteSearch.FromAndTo fromAndTo) {
        this.startPos = fromAndTo.getFrom();
        this.targetPos = fromAndTo.getTo();
    }

    public LatLonPoint getStartPos() {
        return startPos;
    }

    public LatLonPoint getTargetPos() {
        return targetPos;
    }
}
