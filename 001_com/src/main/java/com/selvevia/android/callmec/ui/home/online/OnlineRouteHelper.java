/*
 * Draws pickup and drop-off markers and service-zone polygons on an AMap, then fits the camera to
 * them. showRoute is the entry point: it places both markers, and for the new type it uses
 * getLineBean to find a line whose locationType 1 points surround the start and isUp to test the
 * end against that line's locationType 2 points. It then draws polygons with setUp or noSetUp.
 * These helpers add their points to the single LatLngBounds builder that zoomToBounds consumes.
 * The start and end results stay in fields that isStartOnLine and isEndOnLine report after the
 * call.
 */
package com.selvevia.android.callmec.ui.home.online;

import android.content.Context;
import android.text.TextUtils;

import com.amap.api.maps.AMap;
import com.amap.api.maps.model.LatLng;
import com.amap.api.maps.model.LatLngBounds;
import com.evriza.platform.util.ResourceUtils;
import com.selvevia.android.callmec.R;
import com.selvevia.android.callmec.ui.core.MapOverlays;

import java.util.ArrayList;
import java.util.List;

public class OnlineRouteHelper {
    private Context context;
    private AMap map;

    private LatLng startPoint;
    private LatLng endPoint;
    /**
     * Results of the last showRoute call made with isNewType true; a call with isNewType false
     * leaves them as they were.
     */
    private boolean inStartUp;
    private boolean inEndUp;

    private MapOverlays mapController;

    public OnlineRouteHelper(Context context, AMap map) {
        this.context = context;
        this.map = map;
        mapController = new MapOverlays(context, map);
    }

    /**
     * Containment is tested against the axis-aligned rectangle spanning the line's locationType 2
     * points, not the polygon itself. For example, points (1,1), (1,3) and (3,1) give a box from 1
     * to 3 on both axes, so an end at (2.9,2.9) counts as inside although it lies outside the
     * triangle.
     */
    private boolean isUp(OnlineBean.LineBean lineBean, LatLng endAddress) {
        LatLngBounds.Builder builder = LatLngBounds.builder();
        List<LatLng> latLngList = new ArrayList<>();
        List<OnlineBean.Point> pointList = lineBean.lineScopes;
        if (pointList != null) {
            for (OnlineBean.Point point : pointList) {
                LatLng latLng = mapController.parseLatLng(point.latitude, point.longitude);
                if (point.locationType == 2) {
                    builder.include(latLng);
                    latLngList.add(latLng);
                }
            }
        }
        return builder.build().contains(endAddress);
    }

    /**
     * Lines are checked in list order, and the first whose locationType 1 rectangle holds the
     * start wins, so overlapping lines resolve to the earlier one. Lines with no lineScopes are
     * skipped, and null means no line matched.
     */
    private OnlineBean.LineBean getLineBean(OnlineBean lineBeans, LatLng startLatLng) {
        List<LatLng> latLngList = new ArrayList<>();
        for (OnlineBean.LineBean lineBean : lineBeans.lines) {
            LatLngBounds.Builder builder = LatLngBounds.builder();
            List<OnlineBean.Point> pointList = lineBean.lineScopes;
            if (pointList == null) {
                continue;
            }
            for (OnlineBean.Point point : pointList) {
                LatLng latLng = mapController.parseLatLng(point.latitude, point.longitude);
                if (point.locationType == 1) {
                    builder.include(latLng);
                    latLngList.add(latLng);
                }
            }
            boolean contains = builder.build().contains(startLatLng);
            if (contains) {
                return lineBean;
            }
        }
        return null;
    }

    /**
     * Draws the matched line's locationType 2 points as the default polygon and adds them to the
     * shared builder, so the camera frames that area.
     */
    private void setUp(OnlineBean.LineBean lineBean, LatLngBounds.Builder builder) {
        List<LatLng> latLngList = new ArrayList<>();
        List<OnlineBean.Point> lineScopes = lineBean.lineScopes;
        if (lineScopes == null) {
            return;
        }
        for (OnlineBean.Point linePoint : lineScopes) {
            LatLng latLng = mapController.parseLatLng(linePoint.latitude, linePoint.longitude);
            if (linePoint.locationType == 2) {
                latLngList.add(latLng);
                builder.include(latLng);
            }
        }
        mapController.addDefaultPolygon(latLngList);
    }

    /**
     * Runs when no line holds the start: it draws every line's locationType 1 points as alternate
     * polygons and adds all of them to the builder, so the camera frames every zone.
     */
    private void noSetUp(OnlineBean lineBeans, LatLngBounds.Builder builder) {
        for (OnlineBean.LineBean lineBean : lineBeans.lines) {
            List<LatLng> latLngList = new ArrayList<>();
            List<OnlineBean.Point> lineScopes = lineBean.lineScopes;
            if (lineScopes == null) {
                continue;
            }
            for (OnlineBean.Point linePoint : lineScopes) {
                LatLng latLng = mapController.parseLatLng(linePoint.latitude, linePoint.longitude);
                if (linePoint.locationType == 1) {
                    latLngList.add(latLng);
                    builder.include(latLng);
                }
            }
            mapController.addAlternatePolygon(latLngList);
        }
    }

    public void clearMap() {
        mapController.clear();
    }

    public boolean isStartOnLine() {
        return inStartUp;
    }

    public boolean isEndOnLine() {
        return inEndUp;
    }

    public void showRoute(OnlineBean lineBeans, OnlineParam bean, boolean isNewType, int paddingPixel, String waitTextTip) {
        if (lineBeans == null) {
            return;
        }
        String waitTime = null;
        // Without a tip, waitTime stays null and null is what reaches showStartMarker.
        if (!TextUtils.isEmpty(waitTextTip)) {
            waitTime = ResourceUtils.getFormattedString(R.string.order_state_wait_time, waitTextTip);
        }

        // Collects every point the camera must frame; setUp and noSetUp add to it before
        // zoomToBounds reads it.
        LatLngBounds.Builder builder = LatLngBounds.builder();
        startPoint = new LatLng(bean.startLatitude, bean.startLongtitude);
        mapController.showStartMarker(startPoint.latitude,startPoint.longitude, bean.startAddress, waitTime);

        endPoint = new LatLng(bean.endLatitude, bean.endLongtitude);
        mapController.showEndMarker(endPoint.latitude,endPoint.longitude, bean.endAddress, null);
        // inEndUp is only assigned when the start matches a line, so otherwise it stays false.
        if (isNewType) {
            inStartUp = false;
            inEndUp = false;
            if (lineBeans != null && lineBeans.lines != null && lineBeans.lines.size() > 0) {
                OnlineBean.LineBean lineBean = getLineBean(lineBeans, startPoint);
                if (lineBean == null) {
                    inStartUp = false;
                    noSetUp(lineBeans, builder);
                } else {
                    inStartUp = true;
                    inEndUp = isUp(lineBean, endPoint);
                    if (!inEndUp) {
                        setUp(lineBean, builder);
                    }
                }
            }
        }
        // When both ends are on the line, no polygon was drawn, so the two markers alone are
        // framed. In the other new-type cases only the polygon points added above are framed. The
        // old type frames just the two markers.
        if (isNewType) {
            if (inStartUp && inEndUp) {
                builder.include(startPoint);
                builder.include(endPoint);
            }
        } else {
            builder.include(startPoint);
            builder.include(endPoint);
        }
        mapController.zoomToBounds(builder, paddingPixel);
    }
}
