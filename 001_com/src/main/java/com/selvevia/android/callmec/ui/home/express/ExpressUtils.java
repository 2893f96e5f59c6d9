/*
 * Static helpers for a booking screen: scope checks against AMap overlays, distance and centroid
 * geometry, parsing of a nearby-driver string, and builders for picker lists (passenger counts,
 * date labels, per-day time slots). The scope check turns a list of ScopeBean points into a circle
 * or a polygon, adds it to the map, asks the SDK whether the location lies inside, then removes
 * it. Date labels, time slots and hour slots all loop over the shared static dayCount, so their
 * outer lists line up index by index, with index 0 meaning today. Reverse geocoding and bitmap
 * loading report their results through callbacks.
 */
package com.selvevia.android.callmec.ui.home.express;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.widget.Toast;

import com.amap.api.maps.AMap;
import com.amap.api.maps.AMapUtils;
import com.amap.api.maps.model.Circle;
import com.amap.api.maps.model.CircleOptions;
import com.amap.api.maps.model.LatLng;
import com.amap.api.maps.model.Polygon;
import com.amap.api.maps.model.PolygonOptions;
import com.amap.api.maps.model.Polyline;
import com.amap.api.services.core.AMapException;
import com.amap.api.services.geocoder.GeocodeResult;
import com.amap.api.services.geocoder.GeocodeSearch;
import com.amap.api.services.geocoder.RegeocodeAddress;
import com.amap.api.services.geocoder.RegeocodeResult;
import com.bumptech.glide.Glide;
import com.bumptech.glide.request.animation.GlideAnimation;
import com.bumptech.glide.request.target.SimpleTarget;
import com.evriza.platform.util.DateFormatUtil;
import com.evriza.platform.util.ImageLoadUtil;
import com.selvevia.android.callmec.R;
import com.selvevia.android.callmec.data.api.beans.ScopeBean;
import com.selvevia.android.callmec.data.api.beans.TimeBean;
import com.selvevia.android.callmec.data.info.SocketDriverInfo;
import com.selvevia.android.callmec.util.AppLogger;
import com.selvevia.android.callmec.util.CommonUtils;
import com.selvevia.android.callmec.util.MapUtil;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

public class ExpressUtils {
    public static boolean scopeEnabled;
    public static boolean cachedFlag;
    public static String cachedText;
    /**
     * Number of days the date and slot builders produce; each builder reads it at call time, so
     * changing it changes all three lists together.
     */
    public static int dayCount = 7;

    /**
     * True when other lies within scopeBean.radius of scopeBean's point, measured by
     * AMapUtils.calculateLineDistance; only the first argument's radius is used, so argument order
     * matters.
     */
    private static boolean isWithinRadius(ScopeBean scopeBean, ScopeBean other) {
        if (scopeBean == null || other == null) return false;
        return AMapUtils.calculateLineDistance(toLatLng(scopeBean), toLatLng(other)) <= scopeBean.radius;
    }

    public static boolean isInScope(AMap aMap, int strokeColor, List<ScopeBean> polygons, ScopeBean location) {
        return checkInScope(aMap, strokeColor, polygons, location, true);
    }

    /**
     * Returns true at once when location has exactly the same latitude and longitude strings as
     * any listed point, without touching the map. Otherwise a one-point list becomes a circle only
     * if location already passes the radius test; every other list becomes a polygon of its
     * parseable points. Example: one point with radius 500 and a location 300 m away takes the
     * circle branch; at 800 m it takes the polygon branch.
     */
    public static boolean checkInScope(AMap aMap, int strokeColor, List<ScopeBean> polygons, ScopeBean location, boolean visible) {
        boolean contains = false;
        if (polygons == null || location == null) return false;
        for (ScopeBean item : polygons) {
            // String comparison, not numeric: "39.9" and "39.90" do not match here and fall
            // through to the geometric test.
            if (TextUtils.equals(location.latitude, item.latitude) && TextUtils.equals(location.longitude, item.longitude))
                return true;
        }
        boolean within = polygons.size() == 1 && isWithinRadius(polygons.get(0), location);
        if (within) {
            CircleOptions circleOptions = new CircleOptions();
            circleOptions.visible(visible);
            try {
                for (ScopeBean scopeBean : polygons) {
                    if (!TextUtils.isEmpty(scopeBean.latitude) && !TextUtils.isEmpty(scopeBean.longitude)) {
                        circleOptions.center(new LatLng(Double.parseDouble(scopeBean.latitude), Double.parseDouble(scopeBean.longitude)));
                        circleOptions.radius(scopeBean.radius);
                        break;
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            // Stroke and fill are transparent, so the temporary shape is used only for its
            // contains test and draws nothing.
            circleOptions.strokeWidth(strokeColor).strokeColor(Color.TRANSPARENT).fillColor(Color.TRANSPARENT);
            Circle circle = aMap.addCircle(circleOptions);
            contains = circle.contains(toLatLng(location));
            circle.remove();
        } else {
            PolygonOptions polygonOptions = new PolygonOptions();
            polygonOptions.visible(visible);
            try {
                // Points with an empty coordinate are skipped; a point that fails to parse ends
                // the loop, so the polygon keeps only the vertices added before it.
                for (final ScopeBean point : polygons) {
                    if (!TextUtils.isEmpty(point.latitude) && !TextUtils.isEmpty(point.longitude)) {
                        polygonOptions.add(new LatLng(Double.parseDouble(point.latitude), Double.parseDouble(point.longitude)));
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            polygonOptions.strokeWidth(strokeColor).strokeColor(Color.TRANSPARENT).fillColor(Color.TRANSPARENT);
            Polygon polygon = aMap.addPolygon(polygonOptions);
            contains = polygon.contains(toLatLng(location));
            polygon.remove();
        }
        return contains;
    }

    /**
     * Returns null when bean is null or either coordinate string is empty; a non-numeric string
     * throws from Double.parseDouble.
     */
    public static LatLng toLatLng(ScopeBean bean) {
        if (bean != null && !TextUtils.isEmpty(bean.latitude) && !TextUtils.isEmpty(bean.longitude)) {
            return new LatLng(Double.parseDouble(bean.latitude), Double.parseDouble(bean.longitude));
        }
        return null;
    }

    /**
     * True when the shortest distance from point to any polyline exceeds distance. An empty list,
     * or a hidden first or last polyline, counts as beyond. A null list leaves min at 0, giving
     * false for any distance of zero or more. Example: nearest distances 120, 45 and 80 with
     * distance 50 give min 45 and false.
     */
    public static boolean isBeyondDistance(List<Polyline> polylines, LatLng point, int distance) {
        List<Float> list = new ArrayList<>();
        if (polylines != null) {
            if (polylines.size() == 0) return true;
            if (!polylines.get(0).isVisible() || !polylines.get(polylines.size() - 1).isVisible())
                return true;
            for (int i = 0; i < polylines.size(); i++) {
                LatLng nearestLatLng = polylines.get(i).getNearestLatLng(point);
                Float lineDistance = AMapUtils.calculateLineDistance(nearestLatLng, point);
                list.add(lineDistance);
            }
        }
        Float min = 0f;
        if (list.size() > 0) {
            min = list.get(0);
            for (int i = 0; i < list.size(); i++) {
                if (list.get(i) < min) min = list.get(i);
                AppLogger.logWarn("distance--", "value-" + list.get(i));
            }
            AppLogger.logWarn("最近距离--", "min-" + min + "-size-" + list.size());
        }
        return min > distance;
    }

    /**
     * Area-weighted centroid of the closed ring, with latitude as x and longitude as y; index i %
     * size makes the last step pair the last point with the first. Example: square
     * (0,0),(0,2),(2,2),(2,0) gives area 4, sums 4 and 4, centroid (1,1). Any exception, such as a
     * null list or an unparseable coordinate, returns the fixed fallback point.
     */
    public static LatLng polygonCentroid(List<ScopeBean> originPoints) {
        double doubleArea = 0.0;
        double fangx = 0.0d;
        double fangy = 0.0;
        LatLng point;
        try {
            for (int i = 1; i <= originPoints.size(); i++) {
                final int size = originPoints.size();
                double iLat = Double.parseDouble(originPoints.get(i % size).latitude);
                double iLng = Double.parseDouble(originPoints.get(i % size).longitude);
                double nextLat = Double.parseDouble(originPoints.get(i - 1).latitude);
                double nexLng = Double.parseDouble(originPoints.get(i - 1).longitude);
                double op = (iLat * nexLng - iLng * nextLat) / 2.0;
                doubleArea = doubleArea + op;

                fangx = fangx + (op * (iLat + nextLat) / 3.0);
                fangy = fangy + (op * (iLng + nexLng) / 3.0);
            }
            point = new LatLng((fangx / doubleArea), (fangy / doubleArea));
        } catch (Exception e) {
            point = new LatLng(39.906143, 116.398253);
        }
        return point;
    }

    /**
     * Records are split on ';' and fields on ','; a record is kept only with at least six fields
     * and a first field that is a valid phone number plus a trailing 'd'. Field order: phone+d,
     * longitude, latitude, altitude, head, speed; extra fields are ignored. Null or empty input
     * returns null, while input with no qualifying record returns an empty list.
     */
    public static List<SocketDriverInfo> parseDriverInfos(String nearbyDrivers) {
        if (!TextUtils.isEmpty(nearbyDrivers)) {
            final String[] nearly = nearbyDrivers.split(";");
            List<SocketDriverInfo> drivers = new ArrayList<>();
            if (nearly.length > 0) {
                String[] phones;
                for (int i = 0; i < nearly.length; i++) {
                    phones = nearly[i].split(",");
                    if (phones.length > 5) {
                        final char lastChar = phones[0].charAt(phones[0].length() - 1);
                        if (lastChar == 'd') {
                            String phone = phones[0].substring(0, phones[0].length() - 1);
                            if (CommonUtils.isPhoneNumber(phone)) {
                                SocketDriverInfo driverInfo = new SocketDriverInfo();
                                driverInfo.phoneNo = phone;
                                driverInfo.longitude = phones[1];
                                driverInfo.latitude = phones[2];
                                driverInfo.altitude = phones[3];
                                driverInfo.head = phones[4];
                                driverInfo.speed = phones[5];
                                drivers.add(driverInfo);
                            }
                        }
                    }
                }
            }
            return drivers;
        }
        return null;
    }


    /**
     * 乘车人数可选范围
     * 1 ~ maxCount
     *
     * @param maxCount 最大人数
     * @return
     */
    public static ArrayList<String> buildPassengerCounts(int maxCount) {
        ArrayList<String> datas = new ArrayList<>();
        int count = maxCount;
        for (int i = 1; i < count + 1; i++) {
            datas.add(i + "人");
        }
        return datas;
    }


    /**
     * 用车日期 今日 ~ 第dayCount天
     */
    public static ArrayList<String> buildDateLabels(Context context) {
        ArrayList<String> datas = new ArrayList<>();
        long timeMillis = System.currentTimeMillis();
        for (int i = 0; i < dayCount; i++) {
            String title;
            switch (i) {
                case 0:
                    title = context.getString(R.string.today);
                    break;
                case 1:
                    title = context.getString(R.string.tomorrow);
                    break;
                case 2:
                    title = context.getString(R.string.day_after_tomorrow);
                    break;
                default:
                    final long selTimeMillis = i * 24 * 60 * 60 * 1000 + timeMillis;
                    final String dateStr = DateFormatUtil.formatDate(selTimeMillis, "MM月dd日");
                    title = dateStr;
                    break;
            }
            datas.add(title);
        }
        return datas;
    }

    /**
     * pre-part time list
     *
     * @return two-dimension array
     */
    public static ArrayList<ArrayList<String>> buildTimeSlots(TimeBean timesDto) {
        ArrayList<ArrayList<String>> options2Items = new ArrayList<>();
        ArrayList<String> times;
        for (int i = 0; i < dayCount; i++) {
            times = new ArrayList<>();
            for (final TimeBean.TimeItemBean item : timesDto.timesDto) {
                if (i == 0) {//今天
                    if (!isPastTime(item)) {
                        String str = formatTimeRange(item);
                        times.add(str);
                    }
                } else {//之后的日期
                    String str = formatTimeRange(item);
                    times.add(str);
                }
            }
            options2Items.add(times);
        }
        return options2Items;
    }

    /**
     * Equal start and end give one time, such as "09:00"; otherwise the result is "09:00-10:00".
     */
    private static String formatTimeRange(TimeBean.TimeItemBean item) {
        if (item == null) {
            return null;
        }
        if (TextUtils.equals(item.startDate, item.endDate)) {//同一个时间
            return item.startDate;
        }
        return item.startDate + "-" + item.endDate;
    }

    /**
     * 默认不可选过去的时间
     *
     * @param item
     * @return
     */
    private static boolean isPastTime(TimeBean.TimeItemBean item) {
        if (item == null) {
            return true;
        }
        if (!TextUtils.isEmpty(item.endDate)) {
            final String[] split = item.endDate.split(":");
            Calendar calendar = Calendar.getInstance();
            calendar.setTimeInMillis(System.currentTimeMillis());
            int hour = calendar.get(Calendar.HOUR_OF_DAY);
            int minute = calendar.get(Calendar.MINUTE);
            try {
                int h = Integer.parseInt(split[0]);
                int m = Integer.parseInt(split[1]);
                if (hour > h) {//过去时间
                    return true;
                } else if (hour == h) {//同一个h
                    if (minute > m) {
                        return true;
                    }
                }
            } catch (Exception e) {
            }
        }
        return false;
    }


    /**
     * pre-part time list
     *
     * @return two-dimension array
     */
    public static ArrayList<ArrayList<String>> buildHourSlots() {
        ArrayList<ArrayList<String>> options2Items = new ArrayList<>();
        ArrayList<String> times;
        for (int i = 0; i < dayCount; i++) {
            int startHour = 0;
            times = new ArrayList<>();
            if (i == 0) {//今天
                Calendar instance = Calendar.getInstance();
                int hour = instance.get(Calendar.HOUR_OF_DAY);
                startHour = hour;
            }
            for (int h = startHour; h < 24; h++) {
                String str = formatHour(h) + "-" + formatHour(h + 1);
                times.add(str);
            }
            options2Items.add(times);
        }
        return options2Items;
    }

    /**
     * Maps 24 back to "00:00" so the last range wraps to midnight; 7 gives "07:00", and 15 gives
     * "15:00".
     */
    private static String formatHour(int h) {
        if (h == 0 || h == 24) {
            return "00:00";
        }
        if (h > 0 && h < 10) {
            return "0" + h + ":00";
        }
        return h + ":00";
    }

    /**
     * On success, reports "province-city-district" through callback; any other code reports null
     * and shows a short toast. The forward-geocode callback does nothing.
     */
    public static void reverseGeocode(final Context context, LatLng latLng, AddressCallback callback) {
        MapUtil.reverseGeocode(context, latLng, new GeocodeSearch.OnGeocodeSearchListener() {
            @Override
            public void onRegeocodeSearched(RegeocodeResult result, int errorCode) {
                if (errorCode == AMapException.CODE_AMAP_SUCCESS) {
                    RegeocodeAddress regeocodeAddress = result.getRegeocodeAddress();
                    StringBuilder builder = new StringBuilder();
                    builder.append(regeocodeAddress.getProvince()).append("-")
                            .append(regeocodeAddress.getCity()).append('-')
                            .append(regeocodeAddress.getDistrict());
                    if (callback != null) {
                        callback.onAddressResolved(builder.toString());
                    }
                } else {
                    if (callback != null) {
                        callback.onAddressResolved(null);
                    }
                    Toast.makeText(context, "获取信息失败", Toast.LENGTH_SHORT).show();
                }
            }

            @Override
            public void onGeocodeSearched(GeocodeResult result, int errorCode) {

            }
        });
    }

    /**
     * When isContextValid rejects the context, nothing is loaded and callback gets neither result.
     * Otherwise Glide decodes the URL as a Bitmap and reports success or failure to a non-null
     * callback.
     */
    public static void loadImage(Context context, String imageUrl, final BitmapCallback callback) {
        if (!ImageLoadUtil.isContextValid(context)) {
            return;
        }
        Glide.with(context).load(imageUrl)
                .asBitmap()
                .into(new SimpleTarget<Bitmap>() {
                    @Override
                    public void onResourceReady(Bitmap resource, GlideAnimation<? super Bitmap> glideAnimation) {
                        if (callback != null) {
                            callback.onBitmapLoaded(resource);
                        }
                    }

                    @Override
                    public void onLoadFailed(Exception e, Drawable errorDrawable) {
                        if (callback != null) {
                            callback.onFailed();
                        }
                    }
                });
    }

    public static void emptyAction(String name) {
    }

}
