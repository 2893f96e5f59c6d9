// Stand-in for AMap search SDK's WalkPath (the SDK is a client of AMap's servers, which cannot be had here): one way to walk.
package com.amap.api.services.route;

import com.amap.api.services.core.LatLonPoint;

import java.util.List;

/**
 * A walk: its length, time and legs.
 */
public class WalkPath extends Path {
    private final List<WalkStep> steps;

    WalkPath(float distance, long duration, List<LatLonPoint> polyline, List<WalkStep> steps) {
        super(distance, duration, polyline);
        this.steps = steps;
    }

    public List<WalkStep> getSteps() {
        return steps;
    }
}
