// Stand-in for AMap search SDK's WalkRouteResult (the SDK is a client of AMap's servers, which cannot be had here): the answer to a walk route search.
package com.amap.api.services.route;

import java.util.List;

/**
 * The walks found.
 */
public class WalkRouteResult extends RouteResult {
    private final List<WalkPath> paths;

    WalkRouteResult(RouteSearch.WalkRouteQuery query, List<WalkPath> paths) {
        super(query.getFromAndTo());
        this.paths = paths;
    }

    public List<WalkPath> getPaths() {
        return paths;
    }
}
