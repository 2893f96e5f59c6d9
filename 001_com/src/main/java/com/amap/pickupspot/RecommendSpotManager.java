/*
 * Manages recommended pickup-spot markers on an AMap: it tracks camera moves, requests spots or a
 * reverse geocode for the new center, draws and lays out the returned spots, and snaps the center
 * onto the nearest one. onCameraChange stores each position and may clear isAttached, while
 * onCameraChangeFinish either attaches to a nearby spot, plays a pin jump whose end posts
 * PinJumpEndTask back here, or requests directly. Results arrive through the search manager's
 * callbacks or through SpotAreaManager, and all end in showRecommendSpots or clearRecommendSpots.
 * The marker list, selected spot, lastCenter, lastCameraPosition and the isAttached and
 * isAttaching flags are shared by all these paths.
 */
package com.amap.pickupspot;

import android.content.Context;
import android.graphics.Point;
import android.os.Handler;
import android.view.animation.Interpolator;

import com.amap.api.col.nativeload.ErrorReporter;
import com.amap.api.col.nativeload.GeoCodec;
import com.amap.api.col.nativeload.PickupLog;
import com.amap.api.col.nativeload.RecommendRequestParams;
import com.amap.api.col.nativeload.RecommendResult;
import com.amap.api.col.nativeload.RecommendSpotManager.RecommendCallback;
import com.amap.api.col.nativeload.RecommendSpotManager.RegeoCallback;
import com.amap.api.col.nativeload.RegeoResult;
import com.amap.api.col.nativeload.SpotAreaManager;
import com.amap.api.col.nativeload.SubArea;
import com.amap.api.col.nativeload.UsageStats;
import com.amap.api.maps.AMap;
import com.amap.api.maps.AMapUtils;
import com.amap.api.maps.model.CameraPosition;
import com.amap.api.maps.model.LatLng;
import com.amap.api.maps.model.Marker;
import com.amap.api.maps.model.animation.TranslateAnimation;
import com.amap.api.services.geocoder.RegeocodeAddress;
import com.autonavi.amap.mapcore.Rectangle;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.Set;
import java.util.TreeSet;
import java.util.Vector;

/**
 * 推荐上车点管理
 */
public class RecommendSpotManager {
    /**
     * Markers currently drawn, in the order used by the overlap check; setRecommendMarkerPosition
     * may re-sort this same list in place.
     */
    private List<RecommendSpot> recommendMarkers = new Vector<>();
    /**
     * At or below this zoom only a reverse geocode is requested, and no spots are built or kept.
     */
    private int minZoom = 15; //最小的放大级别
    /**
     * Radius passed to both the regeocode request and the recommend request.
     */
    private int searchRadius = 200; //搜索范围
    private int searchPageNum = 3;
    private AMap map;
    private AreaListener areaListener;
    /**
     * Last settled center; it is updated only in handleCameraChangeFinish when the center really
     * moved, so onCameraChange compares each drag frame against the last settled position.
     */
    private LatLng lastCenter;//上一次坐标
    private Marker centerMarker;
    /**
     * Cached camera position, written on every camera callback and read by
     * getCurrentCameraPosition.
     */
    private CameraPosition lastCameraPosition;//上一次地图坐标缩放
    private RecommendSpot selectedMarker; //记录已请求到吸附的点
    private com.amap.api.col.nativeload.RecommendSpotManager searchManager;
    /**
     * Hash of the last regeocode center; regeocode results with a different id are ignored as
     * stale.
     */
    private int requestId;
    private boolean isRequesting;
    private Context context;
    private boolean isDestroyed = false;
    private List<CameraChangeListener> cameraListeners; // 监听地图移动的上车点
    private boolean isAttached;
    /**
     * True from attachMarker until the next onCameraChangeFinish, so the camera move caused by
     * attaching does not clear isAttached.
     */
    private boolean isAttaching;
    /**
     * 2 measures snap distance in screen pixels; any other value uses geographic line distance.
     */
    private int distanceMode = 2;//默认按屏幕像素距离计算

    private ErrorListener errorListener;
    private CameraPositionListener cameraPositionListener;
    private SpotSelectionListener spotListener;
    private PinJumpInterceptor pinJumpInterceptor;
    private final SpotAreaManager spotLoader;
    private final RecommendSpotOptions options;
    private Handler mainHandler;

    /**
     * Lets the area loader drive the markers: selecting a sub-area shows its spots, and leaving
     * the area removes all markers.
     */
    private class SpotSourceCallback implements SpotAreaManager.AreaCallback {

        @Override
        public void onSubAreaSelected(SubArea subArea) {
            showRecommendSpots(GeoCodec.toSpotInfos(subArea.getSpots()));
        }

        @Override
        public void onAreaLeft() {
            clearRecommendSpots();
        }
    }

    public RecommendSpotManager(Context context, AMap map, RecommendSpotOptions options) {
        // Application context is kept so the manager does not hold an Activity; the same context
        // feeds the handler, loaders and stats.
        this.context = context.getApplicationContext();
        this.options = options;
        this.map = map;
        if (PickupLog.debugEnabled) {
            PickupLog.logDebug("RecommendSpotManager AMap " + map);
        }
        // The area loader is created before the search manager because the recommend callback can
        // hand areas to it.
        spotLoader = new SpotAreaManager(this.context, map, options);
        spotLoader.setCallback(new SpotSourceCallback());
        this.mainHandler = new Handler(this.context.getMainLooper());
        initSearchManager();

        registerRegeocodeCallback();
        // Failures while initialising stats and error reporting are only printed, so construction
        // still completes.
        try {
            UsageStats.init(this.context);
            ErrorReporter.init(this.context, GeoCodec.getSdkInfo());
        } catch (Throwable e) {
            e.printStackTrace();
        }
    }

    /**
     * 设置吸附距离和距离计算模式
     * mode为2时按屏幕像素距离计算，否则按地理距离计算；mode为1时距离限制在5~100之间
     *
     * @param factor 吸附距离
     * @param mode   距离计算模式
     */
    public void setAdsorbConfig(int factor, int mode) {
        // Example: mode 1 with factor 150 gives adsorbDistance 100, with factor 2 it gives 5; for
        // mode 2, factor 50 means a 50-pixel snap radius.
        distanceMode = mode;
        if (mode == 1) {
            adsorbDistance = Math.max(5, Math.min(100, factor));
        } else {
            adsorbDistance = factor;
        }
    }

    /**
     * 设置上车点选中状态监听
     * @param listener  吸附状态监听接口
     */
    public void setSpotListener(SpotSelectionListener listener) {
        this.spotListener = listener;
    }

    public void setErrorListener(ErrorListener listener) {
        errorListener = listener;
    }

    private void registerRegeocodeCallback() {
        // The callback only acts for the latest request and when a spot listener is set; the stats
        // call reports the geocoded point as both center and spot with distance 0.
        searchManager.setRegeoCallback(new RegeoCallback() {
            @Override
            public void onRegeoResult(int id, RegeoResult rh) {
                if (spotListener != null && id == requestId && rh != null) {
                    try {
                        RegeocodeAddress address = rh.getAddress();
                        if (address != null) {
                            spotListener.onRegeocodeResult(address);
                            UsageStats.reportSpotUsage(context, rh.getLatLng(), address.getFormatAddress(), rh.getLatLng(), 0.0d, distanceMode, 2);
                        }
                    } catch (Throwable t) {
                        t.printStackTrace();
                    }
                }
            }
        });
    }

    //================================= Spot Adsorb Methods =================================

    private void notifyCameraPosition(CameraPosition cameraPosition) {
        CameraPositionListener listener = cameraPositionListener;
        if (listener != null) {
            listener.onCameraPositionChanged(cameraPosition);
        }
    }

    private void requestSpotsAt(LatLng center) {
        // The hash of the center doubles as the request id, so a later request for a different
        // center makes earlier responses fail the id check in the regeo callback.
        requestId = center.hashCode();
        if (searchManager != null) {
            searchManager.requestRegeo(requestId, center, searchRadius);
        }
    }
    /**
     * 启动涟漪动画
     */
    private void startRippleAnimation() {
        if (PickupLog.debugEnabled) {
            PickupLog.logDebug("RecommendSpotManager startRippleAnimation");
        }

        if (isDestroyed) {
            return;
        }

        for (RecommendSpot marker : recommendMarkers) {
            marker.startRippleAnimation();
        }
    }

    /**
     * pin跳动动画
     */
    private void animatePinJump(final CameraPosition cameraPosition, final PositionCallback positionCallback) {
        try {
            if (PickupLog.debugEnabled) {
                PickupLog.logDebug("RecommendSpotManager pinJumpAnimation begin");
            }

            if (isDestroyed) {
                return;
            }

            PinJumpInterceptor interceptor = pinJumpInterceptor;
            // A true answer from the interceptor ends the method here, so neither the animation
            // nor the follow-up spot request happens; the interceptor then owns that step.
            if (interceptor != null && interceptor.isMarkerHandled(centerMarker, cameraPosition.target)) {
                if (PickupLog.debugEnabled) {
                    PickupLog.logDebug("RecommendSpotManager pinJumpAnimation external already processed");
                }
                return;
            }

            if (centerMarker != null) {
                // The target is the screen point 80 dp above the new center, converted back to a
                // map coordinate for the translate animation.
                Point targetPoint = map.getProjection().toScreenLocation(cameraPosition.target);
                targetPoint.y -= dpToPx(context, 80f);
                LatLng targetLatLng = map.getProjection().fromScreenLocation(targetPoint);
                TranslateAnimation animation = new TranslateAnimation(targetLatLng);
                // Curve rises to 0.5 at mid-time and falls back to 0: v=0 gives 0, v=0.25 gives
                // 0.375, v=0.5 gives 0.5, v=0.75 gives about 0.067, v=1 gives 0. The pin therefore
                // rises about halfway toward the target and lands where it started.
                animation.setInterpolator(new Interpolator() {
                    @Override
                    public float getInterpolation(float v) {
                        double y = v;
                        if (y <= 0.5) {
                            y = 0.5 - 2 * (0.5 - y) * (0.5 - y);
                        } else
                            y = 0.5 - Math.sqrt((v - 0.5f) * (1.5f - v));
                        return (float) y;
                    }
                });
                animation.setDuration(400);
                centerMarker.setAnimation(animation);
                // When the 400 ms jump ends, the listener posts PinJumpEndTask, which calls
                // requestRecommendSpot with this same position and callback.
                centerMarker.setAnimationListener(new PinJumpAnimationListener(this, cameraPosition, positionCallback));

                if (PickupLog.debugEnabled) {
                    PickupLog.logDebug("RecommendSpotManager pinJumpAnimation startAnimation");
                }

                // Old spots are removed before the jump, so no stale markers stay visible while
                // the new request is pending.
                clearRecommendSpots();
                centerMarker.startAnimation();
            }
        } catch (Throwable e) {
            ErrorReporter.reportException(e, RecommendSpotManager.class.getSimpleName(), "pinJumpAnimation");
        }
    }

    /**
     * 执行吸附成功动画
     */
    private void stopRippleAnimation() {
        try {
            if (isDestroyed) {
                return;
            }

            // The selected spot plays the attach animation, and every other spot stops rippling.
            for (RecommendSpot marker : recommendMarkers) {
                if (marker == selectedMarker) {
                    marker.startAttachAnim();
                } else {
                    marker.stopRippleAnimation();
                }
            }
        } catch (Throwable e) {
            ErrorReporter.reportException(e, RecommendSpotManager.class.getSimpleName(), "stopRippleAnimation");
        }
    }

    /**
     * 设置maker位置 左右侧， 实现简洁排列
     */
    private void setRecommendMarkerPosition() {
        try {
            for (RecommendSpot adsorbMarker : recommendMarkers) {
                // Screen bounds are refreshed first because the layout and overlap checks below
                // read them.
                adsorbMarker.updateRectangle();
            }
            List<RecommendSpot> changeMarkers = recommendMarkers;
            LatLng centerLatLng = calculateCenter(changeMarkers);

            // With two spots, the western one gets setAnchorLeft(false) and the eastern one gets
            // true. With more than two, only spots west of the centroid are set to false, and the
            // rest keep their current anchor.
            if (changeMarkers.size() == 2) {
                if (changeMarkers.get(0).getLocation().longitude < changeMarkers.get(1).getLocation().longitude) {
                    changeMarkers.get(0).setAnchorLeft(false);
                    changeMarkers.get(1).setAnchorLeft(true);
                } else {
                    changeMarkers.get(0).setAnchorLeft(true);
                    changeMarkers.get(1).setAnchorLeft(false);
                }
            } else if (changeMarkers.size() > 2) {
                for (RecommendSpot adsorbMarker : changeMarkers) {
                    if (adsorbMarker.getLocation().longitude < centerLatLng.longitude) {
                        adsorbMarker.setAnchorLeft(false);
                    }
                }
            }

            //处理经度相同的上车点并排
            if (changeMarkers.size() > 2) {
                //微米级别 差值小于1e-5 当做相等
                if (Math.abs(changeMarkers.get(0).getLocation().longitude - changeMarkers.get(1).getLocation().longitude) < 1e-5
                        && Math.abs(changeMarkers.get(1).getLocation().longitude - changeMarkers.get(2).getLocation().longitude) < 1e-5) {
                    //如果经度相等，转为y轴上下排列，按纬度升序排列
                    Collections.sort(changeMarkers, new SpotLatitudeComparator());
                    // Sorting here reorders recommendMarkers itself, so the overlap check that
                    // follows also sees the spots south to north. The first three are then
                    // alternated true, false, true.
                    changeMarkers.get(0).setAnchorLeft(true);
                    changeMarkers.get(1).setAnchorLeft(false);
                    changeMarkers.get(2).setAnchorLeft(true);
                }
            }
        } catch (Throwable e) {
            ErrorReporter.reportException(e, RecommendSpotManager.class.getSimpleName(), "setRecommendMarkerPosition");
        }
    }

    /**
     * Orders spots by ascending latitude; it uses a raw Comparator, so non-RecommendSpot elements
     * would fail the cast.
     */
    class SpotLatitudeComparator implements Comparator {
        @Override
        public int compare(Object o1, Object o2) {
            RecommendSpot spot1 = (RecommendSpot) o1;
            RecommendSpot spot2 = (RecommendSpot) o2;
            return Double.compare(spot1.getLocation().latitude, spot2.getLocation().latitude);
        }
    }

    /**
     * Plain arithmetic mean of latitude and longitude; for an empty list both divisions are 0/0
     * and give NaN rather than throwing.
     */
    private LatLng calculateCenter(List<RecommendSpot> markers) {
        try {
            double x = 0;
            double y = 0;
            for (RecommendSpot marker : markers) {
                LatLng location = marker.getLocation();
                x += location.latitude;
                y += location.longitude;
            }
            return new LatLng(x / markers.size(), y / markers.size());
        } catch (Throwable e) {
            ErrorReporter.reportException(e, RecommendSpotManager.class.getSimpleName(), "stopRippleAnimation");
            return null;
        }
    }

    /**
     * 检测maker之间的相交
     */
    private synchronized void calculateMarkerIntersection() {
        try {
            List<RecommendSpot> tempMarkers = recommendMarkers;
            // Every marker is made visible again first, so a marker hidden by an earlier layout
            // can reappear once it no longer overlaps.
            for (RecommendSpot marker : tempMarkers) {
                marker.updateRectangle();
                marker.setVisible(true); //防止屏蔽后被顶到看不见
            }

            // Greedy pass in list order: each still-visible marker hides every later marker that
            // overlaps it, so earlier markers win. Example: if A overlaps B and B overlaps C but A
            // does not overlap C, B is hidden, B is then skipped as a hider, and C stays visible.
            for (int i = 0; i < recommendMarkers.size() - 1; i++) {
                final RecommendSpot marker1 = tempMarkers.get(i);
                if (marker1.isVisible()) {
                    Rectangle rect1 = marker1.getBounds();
                    for (int j = i + 1; j < tempMarkers.size(); j++) {
                        RecommendSpot marker2 = tempMarkers.get(j);
                        if (isOverlapping(rect1, marker2.getBounds())) {
                            marker2.setVisible(false);
                        }
                    }
                }
            }

            //如果已经吸附需判断屏闭附近其他点
            if (isAttached) {
                // When attached, the selected spot is forced visible even if the greedy pass hid
                // it, and it then hides any visible spot that overlaps it.
                if (selectedMarker == null) {
                    return;
                }

                Rectangle rect1 = selectedMarker.getBounds();
                selectedMarker.setVisible(true);
                for (RecommendSpot marker2 : tempMarkers) {
                    if (marker2 != selectedMarker && marker2.isVisible()) {
                        if (isOverlapping(rect1, marker2.getBounds())) {
                            marker2.setVisible(false);
                        }
                    }
                }
            }
        } catch (Throwable th) {
            ErrorReporter.reportException(th, getClass().getSimpleName(), "calculateMarkerIntersection");
        }
    }

    /**
     * 判断两个矩形是不是有重叠
     */
    private static synchronized boolean isOverlapping(Rectangle rect1, Rectangle rect2) {
        // Compares doubled center offsets with summed widths and heights, which is the same test
        // as center distance against half-size sums. Example: x-ranges 0–10 and 8–20 give
        // |10−28|=18 < 10+12=22, so they overlap. Ranges that only touch give equality, which does
        // not count as an overlap.
        if (Math.abs(rect1.left + rect1.right - (rect2.left + rect2.right)) < (rect1.right - rect1.left + rect2.right - rect2.left)
                && Math.abs(rect1.top + rect1.bottom - (rect2.top + rect2.bottom)) < (rect1.bottom - rect1.top + rect2.bottom - rect2.top)) {
            return true;
        }
        return false;
    }

    /**
     * 检查是否有重复名称
     *
     * @param recommendSpots 推荐上车点
     */
    private boolean hasDuplicateName(List<RecommendSpotInfo> recommendSpots) {
        // Once a duplicate is found the inner scan is skipped; the outer loop still runs but does
        // no more work.
        boolean isHaveDuplicateName = false;
        try {
            for (int i = 0; i < recommendSpots.size() - 1; i++) {
                RecommendSpotInfo recommendSpot = recommendSpots.get(i);

                if (!isHaveDuplicateName) {
                    for (int j = i + 1; j < recommendSpots.size(); j++) {
                        if (recommendSpot.title.equals(recommendSpots.get(j).title)) {
                            isHaveDuplicateName = true;
                            break;
                        }
                    }
                }
            }
        } catch (Throwable th) {
            ErrorReporter.reportException(th, RecommendSpotManager.class.getSimpleName(), "isHaveDuplicateName");
        }
        return isHaveDuplicateName;
    }

    private ArrayList<RecommendSpotInfo> deduplicateByTitle(List<RecommendSpotInfo> list) {
        // The TreeSet keyed by title keeps the first element seen for each title and returns the
        // result sorted by title. Example: titles B, A, B come back as A, B, and the second B is
        // dropped.
        Set<RecommendSpotInfo> recommendAddAddressSet = new TreeSet<>(new Comparator<RecommendSpotInfo>() {
            public int compare(RecommendSpotInfo addr1, RecommendSpotInfo addr2) {
                return addr1.title.compareTo(addr2.title);
            }

        });
        recommendAddAddressSet.addAll(list);
        return new ArrayList<>(recommendAddAddressSet);
    }

    //================================= Spot Adsorb Methods  end =================================

    //================================= Internal Implements =================================

    private CameraPosition getCurrentCameraPosition() {
        AMap currentMap = map;
        if (currentMap == null) {
            return null;
        }
        // The map is read only when no camera callback has cached a position yet; after that the
        // cached value is returned even if the map has since moved.
        if (lastCameraPosition == null) {
            lastCameraPosition = currentMap.getCameraPosition();
        }
        return lastCameraPosition;
    }

    /**
     * 初始化推荐上车点管理接口
     */
    private void initSearchManager() {
        if (PickupLog.debugEnabled) {
            PickupLog.logDebug("RecommendSpotManager initRecommendManager ");
        }

        searchManager = new com.amap.api.col.nativeload.RecommendSpotManager(context);
        searchManager.setRecommendCallback(new RecommendCallback() {
            @Override
            public void onRecommendResult(RecommendResult data, int errorCode, String msg){
                // Results that arrive after destroy are dropped; otherwise the error listener is
                // called on every result, including successful ones, with whatever code was
                // returned.
                if (isDestroyed) {
                    return;
                }
                if (data != null) {
                    handleSearchResult(data);
                }
                isRequesting = false;
                if (errorListener != null) {
                    errorListener.onError(errorCode, msg);
                }
            }
        });
    }

    /**
     * Runs on the search manager's callback thread.
     */
    private void handleSearchResult(RecommendResult data) {
        if (isDestroyed) {
            return;
        }

        // isAdsorbed is true only when the response's isAdsorbed equals 1; it is passed to
        // checkAndAttach.
        isAdsorbed = data.isAdsorbed == 1;
        if (options.isAreaVisible() && spotLoader != null) {
            // With areas enabled and present, the areas go to spotLoader and the listener, and
            // this method returns without showing data.spots. With areas enabled but none returned,
            // data.spots is shown.
            if (data.areas != null && data.areas.size() > 0) {
                spotLoader.setAreas(data.areas);
                AreaListener al = areaListener;
                if (al != null) {
                    List<AreaInfo> areaInfos = GeoCodec.toAreaInfos(data.areas);
                    if (areaInfos != null && areaInfos.size() > 0) {
                        try {
                            al.onAreasUpdated(areaInfos);
                        } catch (Throwable th) {
                            th.printStackTrace();
                        }
                    }
                }
                return;
            } else {
                spotLoader.clearAreas();
            }
        }
        // A null or empty spot list here leads showRecommendSpots to clear the markers and request
        // a reverse geocode instead.
        showRecommendSpots(GeoCodec.toSpotInfos(data.spots));
    }

    /**
     * 移动地图camera回调
     */
    public synchronized void onCameraChange(final CameraPosition cameraPosition) {
        if (PickupLog.debugEnabled) {
            PickupLog.logDebug("RecommendSpotManager onCameraChange begin");
        }

        if (isDestroyed) {
            return;
        }

        // The position is cached before the early returns so getCurrentCameraPosition sees every
        // drag frame.
        lastCameraPosition = cameraPosition; //保存当前地图位置
        //通知有提示view移动
        if (cameraListeners != null && !cameraListeners.isEmpty()) {
            for (CameraChangeListener cameraChangeListener : cameraListeners) {
                cameraChangeListener.onCameraChange();
            }
        }

        // While an attach-triggered move is in progress, the method returns before the center
        // check, so that move cannot reset isAttached.
        if (isAttaching) { //判断是否正在核算吸附点
            if (PickupLog.debugEnabled) {
                PickupLog.logDebug("RecommendSpotManager onCameraChange isAttaching is " + isAttached() + " return");
            }
            return;
        }

        //位置比较
        if (!isCenterChanged(lastCenter, cameraPosition.target)) {
            if (PickupLog.debugEnabled) {
                PickupLog.logDebug("RecommendSpotManager onCameraChange  the center is unchanged  return");
            }
            return;
        }
        //如果移动了先清空状态
        isAttached = false;
    }

    /**
     * 对移动后的地图坐标进行处理
     * 请求推荐上车点数据
     */
    public synchronized void onCameraChangeFinish(final CameraPosition cameraPosition) {
        // In the normal finish path the callback asks for a full spot request at the settled
        // center.
        handleCameraChangeFinish(cameraPosition, new PositionCallback() {
            @Override
            public void onPositionRequested(LatLng latLng) {
                requestRecommendSpots(latLng);
            }
        });
    }

    private synchronized void handleCameraChangeFinish(final CameraPosition cameraPosition, final PositionCallback positionCallback) {
        try {

            if (PickupLog.debugEnabled) {
                PickupLog.logDebug("RecommendSpotManager onCameraChangeFinish begin " + "cameraPosition " + cameraPosition.target.toString());
            }

            if (isDestroyed) {
                return;
            }

            lastCameraPosition = cameraPosition;
            // The move that set attaching has ended, so later drags may clear isAttached again.
            setAttaching(false);
            //通知上车点地图移动结束
            if (cameraListeners != null && !cameraListeners.isEmpty()) {
                for (CameraChangeListener cameraChangeListener : cameraListeners) {
                    cameraChangeListener.onCameraChangeFinish();
                }
            }

            //位置比较
            if (!isCenterChanged(lastCenter, cameraPosition.target)) {
                if (cameraPosition.zoom <= minZoom) {
                    if (PickupLog.debugEnabled) {
                        PickupLog.logDebug("RecommendSpotManager onCameraChangeFinish center is unchange zoom " + cameraPosition.zoom + "  hideRecommendMarker");
                    }
                    //隐藏未选中的上车点
                    hideRecommendMarker();
                } else {
                    if (PickupLog.debugEnabled) {
                        PickupLog.logDebug("RecommendSpotManager onCameraChangeFinish center is unchange zoom " + cameraPosition.zoom + "  calculateMarkerIntersection");
                    }
                    //重新计算上车点相交问题
                    if (recommendMarkers != null && recommendMarkers.size() > 0) {
                        resetMarkerStates();
                        calculateMarkerIntersection();
                    }
                }
                notifyCameraPosition(cameraPosition);
                return;
            }

            if (PickupLog.debugEnabled) {
                PickupLog.logDebug("RecommendSpotManager onCameraChangeFinish center is change cur " + cameraPosition.target.toString() + "  last:" + lastCenter);
            }

            boolean inArea = false;
            if (spotLoader != null) {
                // The area loader is told about the move before lastCenter changes, and inArea
                // lets low-zoom moves inside an area keep going to the attach logic.
                spotLoader.onCenterChanged(cameraPosition.target);
                inArea = spotLoader.isInArea(cameraPosition.target);
            }
            // Recorded before any later return, so the next callback at this same center counts as
            // unchanged.
            lastCenter = cameraPosition.target;
            //小于最小zoom的清理掉上车点
            if (!inArea && cameraPosition.zoom <= minZoom) {
                if (PickupLog.debugEnabled) {
                    PickupLog.logDebug("RecommendSpotManager onCameraChangeFinish center is change zoom " + cameraPosition.zoom + "  clearRecommendSpots");
                }
                //移动时 执行清理
                requestSpotsAt(cameraPosition.target);
                clearRecommendSpots();
                notifyCameraPosition(cameraPosition);
                return;
            }

            if (PickupLog.debugEnabled) {
                PickupLog.logDebug("RecommendSpotManager onCameraChangeFinish update center");
            }
            //上车点吸附检测
            if (recommendMarkers != null && !recommendMarkers.isEmpty()) {
                //1. 判断是否吸附到 推荐上车点的附近
                isAttached = checkAndAttach(cameraPosition.target, recommendMarkers, isAdsorbed);

                if (PickupLog.debugEnabled) {
                    PickupLog.logDebug("RecommendSpotManager onCameraChangeFinish checkAndAttach " + isAttached);
                }

                // On a successful attach, no pin jump or new request happens; the spots already on
                // screen stay.
                if (isAttached) {
                    return;
                }

                //未成功吸附推荐点，启动推荐点涟漪动画
                startRippleAnimation();
            }

            //pinJump动画
            if (centerMarker != null) {
                animatePinJump(cameraPosition, positionCallback);
            } else {
                if (PickupLog.debugEnabled) {
                    PickupLog.logDebug("RecommendSpotManager onCameraChangeFinish requestRecommendSpot ");
                }

                // pin jump动画还没创建，直接执行推荐点请求
                requestRecommendSpot(cameraPosition, positionCallback);
            }
        } catch (Throwable th) {
            ErrorReporter.reportException(th, getClass().getSimpleName(), "onCameraChangeFinish");
        }
    }

    /**
     * Shared end point of the direct path and the pin-jump path; the zoom is checked again here
     * because the jump may have taken time.
     */
    final void requestRecommendSpot(CameraPosition cameraPosition, PositionCallback positionCallback) {
        //不大于最小放大级别时只做逆地理，否则请求推荐上车点
        if (cameraPosition.zoom <= minZoom) {
            requestSpotsAt(cameraPosition.target);
        } else if (positionCallback != null) {
            positionCallback.onPositionRequested(cameraPosition.target);
        }
    }

    final void postToMainThread(Runnable runnable) {
        Handler handler = mainHandler;
        if (handler != null) {
            handler.post(runnable);
        }
    }


    /**
     * 核算吸附点前设置，防止重复刷新
     *
     * @param isAttaching
     */
    private void setAttaching(boolean isAttaching) {
        this.isAttaching = isAttaching;
    }

    /**
     * 判断地图坐标是否变化
     * 1. 若经纬度变化，那么认为发生了位置移动
     * 2. 经纬度不变，地图放大缩小，此时不会触发请求推荐上车点
     */
    private boolean isCenterChanged(LatLng last, LatLng current) {
        if (last != null && current != null) {
            if (PickupLog.debugEnabled) {
                PickupLog.logDebug("RecommendSpotManager checkLatLngChange" + " before:" + last.toString() + "  after:" + current.toString());
            }

            double distanceLng = Math.abs(last.longitude - current.longitude);
            double distanceLat = Math.abs(last.latitude - current.latitude);
            // Threshold is 5e-6 degrees on either axis, which is about half a metre; a null point
            // counts as changed, so the first call always proceeds.
            return distanceLng > 5e-6 || distanceLat > 5e-6;
        }
        return true;
    }

    /**
     * 检查吸附状态
     *
     * @param center            地图中心点
     * @param recommendMarkers  上车点list
     * @param adsorbedHistories 记录上车点是否已经执行过吸附后成功
     */
    private boolean checkAndAttach(LatLng center, List<RecommendSpot> recommendMarkers, boolean adsorbedHistories) {
        //1. 判断是否吸附到 推荐上车点的附近
        boolean isAdsorb = false;
        // The search proceeds when either the response flag or allowAdsorb is set. Hidden spots
        // are skipped only when adsortConfig is 0, and the first counted spot seeds the minimum.
        if (recommendMarkers != null && !this.recommendMarkers.isEmpty()) {
            try {
                boolean inArea = spotLoader != null ? spotLoader.isInArea(center) : false;
                RecommendSpot minDistanceSpot = recommendMarkers.get(0); //吸附状态下的点
                if (adsorbedHistories || allowAdsorb) {//判断是否执行过吸附
                    int adsortConfig = isAdsorbed || allowAdsorb ? 1 : 0;
                    Point center2 = map.getProjection().toScreenLocation(center);
                    double minDistanceSpotDegree = -1;
                    double distance;
                    int count = 0;
                    for (RecommendSpot recommendSpot : recommendMarkers) {
                        if (!recommendSpot.isVisible() && adsortConfig == 0) {
                            continue;
                        }

                        if (distanceMode == 2) {
                            Point center1 = map.getProjection().toScreenLocation(recommendSpot.getLocation());
                            distance = Math.sqrt(Math.pow((center2.x - center1.x), 2) + Math.pow((center2.y - center1.y), 2));
                        } else {
                            distance = AMapUtils.calculateLineDistance(recommendSpot.getLocation(), center);
                        }
                        if (count == 0) {
                            //以第一个点配置吸附值
                            minDistanceSpotDegree = distance;
                            minDistanceSpot = recommendSpot;
                            count++;
                        } else {
                            if (distance < minDistanceSpotDegree) {
                                minDistanceSpotDegree = distance;
                                minDistanceSpot = recommendSpot;
                            }
                            count++;
                        }
                    }

                    // Snaps when the center lies in an area, or when the nearest spot is within
                    // adsorbDistance and visible. Example in pixel mode with the default 50: spots
                    // at 30 px and 70 px give a minimum of 30, so the 30 px spot is attached. In
                    // the area case with no spot counted, the first spot and distance −1 are used.
                    if (inArea || (minDistanceSpotDegree <= adsorbDistance && adsortConfig != 0 && minDistanceSpot.isVisible())) {
                        //移动地图中心点
                        attachMarker(center, minDistanceSpot, minDistanceSpotDegree, adsorbedHistories);
                        isAdsorb = true;
                    }
                }
            } catch (Throwable e) {
                ErrorReporter.reportException(e, RecommendSpotManager.class.getSimpleName(), "checkAndAttach2");
            }
        }
        return isAdsorb;
    }

    /**
     * 屏幕吸附到最近的上车点
     *
     * @param center      地图中心点
     * @param adsorbPoint 吸附后的推荐点
     * @param distance    吸附距离
     * @param isAdsorb    已经执行过一次吸附，后面只链接吸附
     */
    private void attachMarker(final LatLng center, final RecommendSpot adsorbPoint, final double distance, final boolean isAdsorb) {
        //请求推荐成功后移动中心点到吸附点
        setAttaching(true);
        // With no area loader, −1 is passed as the zoom. isAttaching is set before this call so
        // camera callbacks caused by it return early in onCameraChange.
        adsorbPoint.moveToLocation(spotLoader != null ? spotLoader.getAttachZoom() : -1);
        selectedMarker = adsorbPoint;
        stopRippleAnimation();
        if (spotListener != null) {
            spotListener.onSpotSelected(adsorbPoint.getInfo());
        }

        RecommendSpotInfo recommendSpotInfo = adsorbPoint.getInfo();
        if (recommendSpotInfo != null) {
            // The last stats argument is 0 when the response already marked the spots as adsorbed,
            // and 1 otherwise.
            UsageStats.reportSpotUsage(context, center, recommendSpotInfo.getTitle(), recommendSpotInfo.location, distance, distanceMode, isAdsorb ? 0 : 1);
        }
    }

    /**
     * 重置marker状态
     */
    private void resetMarkerStates() {
        try {
            for (RecommendSpot recommendSpot : recommendMarkers) {
                // When attached, setMarkersVisible is used instead of setVisible.
                if (isAttached) {
                    recommendSpot.setMarkersVisible(true);
                } else {
                    recommendSpot.setVisible(true);
                }
            }
        } catch (Throwable th) {
            ErrorReporter.reportException(th, RecommendSpotManager.class.getSimpleName(), "pinJumpAnimation");
        }
    }

    /**
     * 隐藏除已选中点以外的上车点
     */
    private void hideRecommendMarker() {
        try {
            for (RecommendSpot recommendSpot : recommendMarkers) {
                // The selected spot is shown and all others are hidden, using setMarkersVisible
                // when attached and setVisible when not.
                if (selectedMarker != null && selectedMarker == recommendSpot) {
                    if (isAttached) {
                        recommendSpot.setMarkersVisible(true);
                    } else {
                        recommendSpot.setVisible(true);
                    }

                } else {
                    if (isAttached) {
                        recommendSpot.setMarkersVisible(false);
                    } else {
                        recommendSpot.setVisible(false);
                    }

                }
            }
        } catch (Throwable e) {
            ErrorReporter.reportException(e, RecommendSpotManager.class.getSimpleName(), "hideRecommendMarker");
        }
    }

    private static int dpToPx(Context context, float dpValue) {
        // Rounds to the nearest pixel; example: 80 dp at density 2.75 gives 220.5, which is cast
        // to 220.
        final float scale = context.getResources().getDisplayMetrics().density;
        return (int) (dpValue * scale + 0.5f);
    }

    //================================= Internal Implements end =================================

    //================================= External Public Interface =================================

    /**
     * 清理上车点清单以及对外的listener
     */
    public synchronized void clearRecommendSpots() {
        try {
            // All camera listeners are dropped, including ones added from outside through
            // addCameraListener, not only the spot markers.
            if (cameraListeners != null) {
                cameraListeners.clear();
            }

            selectedMarker = null;
            // Each marker is destroyed before the list is cleared, so the map objects are released
            // as well as the references.
            for (RecommendSpot recommendSpot : recommendMarkers) {
                if (recommendSpot != null) {
                    recommendSpot.destroy();
                }
            }

            recommendMarkers.clear();
        } catch (Throwable e) {
            ErrorReporter.reportException(e, getClass().getSimpleName(), "clearRecommendAddr");
        }
    }

    public void destroy() {
        try {
            // Set first so callbacks and posted tasks that check isDestroyed return early. A
            // PinJumpEndTask already posted still runs, but requestRecommendSpots returns on this
            // flag and requestSpotsAt skips the null searchManager.
            isDestroyed = true;
            if (searchManager != null) {
                searchManager.destroy();
                searchManager = null;
            }
            clearRecommendSpots();
            if (recommendMarkers != null) {
                recommendMarkers.clear();
            }
            if (spotLoader != null) {
                spotLoader.destroy();
            }
            if (centerMarker != null) {
                centerMarker.destroy();
            }
            if (cameraListeners != null) {
                cameraListeners.clear();
            }

            UsageStats.reportOperation(context, 1);
            spotListener = null;
            pinJumpInterceptor = null;
            errorListener = null;
            // Clearing the handler makes later postToMainThread calls do nothing.
            mainHandler = null;
        } catch (Throwable th) {
            th.printStackTrace();
        }
    }

    /**
     * 是否已经吸附
     */
    public boolean isAttached() {
        return isAttached;
    }

    /**
     * 请求推荐上车点
     *
     * @param centerLatLng 地图中心点
     */
    public synchronized void requestRecommendSpots(final LatLng centerLatLng) {
        if (isDestroyed) {
            return;
        }

        // Rebuilds the search manager if it is missing; the existing markers are cleared before
        // the new request is sent.
        if (searchManager == null) {
            initSearchManager();
        }

        clearRecommendSpots();
        RecommendRequestParams params = new RecommendRequestParams(centerLatLng, searchRadius, searchPageNum);
        searchManager.loadRecommendSpot(params);
    }

    public void addCameraListener(CameraChangeListener listener) {
        // Created lazily; null listeners are ignored, and the same listener can be added more than
        // once.
        if (cameraListeners == null) {
            cameraListeners = new ArrayList<>();
        }
        if (listener != null) {
            cameraListeners.add(listener);
        }
    }

    public synchronized void showRecommendSpots(final List<RecommendSpotInfo> infoList) {
        try {
            // An empty result removes all spots and reverse-geocodes the live map center.
            if (infoList == null || infoList.size() == 0) {
                clearRecommendSpots();
                CameraPosition cp = map.getCameraPosition();
                requestSpotsAt(cp.target);
                return;
            }

            // Uses the cached camera position for the zoom test; at or below minZoom a non-empty
            // list is ignored and existing markers are kept.
            CameraPosition cp = getCurrentCameraPosition();
            //如果大于最小放大级别
            if (cp.zoom > minZoom) {

                if (PickupLog.debugEnabled) {
                    PickupLog.logDebug("RecommendSpotManager addRecommendSpots size:" + infoList.size());
                }

                List<RecommendSpotInfo> addRecommendSpots = infoList;
                //有相同名称的上车点时去重
                if (hasDuplicateName(infoList)) {
                    addRecommendSpots = deduplicateByTitle(infoList);
                }

                //1.添加上车点
                clearRecommendSpots();
                for (RecommendSpotInfo recommendSpot : addRecommendSpots) {
                    if (recommendSpot != null) {
                        RecommendSpot marker = new RecommendSpot(context, map, recommendSpot, options);
                        // Each marker is registered to follow camera callbacks, and it is removed
                        // again by clearRecommendSpots.
                        addCameraListener(marker); // 监听camera移动
                        recommendMarkers.add(marker);
                    }
                }

                //2.设置上车点左右位置
                setRecommendMarkerPosition();
                //3.检测上车点不相交
                calculateMarkerIntersection();

                //启动涟漪动画
                startRippleAnimation();

                //开始吸附页面中心点
                isAttached = checkAndAttach(cp.target, recommendMarkers, isAdsorbed);

                if (PickupLog.debugEnabled) {
                    PickupLog.logDebug("RecommendSpotManager addRecommendSpots checkAndAttach mIsAttach: " + isAttached + " mIsAdsorbed:" + isAdsorbed);
                }

                //未命中吸附状态，对当前地图中心点做逆地理
                if (!isAttached) {
                    // Uses the live map center, not the cached position, for the fallback reverse
                    // geocode.
                    requestSpotsAt(map.getCameraPosition().target);
                }
            }

        } catch (Throwable th) {
            ErrorReporter.reportException(th, getClass().getSimpleName(), "addRecommendSpots");
        }
    }

    //================================= External Public Interface End =================================

    interface PositionCallback {
        void onPositionRequested(LatLng latLng);
    }

    public interface AreaListener {
        void onAreasUpdated(List<AreaInfo> areas);
    }

    /**
     * No setter for this flag is visible here; while true, the snap search runs whatever the
     * response flag says.
     */
    private boolean allowAdsorb = true; //是否可以吸附，默认可以
    private int adsorbDistance = 50; //判断吸附默认距离
    private boolean isAdsorbed; //推荐上车点是否执行过吸附

    public interface SpotSelectionListener {

        /**
         * 上车点变化回调 如:选中，移动引发的不同上车点变化
         *
         * @param recommendSpot 选中的上车点
         */
        void onSpotSelected(RecommendSpotInfo recommendSpot);

        /**
         * 逆地理点
         * @param regeocodeAddress  当前上车点信息
         */
        void onRegeocodeResult(RegeocodeAddress regeocodeAddress);
    }

    public interface CameraPositionListener {

        void onCameraPositionChanged(CameraPosition cp);
    }

    public interface PinJumpInterceptor {

        /**
         * Returning true means the caller handles the pin itself, so the manager skips both its
         * jump animation and the follow-up request.
         */
        boolean isMarkerHandled(Marker m, LatLng mapCenter);
    }
}
