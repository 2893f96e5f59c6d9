package com.amap.api.col.nativeload;

import android.content.Context;

import com.amap.api.maps.AMap;
import com.amap.api.maps.AMapUtils;
import com.amap.api.maps.model.LatLng;
import com.amap.api.maps.model.Polygon;
import com.amap.api.maps.model.PolygonOptions;
import com.amap.pickupspot.AreaStyle;
import com.amap.pickupspot.RecommendSpotOptions;

import java.util.ArrayList;
import java.util.List;

/**
 * Keeps the areas of the last reply (stations, airports), where pickup is limited to the area's
 * spots: draws their outlines, knows whether a point lies in one, and picks the sub-area whose
 * spots the map shows as the center moves.
 */
public class SpotAreaManager {
    /**
     * Attaching to a spot inside an area zooms in at least this far, so the area's spots show
     * apart.
     */
    static final float AREA_ZOOM = 17f;
    private static final AreaStyle DEFAULT_STYLE = new AreaStyle(0x203d6eff, 0xff3d6eff, 2f);

    private final AMap map;
    private final RecommendSpotOptions options;
    private AreaCallback callback;
    private List<SpotArea> areas = new ArrayList<SpotArea>();
    private final List<Polygon> outlines = new ArrayList<Polygon>();
    private SubArea currentSubArea;

    /**
     * Hears which spots the current sub-area offers.
     */
    public interface AreaCallback {

        /**
         * The center entered this sub-area (or the areas were set); its spots replace the shown
         * ones.
         */
        void onSubAreaSelected(SubArea subArea);

        /**
         * The center left the areas; the shown spots are removed.
         */
        void onAreaLeft();
    }

    public SpotAreaManager(Context context, AMap map, RecommendSpotOptions options) {
        this.map = map;
        this.options = options;
    }

    public void setCallback(AreaCallback callback) {
        this.callback = callback;
    }

    /**
     * Replaces the areas and draws them when the options show areas. The sub-area for the map's
     * center is then announced even if it is the one before, because the caller has removed the
     * spots shown: the area holding the center, or else the nearest one.
     */
    public void setAreas(List<SpotArea> newAreas) {
        removeOutlines();
        areas = newAreas != null ? new ArrayList<SpotArea>(newAreas) : new ArrayList<SpotArea>();
        if (options == null || options.isAreaVisible()) {
            AreaStyle style = options != null && options.getAreaStyle() != null ? options.getAreaStyle() : DEFAULT_STYLE;
            for (SpotArea area : areas) {
                if (area.getShape() != null && area.getShape().size() >= 3) {
                    outlines.add(map.addPolygon(new PolygonOptions().addAll(area.getShape())
                            .fillColor(style.getFillColor()).strokeColor(style.getStrokeColor())
                            .strokeWidth(style.getStrokeWidth()).zIndex(10)));
                }
            }
        }
        currentSubArea = null;
        LatLng center = map.getCameraPosition().target;
        SpotArea area = areaAt(center);
        if (area == null) {
            area = nearestArea(center);
        }
        SubArea subArea = nearestSubArea(area, center);
        if (subArea != null) {
            currentSubArea = subArea;
            if (callback != null) {
                callback.onSubAreaSelected(subArea);
            }
        }
    }

    /**
     * Forgets the areas and removes their outlines; the shown spots stay.
     */
    public void clearAreas() {
        removeOutlines();
        areas = new ArrayList<SpotArea>();
        currentSubArea = null;
    }

    public boolean isInArea(LatLng point) {
        return areaAt(point) != null;
    }

    /**
     * After a move: inside an area, a sub-area other than the current one is announced; leaving
     * the areas after one was current is announced once.
     */
    public void onCenterChanged(LatLng center) {
        SpotArea area = areaAt(center);
        if (area == null) {
            SubArea left = currentSubArea;
            currentSubArea = null;
            if (left != null && callback != null) {
                callback.onAreaLeft();
            }
            return;
        }
        SubArea subArea = nearestSubArea(area, center);
        if (subArea != null && subArea != currentSubArea) {
            currentSubArea = subArea;
            if (callback != null) {
                callback.onSubAreaSelected(subArea);
            }
        }
    }

    /**
     * The zoom to attach at: AREA_ZOOM when the center is in an area and the map is zoomed out
     * further, else -1, which keeps the zoom.
     */
    public float getAttachZoom() {
        if (isInArea(map.getCameraPosition().target) && map.getCameraPosition().zoom < AREA_ZOOM) {
            return AREA_ZOOM;
        }
        return -1;
    }

    public void destroy() {
        clearAreas();
        callback = null;
    }

    private SpotArea areaAt(LatLng point) {
        for (SpotArea area : areas) {
            if (area.contains(point)) {
                return area;
            }
        }
        return null;
    }

    private SpotArea nearestArea(LatLng point) {
        SpotArea nearest = null;
        float best = Float.MAX_VALUE;
        for (SpotArea area : areas) {
            if (area.getLocation() == null) {
                continue;
            }
            float distance = AMapUtils.calculateLineDistance(point, area.getLocation());
            if (distance < best) {
                best = distance;
                nearest = area;
            }
        }
        return nearest;
    }

    /**
     * The sub-area owning the spot nearest to the point; sub-areas without spots are skipped.
     */
    private static SubArea nearestSubArea(SpotArea area, LatLng point) {
        if (area == null || area.getSubAreas() == null) {
            return null;
        }
        SubArea nearest = null;
        float best = Float.MAX_VALUE;
        for (SubArea subArea : area.getSubAreas()) {
            for (RecommendSpot spot : subArea.getSpots()) {
                if (spot.location == null) {
                    continue;
                }
                float distance = AMapUtils.calculateLineDistance(point, spot.location);
                if (distance < best) {
                    best = distance;
                    nearest = subArea;
                }
            }
        }
        return nearest;
    }

    private void removeOutlines() {
        for (Polygon outline : outlines) {
            outline.remove();
        }
        outlines.clear();
    }
}
