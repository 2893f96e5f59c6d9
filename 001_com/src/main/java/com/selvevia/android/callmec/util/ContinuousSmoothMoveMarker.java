/*
 * Moves a map marker along a polyline at constant speed over a fixed total duration, with pause
 * and resume. setPoints keeps the non-null points, precomputes each segment's length and the
 * total, and places or creates the marker at the first point. start then submits a MoveRunnable to
 * a thread pool; every frame interval the runnable takes the elapsed time, asks interpolatePoint
 * for the projected position and rotation, and moves the marker. The runnable, pause and setPoints
 * share points, segmentIndex and status, partly guarded by lock. Once elapsed time passes
 * totalDuration, the marker snaps to the last point and the stop flag ends the loop.
 */
package com.selvevia.android.callmec.util;

import com.amap.api.maps.AMap;
import com.amap.api.maps.AMapUtils;
import com.amap.api.maps.model.BitmapDescriptor;
import com.amap.api.maps.model.CameraPosition;
import com.amap.api.maps.model.LatLng;
import com.amap.api.maps.model.Marker;
import com.amap.api.maps.model.MarkerOptions;
import com.autonavi.amap.mapcore.IPoint;
import com.autonavi.amap.mapcore.MapProjection;

import java.util.LinkedList;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.SynchronousQueue;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicBoolean;

/**
 *
 * <P>标题: </P>
 * <br>--------------------
 * <P>描述: 连续平滑移动的Marker。支持暂停和继续。</P>
 * <br>--------------------
 */
public class ContinuousSmoothMoveMarker {

    /**
     * Used to add the marker and to read the camera bearing when rotating it.
     */
    private AMap aMap;
    /**
     * 整个移动所需要时间（毫秒）
     */
    private long totalDuration = 10000;
    /**
     * 根据update移动的时间间隔（毫秒）
     */
    private long frameInterval = 15;
    /**
     * 自定义移动监听
     */
    private MoveListener moveListener;
    /**
     * 保存当前传入的点迹
     */
    private LinkedList<LatLng> points = new LinkedList<LatLng>();
    /**
     * 每一段距离
     */
    private LinkedList<Double> segmentLengths = new LinkedList<Double>();
    /**
     * 总长度
     */
    private double totalLength = 0;
    /**
     * 剩余距离
     */
    private double remainingDistance = 0;
    /**
     * 点迹锁
     */
    private Object lock = new Object();
    /**
     * The icon last given to setIcon. It is recycled when replaced by a different object or on
     * destroy.
     */
    private BitmapDescriptor icon;
    /**
     * Created lazily by setPoints or setPosition, and set back to null by remove and destroy.
     */
    private Marker marker = null;
    /**
     * 当前点的索引
     */
    private int segmentIndex = 0;
    /**
     * 图标尚未设置，待设置后再更新到marker
     */
    private boolean iconPending = false;
    /**
     * 是否停止移动任务
     */
    private volatile AtomicBoolean stopRequested = new AtomicBoolean(false);
    /**
     * Runs each MoveRunnable. After destroy shuts it down, later submissions are rejected.
     */
    private ExecutorService executor;

    /**
     * The pool's core size equals the processor count and its maximum is twice that. Because a
     * SynchronousQueue holds no tasks, each execute needs an idle thread or a new one within that
     * maximum.
     */
    private static final int CPU_COUNT = Runtime.getRuntime().availableProcessors();
    private static final int CORE_POOL_SIZE = CPU_COUNT;
    private static final int MAX_POOL_SIZE = CORE_POOL_SIZE * 2;

    public ContinuousSmoothMoveMarker(AMap map) {
        aMap = map;
        executor = new ThreadPoolExecutor(CORE_POOL_SIZE, MAX_POOL_SIZE, 5, TimeUnit.SECONDS, new SynchronousQueue<Runnable>(), new MoveThreadFactory());
    }

    /**
     * 移动线程状态
     *
     */
    private enum Status {
        INIT,
        START,
        RUNNING,
        PAUSE,
        END
    }

    /**
     * 当前状态
     */
    private Status status = Status.INIT;

    /**
     * 移动距离监听器
     */
    public interface MoveListener {
        /**
         * 移动距离剩余
         *
         * @param distance 返回路线剩余距离distance(m)
         */
        void move(double distance);
    }

    /**
     * The moment the run counts elapsed time from. start shifts it forward on resume to skip the
     * paused span.
     */
    private long startTime = System.currentTimeMillis();
    private long pauseTime;

    /**
     * Gives each pool thread the name "MoveSmoothThread".
     */
    private static class MoveThreadFactory implements ThreadFactory {

        @Override
        public Thread newThread(Runnable r) {
            return new Thread(r, "MoveSmoothThread");
        }

    }

    /**
     * Captures the stopRequested instance current at construction. start installs a fresh
     * AtomicBoolean before each submission, so an older runnable keeps its own flag.
     */
    private class MoveRunnable implements Runnable {

        private final AtomicBoolean stop = stopRequested;

        @Override
        public void run() {
            try {
                startTime = System.currentTimeMillis();
                status = Status.START;
                stop.set(false);
                // The loop runs until this run's flag is set or segmentIndex passes the last point
                // index. interpolatePoint sets the flag once time runs out.
                while (!stop.get() && segmentIndex <= points.size() - 1) {
                    synchronized (lock) {
                        if (stop.get()) {
                            return;
                        }
                        // While paused, the loop keeps ticking without moving the marker. pause
                        // and start take effect between frames because both read the shared
                        // status.
                        if (status != Status.PAUSE) {
                            long currentDuration = System.currentTimeMillis() - startTime;
                            IPoint tmp = interpolatePoint(currentDuration);
                            marker.setGeoPoint(tmp);
                            status = Status.RUNNING;
                        }
                    }
                    // The sleep sits outside the lock, so pause, setPoints and remove can take the
                    // lock between frames.
                    Thread.sleep(frameInterval);
                }
                // END is written only if the field still holds this run's flag, so a run
                // superseded by a newer start cannot overwrite the newer run's status.
                if (stop == stopRequested) {
                    status = Status.END;
                }
            } catch (Throwable t) {
                t.printStackTrace();
            }
        }

    }

    /**
     * Applies an icon that was missing when the marker was created, once one exists. While icon is
     * still null, the pending flag stays set.
     */
    private void applyPendingIcon() {
        if (iconPending) {
            if (icon == null) {
                iconPending = true;
            } else {
                marker.setIcon(icon);
                iconPending = false;
            }
        }
    }

    /**
     * 计算移动点
     *
     * @param duration
     */
    private IPoint interpolatePoint(long duration) {
        // Example: segments of 100 m and 200 m (total 300 m), totalDuration 10000, duration 5000.
        // needLength is 150 and remaining is 150. The first segment is shorter, so needLength
        // drops to 50. The second segment gives d = 50/200 = 0.25 and index 1, which puts the
        // marker a quarter of the way along the second segment.
        IPoint tmpPt = null;

        // 超过总时间，直接移动到终点
        if (duration > totalDuration) {
            // Setting the shared flag makes the runnable leave its loop after this final frame.
            stopRequested.set(true);
            tmpPt = new IPoint();
            segmentIndex = points.size() - 1;
            LatLng point = points.get(segmentIndex);
            // segmentIndex ends at the start of the last segment (size - 2), floored at 0 for a
            // single point.
            segmentIndex = Math.max(--segmentIndex, 0);
            remainingDistance = 0;
            MapProjection.lonlat2Geo(point.longitude, point.latitude, tmpPt);
            if (moveListener != null) {
                moveListener.move(remainingDistance);
            }
            return tmpPt;
        }

        // 按已用时间占总时间的比例计算已移动的长度
        double needLength = totalLength * ((double) (duration)) / totalDuration;
        remainingDistance = totalLength - needLength;
        // d starts at 1, so a zero-length segment puts the point at that segment's end.
        double d = 1;
        int index = 0;
        for (int i = 0; i < segmentLengths.size(); i++) {
            if (needLength <= segmentLengths.get(i)) {
                if (segmentLengths.get(i) > 0) {
                    d = needLength / segmentLengths.get(i);
                }
                index = i;
                break;
            } else {
                needLength -= segmentLengths.get(i);
            }
        }

        // 所在线段变化时回调剩余距离
        if (index != segmentIndex && moveListener != null) {
            moveListener.move(remainingDistance);
        }
        segmentIndex = index;

        LatLng startPoint = points.get(segmentIndex);
        LatLng endPoint = points.get(segmentIndex + 1);
        IPoint startPt = new IPoint();
        MapProjection.lonlat2Geo(startPoint.longitude, startPoint.latitude, startPt);
        IPoint endPt = new IPoint();
        MapProjection.lonlat2Geo(endPoint.longitude, endPoint.latitude, endPt);
        int dx = endPt.x - startPt.x;
        int dy = endPt.y - startPt.y;

        // Rotation is updated only for segments longer than 5 metres, so very short hops keep the
        // previous heading.
        if (AMapUtils.calculateLineDistance(startPoint, endPoint) > 5) {
            float rotateAngle = calculateBearing(startPt, endPt);
            if (aMap != null) {
                CameraPosition position = aMap.getCameraPosition();
                if (position != null) {
                    // The heading is combined with the camera bearing so the icon stays aligned
                    // with the track on a rotated map.
                    marker.setRotateAngle(360 - rotateAngle + position.bearing);
                }
            }
        }

        // Linear interpolation in projected map coordinates, truncated to int.
        tmpPt = new IPoint((int) (startPt.x + dx * d), (int) (startPt.y + dy * d));
        return tmpPt;
    }

    /**
     * 计算地图两点方位角度
     *
     * @param start
     * @param end
     */
    private float calculateBearing(IPoint start, IPoint end) {
        // atan2 of the x difference and the reversed y difference, in degrees from -180 to 180. It
        // returns 0 when either point is null. Example: an end point at larger x and the same y
        // gives 90.
        float rotate = 0;
        if (start != null && end != null) {
            rotate = (float) (Math.atan2((double) end.x - start.x, (double) start.y - end.y) / Math.PI * 180);
        }
        return rotate;
    }

    /**
     * 销毁当前移动任务
     */
    public void stopMoving() {
        // Acts only while RUNNING or PAUSE. It sets the flag the current runnable holds, waits
        // briefly, clears any marker animation, and returns to INIT so the next start begins a
        // fresh run.
        try {
            if (status == Status.RUNNING || status == Status.PAUSE) {
                stopRequested.set(true);
                executor.awaitTermination(2, TimeUnit.MILLISECONDS);
                if (marker != null) {
                    marker.setAnimation(null);
                }
                status = Status.INIT;
            }
        } catch (InterruptedException e) {
            e.printStackTrace();
        }
    }

    /**
     * 暂停移动
     */
    public void pause() {
        // Only a running move can pause. The lock keeps the switch from landing in the middle of a
        // frame. pauseTime lets start shift startTime on resume.
        synchronized (lock) {
            if (status == Status.RUNNING) {
                status = Status.PAUSE;
                pauseTime = System.currentTimeMillis();
            }
        }
    }

    /**
     * 销毁移动类，释放资源
     */
    public void destroy() {
        // Stops the move, interrupts pool threads, recycles the icon and destroys the marker.
        // Unlike remove, this leaves the object unusable for further moves.
        try {
            stopMoving();
            executor.shutdownNow();
            if (icon != null) {
                icon.recycle();
            }
            if (marker != null) {
                marker.destroy();
                marker = null;
            }
            synchronized (lock) {
                points.clear();
                segmentLengths.clear();
            }
        } catch (Throwable t) {
            t.printStackTrace();
        }
    }

    /**
     * 获取移动的marker
     */
    public Marker getMarker() {
        return marker;
    }

    /**
     * 获取marker位置，经纬度坐标系
     */
    public LatLng getPosition() {
        if (marker == null) {
            return null;
        }
        return marker.getPosition();
    }

    /**
     * 移除移动中的marker
     */
    public void remove() {
        // Keeps the executor and icon, so a later setPoints and start can reuse this object.
        stopMoving();
        synchronized (lock) {
            if (marker != null) {
                marker.remove();
                marker = null;
            }
            points.clear();
            segmentLengths.clear();
        }
    }

    /**
     * 设置当前marker的图标。
     *
     * @param icon
     *            图标。
     */
    public void setIcon(BitmapDescriptor icon) {
        // The old icon is recycled only when it is a different object, so passing the same
        // descriptor again does not recycle it.
        if (this.icon != null && this.icon != icon) {
            this.icon.recycle();
        }
        this.icon = icon;
        if (marker != null) {
            marker.setIcon(this.icon);
        }
    }

    /**
     * 设置移动轨迹
     *
     * @param path
     */
    public void setPoints(List<LatLng> path) {
        // A null path or one with fewer than two points is ignored. The current move is paused,
        // then stopped at the end, so the caller must call start to run on the new path.
        synchronized (lock) {
            try {
                if (path == null || path.size() < 2) {
                    return;
                }

                //暂停当前移动
                pause();

                points.clear();
                for (LatLng latLng : path) {
                    //需要判空
                    if (latLng != null) {
                        points.add(latLng);
                    }
                }

                segmentLengths.clear();
                totalLength = 0;
                for (int i = 0; i < points.size() - 1; i++) {
                    double currentLength = AMapUtils.calculateLineDistance(points.get(i), points.get(i + 1));
                    segmentLengths.add(currentLength);
                    totalLength += currentLength;
                }
                // Resets the remaining distance to the full new path length before any frame runs.
                remainingDistance = totalLength;

                LatLng startPt = points.get(0);
                if (marker != null) {
                    marker.setPosition(startPt);
                    applyPendingIcon();
                } else {
                    // Flags a pending icon when the marker is created without one, so a later
                    // setPoints or setPosition applies it.
                    if (icon == null) {
                        iconPending = true;
                    }
                    marker = aMap.addMarker(new MarkerOptions()
                            .belowMaskLayer(true)
                            .position(startPt)
                            .icon(icon)
                            .title("")
                            .anchor(0.5f, 0.5f));
                }

                stopMoving();
            } catch (Throwable t) {
                t.printStackTrace();
            }
        }
    }

    /**
     * 设置当前marker的位置，经纬度坐标系
     *
     * @param point
     *            点。
     */
    public void setPosition(LatLng point) {
        if (marker != null) {
            marker.setPosition(point);
            applyPendingIcon();
        } else {
            if (icon == null) {
                iconPending = true;
            }
            marker = aMap.addMarker(new MarkerOptions()
                            .belowMaskLayer(true)
                            .position(point)
                            .icon(icon)
                    .title("")
                    .anchor(0.5f, 0.5f));
        }
    }

    /**
     * 设置当前marker的旋转角度。
     *
     * @param rotate
     *            角度。
     */
    public void setRotation(float rotate) {
        // Uses the same formula as interpolatePoint, so the angle follows the same degree
        // convention.
        if (marker != null) {
            if (aMap != null) {
                CameraPosition position = aMap.getCameraPosition();
                if (position != null) {
                    marker.setRotateAngle(360 - rotate + position.bearing);
                }
            }
        }
    }

    /**
     * 设置执行总时间
     *
     * @param totalDuration
     */
    public void setTotalDuration(int totalDuration) {
        // interpolatePoint reads this value on every frame, so changing it mid-run changes the
        // progress ratio immediately.
        this.totalDuration = totalDuration;
    }

    /**
     * 设置marker是否可见。
     *
     * @param visible
     *            是否可见。
     */
    public void setVisible(boolean visible) {
        if (marker != null) {
            marker.setVisible(visible);
        }
    }

    /**
     * 开始移动<br>
     * 如果在暂停移动的状态，则继续上次移动的状态<br>
     * 如果在初始或结束状态，则重新开始一次移动
     */
    public void start() {
        // On resume, the paused span is added to startTime. Example: paused at 4000 ms elapsed and
        // resumed 3000 ms later, startTime moves forward 3000, so elapsed time reads 4000 again.
        if (status == Status.PAUSE) {
            status = Status.RUNNING;
            long time = System.currentTimeMillis() - pauseTime;
            startTime += time;
        } else if (status == Status.INIT || status == Status.END) {
            if (points.size() < 1) {
                return;
            }
            // Each new run starts from the first segment.
            segmentIndex = 0;

            try {
                // A fresh flag leaves any earlier runnable's flag set, so that runnable stays
                // stopped.
                stopRequested = new AtomicBoolean(false);
                executor.execute(new MoveRunnable());
            } catch (Throwable t) {
                t.printStackTrace();
            }
        }
    }
}
