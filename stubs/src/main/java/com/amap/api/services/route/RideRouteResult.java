// Stand-in for AMap search SDK's RideRouteResult (the SDK is a client of AMap's servers, which cannot be had here): the answer type of a bicycle route search, which the route listener declares.
package com.amap.api.services.route;

/**
 * A bicycle route answer: start and end.
 */
public class RideRouteResult extends RouteResult {
    RideRouteResult(RouteSearch.FromAndTo fromAndTo) {
        super(fromAndTo);
    }
}
