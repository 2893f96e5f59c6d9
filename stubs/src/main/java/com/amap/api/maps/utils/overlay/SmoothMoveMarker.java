// Stand-in for AMap 3D map SDK's SmoothMoveMarker (the SDK's jar needs native GL that cannot load on the JVM): moves a marker along points over a duration and reports the distance left.
package com.amap.api.maps.utils.overlay;

import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;

import com.amap.api.maps.AMap;
import com.amap.api.maps.AMapUtils;
import com.amap.api.maps.model.BitmapDescriptor;
import com.amap.api.maps.model.BitmapDescriptorFactory;
import com.amap.api.maps.model.LatLng;
import com.amap.api.maps.model.Marker;
import com.amap.api.maps.model.MarkerOptions;

import java.util.ArrayList;
import java.util.List;

/**
 * Moves a marker along a line at constant speed so it arrives after the total duration,
 * one frame each 16 ms on the main looper, turning it to face the way it goes. The listener
 * hears the metres left after each frame, 0 at the end.
 */
public class SmoothMoveMarker {
    public interface MoveListener {
        void move(double distance);
    }

    private static final long FRAME_MS = 16;

    private final AMap map;
    private final Handler handler = new Handler(Looper.getMainLooper());
    private final List<LatLng> points = new ArrayList<>();
    private final List<Double> segmentLengths = new ArrayList<>();
    private double totalLength;
    private long totalDurationMs = 10000;
    private long elapsedBefore;
    private long startedAt;
    private int index;
    private Marker marker;
    private BitmapDescriptor descriptor;
    private MoveListener moveListener;
    private Runnable frame;
    private boolean visible = true;

    public SmoothMoveMarker(AMap map) {
        this.map = map;
    }

    /** Sets the line and puts the marker at its first point. */
    public void setPoints(List<LatLng> list) {
        stopMove();
        points.clear();
        segmentLengths.clear();
        totalLength = 0;
        elapsedBefore = 0;
        index = 0;
        if (list != null) {
            for (LatLng point : list) {
                if (point != null) {
                    points.add(point);
                }
            }
        }
        for (int i = 0; i < points.size() - 1; i++) {
            double length = AMapUtils.calculateLineDistance(points.get(i), points.get(i + 1));
            segmentLengths.add(length);
            totalLength += length;
        }
        if (!points.isEmpty()) {
            ensureMarker(points.get(0));
            marker.setPosition(points.get(0));
            if (points.size() > 1) {
                marker.setRotateAngle(heading(points.get(0), points.get(1)));
            }
        }
    }

    /** The total time of the move, in seconds. */
    public void setTotalDuration(int seconds) {
        this.totalDurationMs = Math.max(0, seconds) * 1000L;
    }

    public void setDescriptor(BitmapDescriptor descriptor) {
        this.descriptor = descriptor;
        if (marker != null) {
            marker.setIcon(descriptor);
        }
    }

    public void setMoveListener(MoveListener listener) {
        this.moveListener = listener;
    }

    public void setRotate(float rotate) {
        if (marker != null) {
            marker.setRotateAngle(360f - rotate);
        }
    }

    public void startSmoothMove() {
        if (points.size() < 2 || frame != null) {
            return;
        }
        startedAt = SystemClock.uptimeMillis();
        frame = new Runnable() {
            @Override
            public void run() {
                long elapsed = elapsedBefore + SystemClock.uptimeMillis() - startedAt;
                if (elapsed >= totalDurationMs) {
                    frame = null;
                    elapsedBefore = totalDurationMs;
                    index = points.size() - 1;
                    marker.setPosition(points.get(index));
                    if (moveListener != null) {
                        moveListener.move(0);
                    }
                    return;
                }
                double done = totalLength * elapsed / Math.max(1, totalDurationMs);
                placeAt(done);
                if (moveListener != null) {
                    moveListener.move(totalLength - done);
                }
                handler.postDelayed(this, FRAME_MS);
            }
        };
        handler.post(frame);
    }

    /** Stops where the marker is; a later start goes on from there. */
    public void stopMove() {
        if (frame != null) {
            handler.removeCallbacks(frame);
            frame = null;
            elapsedBefore += SystemClock.uptimeMillis() - startedAt;
        }
    }

    private void placeAt(double distance) {
        double passed = 0;
        for (int i = 0; i < segmentLengths.size(); i++) {
            double length = segmentLengths.get(i);
            if (distance <= passed + length || i == segmentLengths.size() - 1) {
                double f = length <= 0 ? 1 : Math.min(1, (distance - passed) / length);
                LatLng a = points.get(i);
                LatLng b = points.get(i + 1);
                index = i;
                marker.setPosition(new LatLng(a.latitude + (b.latitude - a.latitude) * f,
                        a.longitude + (b.longitude - a.longitude) * f));
                marker.setRotateAngle(heading(a, b));
                return;
            }
            passed += length;
        }
    }

    /** Marker rotation for a move from a to b: counter-clockwise degrees from north. */
    private static float heading(LatLng a, LatLng b) {
        double dx = (b.longitude - a.longitude) * Math.cos(Math.toRadians(a.latitude));
        double dy = b.latitude - a.latitude;
        if (dx == 0 && dy == 0) {
            return 0f;
        }
        double bearing = Math.toDegrees(Math.atan2(dx, dy));
        return (float) ((360 - bearing) % 360);
    }

    private void ensureMarker(LatLng position) {
        if (marker == null || marker.isRemoved()) {
            BitmapDescriptor icon = descriptor != null ? descriptor : BitmapDescriptorFactory.defaultMarker();
            marker = map.addMarker(new MarkerOptions().position(position).icon(icon)
                    .anchor(0.5f, 0.5f).visible(visible));
        }
    }

    public Marker getMarker() {
        return marker;
    }

    public LatLng getPosition() {
        return marker != null ? marker.getPosition() : null;
    }

    /** Index of the point the current segment starts from. */
    public int getIndex() {
        return index;
    }

    public void setVisible(boolean visible) {
        this.visible = visible;
        if (marker != null) {
            marker.setVisible(visible);
        }
    }

    public void removeMarker() {
        stopMove();
        if (marker != null) {
            marker.remove();
            marker = null;
        }
    }

    public void destroy() {
        removeMarker();
        points.clear();
        segmentLengths.clear();
        moveListener = null;
        descriptor = null;
    }
}
