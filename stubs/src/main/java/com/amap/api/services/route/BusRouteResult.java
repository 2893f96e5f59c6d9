// Stand-in for AMap search SDK's BusRouteResult (the SDK is a client of AMap's servers, which cannot be had here): the answer type of a bus route search, which the route listener declares.
package com.amap.api.services.route;

/**
 * A bus route answer: start and end.
 */
public class BusRouteResult extends RouteResult {
    BusRouteResult(RouteSearch.FromAndTo fromAndTo) {
        super(fromAndTo);
    }
}
