// Stand-in for AMap search SDK's RouteSearch (the SDK is a client of AMap's servers, which cannot be had here): routes as straight legs between the points, timed at a fixed speed per mode.
package com.amap.api.services.route;

import android.content.Context;

import com.amap.api.services.core.AMapException;
import com.amap.api.services.core.LatLonPoint;
import com.amap.api.services.core.Places;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * A route goes in straight legs from the start through the pass-by points to the end; its
 * distance is the sum of the legs on the sphere and its duration that distance at the mode's
 * speed: driving {@value #DRIVE_SPEED_KMH} km/h, walking {@value #WALK_SPEED_KMH} km/h. The
 * taxi fare is 13 yuan for the first 3 km and 2.3 yuan a km beyond. Answers come on the main
 * looper with {@link AMapException#CODE_AMAP_SUCCESS}.
 */
public class RouteSearch {
    public static final int DrivingDefault = 0;

    static final double DRIVE_SPEED_KMH = 30;
    static final double WALK_SPEED_KMH = 4.5;

    public interface OnRouteSearchListener {
        void onBusRouteSearched(BusRouteResult result, int rCode);

        void onDriveRouteSearched(DriveRouteResult result, int rCode);

        void onWalkRouteSearched(WalkRouteResult result, int rCode);

        void onRideRouteSearched(RideRouteResult result, int rCode);
    }

    private OnRouteSearchListener listener;

    public RouteSearch(Context context) {
    }

    public void setRouteSearchListener(OnRouteSearchListener listener) {
        this.listener = listener;
    }

    public void calculateDriveRouteAsyn(final DriveRouteQuery query) {
        final OnRouteSearchListener l = listener;
        Places.runAsync(new Runnable() {
            @Override
            public void run() {
                if (l == null) {
                    return;
                }
                if (!valid(query == null ? null : query.getFromAndTo())) {
                    l.onDriveRouteSearched(null, AMapException.CODE_AMAP_CLIENT_INVALID_PARAMETER);
                    return;
                }
                // Only the query's points are read here; its mode, avoid polygons and avoid road
                // are ignored, whereas the AMap SDK plans the drive by the chosen strategy and
                // keeps it out of those areas and off the named road.
                List<LatLonPoint> points = points(query.getFromAndTo(), query.getPassedByPoints());
                float distance = length(points);
                List<DriveStep> steps = new ArrayList<>();
                for (int i = 0; i < points.size() - 1; i++) {
                    float leg = (float) Places.distance(points.get(i), points.get(i + 1));
                    steps.add(new DriveStep(leg, seconds(leg, DRIVE_SPEED_KMH), points.subList(i, i + 2)));
                }
                DrivePath path = new DrivePath(distance, seconds(distance, DRIVE_SPEED_KMH), points, steps);
                l.onDriveRouteSearched(new DriveRouteResult(query, Collections.singletonList(path), taxiFare(distance)),
                        AMapException.CODE_AMAP_SUCCESS);
            }
        });
    }

    public void calculateWalkRouteAsyn(final WalkRouteQuery query) {
        final OnRouteSearchListener l = listener;
        Places.runAsync(new Runnable() {
            @Override
            public void run() {
                if (l == null) {
                    return;
                }
                if (!valid(query == null ? null : query.getFromAndTo())) {
                    l.onWalkRouteSearched(null, AMapException.CODE_AMAP_CLIENT_INVALID_PARAMETER);
                    return;
                }
                List<LatLonPoint> points = points(query.getFromAndTo(), null);
                float distance = length(points);
                // The whole walk is a single step over all its points, where the AMap SDK splits a
                // walk into several steps along the roads, each with its own instruction.
                List<WalkStep> steps = Collections.singletonList(
                        new WalkStep(distance, seconds(distance, WALK_SPEED_KMH), points));
                WalkPath path = new WalkPath(distance, seconds(distance, WALK_SPEED_KMH), points, steps);
                l.onWalkRouteSearched(new WalkRouteResult(query, Collections.singletonList(path)),
                        AMapException.CODE_AMAP_SUCCESS);
            }
        });
    }

    private static boolean valid(FromAndTo fromAndTo) {
        return fromAndTo != null && fromAndTo.getFrom() != null && fromAndTo.getTo() != null;
    }

    private static List<LatLonPoint> points(FromAndTo fromAndTo, List<LatLonPoint> passedBy) {
        List<LatLonPoint> points = new ArrayList<>();
        points.add(fromAndTo.getFrom());
        if (passedBy != null) {
            for (LatLonPoint point : passedBy) {
                if (point != null) {
                    points.add(point);
                }
            }
        }
        points.add(fromAndTo.getTo());
        return points;
    }

    private static float length(List<LatLonPoint> points) {
        double length = 0;
        for (int i = 0; i < points.size() - 1; i++) {
            length += Places.distance(points.get(i), points.get(i + 1));
        }
        return (float) length;
    }

    private static long seconds(double meters, double speedKmh) {
        return Math.round(meters / (speedKmh / 3.6D));
    }

    private static float taxiFare(double meters) {
        double km = meters / 1000D;
        return (float) (13D + Math.max(0D, km - 3D) * 2.3D);
    }

    /** Start and end of a route. */
    public static class FromAndTo implements Cloneable {
        private final LatLonPoint from;
        private final LatLonPoint to;

        public FromAndTo(LatLonPoint from, LatLonPoint to) {
            this.from = from;
            this.to = to;
        }

        public LatLonPoint getFrom() {
            return from;
        }

        public LatLonPoint getTo() {
            return to;
        }
    }

    /** A drive: start and end, strategy, pass-by points, areas and road to avoid. */
    public static class DriveRouteQuery implements Cloneable {
        private final FromAndTo fromAndTo;
        private final int mode;
        private final List<LatLonPoint> passedByPoints;
        private final List<List<LatLonPoint>> avoidpolygons;
        private final String avoidRoad;

        public DriveRouteQuery(FromAndTo fromAndTo, int mode, List<LatLonPoint> passedByPoints,
                               List<List<LatLonPoint>> avoidpolygons, String avoidRoad) {
            this.fromAndTo = fromAndTo;
            this.mode = mode;
            this.passedByPoints = passedByPoints;
            this.avoidpolygons = avoidpolygons;
            this.avoidRoad = avoidRoad;
        }

        public FromAndTo getFromAndTo() {
            return fromAndTo;
        }

        public int getMode() {
            return mode;
        }

        public List<LatLonPoint> getPassedByPoints() {
            return passedByPoints;
        }

        public List<List<LatLonPoint>> getAvoidpolygons() {
            return avoidpolygons;
        }

        public String getAvoidRoad() {
            return avoidRoad;
        }
    }

    /** A walk from a start to an end. */
    public static class WalkRouteQuery implements Cloneable {
        private final FromAndTo fromAndTo;

        public WalkRouteQuery(FromAndTo fromAndTo) {
            this.fromAndTo = fromAndTo;
        }

        public FromAndTo getFromAndTo() {
            return fromAndTo;
        }
    }
}
