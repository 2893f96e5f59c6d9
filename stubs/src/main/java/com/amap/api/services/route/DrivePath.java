// Stand-in for AMap search SDK's DrivePath (the SDK is a client of AMap's servers, which cannot be had here): one way to drive.
package com.amap.api.services.route;

import com.amap.api.services.core.LatLonPoint;

import java.util.List;

/**
 * A drive: its length, time and legs.
 */
public class DrivePath extends Path {
    private final List<DriveStep> steps;

    DrivePath(float distance, long duration, List<LatLonPoint> polyline, List<DriveStep> steps) {
        super(distance, duration, polyline);
        this.steps = steps;
    }

    public List<DriveStep> getSteps() {
        return steps;
    }
}
