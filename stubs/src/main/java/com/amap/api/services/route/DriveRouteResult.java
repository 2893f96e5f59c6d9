// Stand-in for AMap search SDK's DriveRouteResult (the SDK is a client of AMap's servers, which cannot be had here): the answer to a drive route search.
package com.amap.api.services.route;

import java.util.List;

/**
 * The drives found and the taxi fare of the first.
 */
public class DriveRouteResult extends RouteResult {
    private final List<DrivePath> paths;
    private final float taxiCost;

    DriveRouteResult(RouteSearch.DriveRouteQuery query, List<DrivePath> paths, float taxiCost) {
        super(query.getFromAndTo());
        this.paths = paths;
        this.taxiCost = taxiCost;
    }

    public List<DrivePath> getPaths() {
        return paths;
    }

    /** The taxi fare of the first drive, in yuan. */
    public float getTaxiCost() {
        return taxiCost;
    }
}
