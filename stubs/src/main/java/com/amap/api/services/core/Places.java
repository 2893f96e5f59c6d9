// Stand-in helper, not part of AMap's API (AMap's search and location answer from AMap's servers, which cannot be had here): the place list the search and location stand-ins answer from.
package com.amap.api.services.core;

import android.os.Handler;
import android.os.Looper;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

/**
 * Loads places.tsv (beside this class) once: real places in a few cities with their
 * district data.
 */
public final class Places {
    /** Beyond this distance from every place of the list a point is in no known city. */
    public static final double CITY_RANGE_M = 80000;

    private static final double EARTH_RADIUS = 6378137.0D;
    private static List<Place> places;

    private Places() {
    }

    /** One row of the list. */
    public static final class Place {
        public final String id;
        public final String name;
        public final String type;
        public final String typeCode;
        public final String address;
        public final String province;
        public final String city;
        public final String cityCode;
        public final String district;
        public final String adCode;
        public final String township;
        public final double latitude;
        public final double longitude;
        /** Radius of the area (AOI) the place covers, 0 for a point. */
        public final double aoiRadius;

        Place(String[] f) {
            id = f[0];
            name = f[1];
            type = f[2];
            typeCode = f[3];
            address = f[4];
            province = f[5];
            city = f[6];
            cityCode = f[7];
            district = f[8];
            adCode = f[9];
            township = f[10];
            latitude = Double.parseDouble(f[11]);
            longitude = Double.parseDouble(f[12]);
            aoiRadius = Double.parseDouble(f[13]);
        }

        public LatLonPoint point() {
            return new LatLonPoint(latitude, longitude);
        }

        /** The adcode of the city the place is in (its first four digits and 00). */
        public String cityAdCode() {
            return adCode.substring(0, 4) + "00";
        }

        public PoiItem toPoiItem() {
            PoiItem item = new PoiItem(id, point(), name, address);
            item.setTypeDes(type);
            item.setTypeCode(typeCode);
            item.setProvinceName(province);
            item.setCityName(city);
            item.setCityCode(cityCode);
            item.setAdName(district);
            item.setAdCode(adCode);
            return item;
        }
    }

    public static synchronized List<Place> all() {
        if (places == null) {
            List<Place> loaded = new ArrayList<>();
            InputStream in = Places.class.getResourceAsStream("places.tsv");
            if (in != null) {
                try (BufferedReader reader = new BufferedReader(new InputStreamReader(in, StandardCharsets.UTF_8))) {
                    String line;
                    while ((line = reader.readLine()) != null) {
                        if (line.isEmpty() || line.startsWith("#")) {
                            continue;
                        }
                        String[] fields = line.split("\t");
                        if (fields.length >= 14) {
                            loaded.add(new Place(fields));
                        }
                    }
                } catch (IOException e) {
                    // an unreadable list answers nothing
                }
            }
            places = Collections.unmodifiableList(loaded);
        }
        return places;
    }

    /** Great-circle distance in metres. */
    public static double distance(double lat1, double lng1, double lat2, double lng2) {
        double p1 = Math.toRadians(lat1);
        double p2 = Math.toRadians(lat2);
        double dp = p2 - p1;
        double dl = Math.toRadians(lng2 - lng1);
        double h = Math.sin(dp / 2) * Math.sin(dp / 2) + Math.cos(p1) * Math.cos(p2) * Math.sin(dl / 2) * Math.sin(dl / 2);
        return 2 * EARTH_RADIUS * Math.asin(Math.min(1, Math.sqrt(h)));
    }

    public static double distance(LatLonPoint a, LatLonPoint b) {
        return distance(a.getLatitude(), a.getLongitude(), b.getLatitude(), b.getLongitude());
    }

    /** The places sorted by distance from a point. */
    public static List<Place> byDistance(final double lat, final double lng) {
        List<Place> sorted = new ArrayList<>(all());
        Collections.sort(sorted, new Comparator<Place>() {
            @Override
            public int compare(Place a, Place b) {
                return Double.compare(distance(lat, lng, a.latitude, a.longitude),
                        distance(lat, lng, b.latitude, b.longitude));
            }
        });
        return sorted;
    }

    /** The nearest place within {@link #CITY_RANGE_M}, or null. */
    public static Place nearest(double lat, double lng) {
        List<Place> sorted = byDistance(lat, lng);
        if (sorted.isEmpty()) {
            return null;
        }
        Place place = sorted.get(0);
        return distance(lat, lng, place.latitude, place.longitude) <= CITY_RANGE_M ? place : null;
    }

    /**
     * Whether a place is in the city or district a search names: by name (with or without
     * 市/区), city code or adcode. An empty name matches everywhere.
     */
    public static boolean inCity(Place place, String city) {
        if (city == null || city.trim().isEmpty()) {
            return true;
        }
        String c = city.trim();
        if (c.equals(place.cityCode) || c.equals(place.adCode) || c.equals(place.cityAdCode())
                || c.equals(place.adCode.substring(0, 2) + "0000")) {
            return true;
        }
        String bare = strip(c);
        return !bare.isEmpty() && (strip(place.city).equals(bare) || strip(place.district).equals(bare)
                || strip(place.province).equals(bare));
    }

    private static String strip(String name) {
        String s = name == null ? "" : name.trim();
        if (s.endsWith("市") || s.endsWith("省") || (s.endsWith("区") && s.length() > 2)) {
            s = s.substring(0, s.length() - 1);
        }
        return s;
    }

    /**
     * Runs a search later on the main looper: the caller returns first and the listener hears
     * the answer on the main thread, as with the SDK's asynchronous calls.
     */
    public static void runAsync(Runnable task) {
        new Handler(Looper.getMainLooper()).post(task);
    }
}
