/*
 * Static helpers for AMap. They draw a filled polygon, convert between LatLng and LatLonPoint,
 * format distances and durations as Chinese text, start an asynchronous reverse geocode, compute
 * great-circle distance, and move the camera to fit two points. The validity checks accept a
 * coordinate only when latitude and longitude are both positive. Reverse geocoding and
 * newLatLonPoint therefore return without result for any other coordinates.
 */
package com.selvevia.android.callmec.util;

import android.content.Context;

import com.amap.api.maps.AMap;
import com.amap.api.maps.CameraUpdateFactory;
import com.amap.api.maps.model.LatLng;
import com.amap.api.maps.model.LatLngBounds;
import com.amap.api.maps.model.Polygon;
import com.amap.api.maps.model.PolygonOptions;
import com.amap.api.services.core.LatLonPoint;
import com.amap.api.services.geocoder.GeocodeSearch;
import com.amap.api.services.geocoder.RegeocodeQuery;

import java.text.DecimalFormat;
import java.util.List;

/**
 * 地图工具
 */
public class MapUtil {

    /**
     * 绘制多边形
     *
     * @param map
     * @param points
     * @param color
     *
     * @return
     */
    public static Polygon drawPolygon(AMap map, List<LatLng> points, int color) {
        // A null map or a null or empty list returns null without drawing anything.
        if (map == null || points == null || points.size() == 0) {
            return null;
        }
        PolygonOptions polygonOptions = new PolygonOptions();
        polygonOptions.visible(true);
        polygonOptions.strokeWidth(1);
        polygonOptions.addAll(points);
        polygonOptions.strokeColor(color);
        // The same color is used for outline and fill.
        polygonOptions.fillColor(color);
        return map.addPolygon(polygonOptions);
    }

    /**
     * LatLonPoint 转 LatLng
     *
     * @param point
     *
     * @return
     */
    public static LatLng toLatLng(LatLonPoint point) {
        if (null == point) {
            return null;
        }
        return new LatLng(point.getLatitude(), point.getLongitude());
    }

    /**
     * LatLng 转 LatLonPoint
     *
     * @param latLng
     *
     * @return
     */
    public static LatLonPoint toLatLonPoint(LatLng latLng) {
        if (null == latLng) {
            return null;
        }
        return new LatLonPoint(latLng.latitude, latLng.longitude);
    }

    /**
     * 获取单位为Km或m（保留两位小数）
     *
     * @param distance 米
     *
     * @return （1公里以上返回以km为单位，1公里以内返回以m为单位）
     */
    public static String formatDistance(double distance) {
        // Example: 999.9 is truncated to "999米", and 1234 becomes "1.23公里".
        if (distance < 1000) {
            int m = (int) distance;
            return m + "米";
        } else {
            distance /= 1000;
            String result = String.format("%.2f", distance);
            return result + "公里";
        }
    }

    /**
     * 逆地址编码（经纬度 -> 地址信息）
     */
    public static void reverseGeocode(Context context, LatLng latLng, GeocodeSearch.OnGeocodeSearchListener listener) {
        if (context == null) {
            return;
        } else if (!MapUtil.isValidLatLng(latLng)) {
            return;
        }
        LatLonPoint latLonPoint = MapUtil.toLatLonPoint(latLng);
        searchAddress(context, latLonPoint, listener);
    }

    /**
     * 逆地址编码（经纬度 -> 地址信息）
     */
    public static void searchAddress(Context context, LatLonPoint latLonPoint,
                                     GeocodeSearch.OnGeocodeSearchListener listener) {
        if (context == null) {
            return;
        } else if (!MapUtil.isValidPoint(latLonPoint)) {
            return;
        }
        // The query uses radius 1000 and the "autonavi" coordinate type. The result arrives later
        // through the listener.
        RegeocodeQuery query = new RegeocodeQuery(latLonPoint, 1000f, "autonavi");
        GeocodeSearch geocoderSearch = new GeocodeSearch(context);
        geocoderSearch.setOnGeocodeSearchListener(listener);
        geocoderSearch.getFromLocationAsyn(query);
    }

    public static LatLonPoint newLatLonPoint(double lat, double lng) {
        // Returns null unless both values are positive.
        if (lat > 0 && lng > 0) {
            return new LatLonPoint(lat, lng);
        } else {
            return null;
        }
    }

    /**
     * 计算两经纬度间距离
     */
    public static double calculateDistance(double lng1, double lat1, double lng2, double lat2) {
        //地球半径
        double EARTH_RADIUS = 6371000.0;
        // Haversine formula with a 6371 km earth radius, giving metres. Example: one degree of
        // latitude along a meridian gives about 111195 m.
        double radLat1 = (lat1 * Math.PI / 180.0);
        double radLat2 = (lat2 * Math.PI / 180.0);
        double sinLat = Math.sin((radLat1 - radLat2) / 2);
        double sinLng = Math.sin((lng1 - lng2) * Math.PI / 180.0 / 2);
        double s = 2 * Math.asin(Math.sqrt(sinLat * sinLat
                + Math.cos(radLat1) * Math.cos(radLat2) * sinLng * sinLng));
        s = s * EARTH_RADIUS;
        return s;
    }

    public static String formatMeters(int meters) {
        String newMeters;
        // Examples: 12345 becomes "12公里", 2500 becomes "2.5公里", 437 is rounded down to the nearest
        // 50 as "400米", 73 becomes "70米", and anything under 10 becomes "10米". Exactly 1000 falls
        // into the metre branch as "1000米".
        if(meters > 10000) {
            newMeters = (meters / 1000) + "公里";
        }else if(meters > 1000) {
            newMeters = new DecimalFormat("##0.0").format(meters /1000f) + "公里";
        }else if(meters > 100) {
            newMeters = (meters / 50 * 50) + "米";
        }else {
            newMeters = (meters / 10 * 10) + "米";
            if(newMeters.equals("0米")) {
                newMeters = "10米";
            }
        }
        return newMeters;
    }

    public static String formatDuration(int second) {
        String newDuration;
        // Seconds are dropped above a minute. 3725 becomes "1小时2分钟", and exactly 3600 becomes
        // "60分钟".
        if(second > 3600) {
            int hour = second / 3600;
            int min = (second % 3600) / 60;
            newDuration = hour + "小时"+min+"分钟";
        }else if(second >= 60) {
            int min = second / 60;
            newDuration = min + "分钟";
        }else {
            newDuration = second + "秒";
        }
        return newDuration;
    }

    public static boolean isValidLatLng(LatLng latLng) {
        return latLng != null
                && latLng.latitude > 0
                && latLng.longitude > 0;
    }

    public static boolean isValidPoint(LatLonPoint point) {
        return point != null
                && point.getLatitude() > 0
                && point.getLongitude() > 0;
    }

    public static void fitBounds(AMap aMap, LatLng start, LatLng end, int left, int top, int right, int bottom) {
        LatLngBounds.Builder builder = new LatLngBounds.Builder();
        builder.include(start);
        builder.include(end);
        // The bounds cover only the two points, and the four ints are passed straight through as
        // padding arguments.
        aMap.moveCamera(CameraUpdateFactory.newLatLngBoundsRect(builder.build(),
                left, top, right, bottom));
    }

    public static void zoomToBoundsWithPadding(AMap aMap, LatLng start, LatLng end, int[] padding) {
        LatLngBounds.Builder builder = new LatLngBounds.Builder();
        builder.include(start);
        builder.include(end);
        // padding must hold at least four entries. They are passed in the same order fitBounds
        // uses for its four ints.
        aMap.moveCamera(CameraUpdateFactory.newLatLngBoundsRect(builder.build(),
                padding[0], padding[1], padding[2], padding[3]));
    }
}
