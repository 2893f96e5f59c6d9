// Stand-in for AMap search SDK's PoiSearch (the SDK is a client of AMap's servers, which cannot be had here): finds places of the stand-in's place list by keyword, type, city and nearness.
package com.amap.api.services.poisearch;

import android.content.Context;

import com.amap.api.services.core.AMapException;
import com.amap.api.services.core.LatLonPoint;
import com.amap.api.services.core.PoiItem;
import com.amap.api.services.core.Places;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.Locale;

/**
 * A place search over the stand-in's place list. A place matches when its name or address
 * holds the keyword (or, for an around search, when the keyword is empty), its type holds one
 * of the query's '|'-separated types, and it lies in the bound's circle. A keyword search
 * answers with the places of the query's city, or with those elsewhere when the city has
 * none; an around search stays in the city. Pages start at 1; 0 is taken as 1.
 * The listener hears the answer on the main looper with {@link AMapException#CODE_AMAP_SUCCESS}.
 */
public class PoiSearch {
    public interface OnPoiSearchListener {
        void onPoiSearched(PoiResult result, int rCode);

        void onPoiItemSearched(PoiItem item, int rCode);
    }

    private Query query;
    private SearchBound bound;
    private OnPoiSearchListener listener;

    public PoiSearch(Context context, Query query) {
        this.query = query;
    }

    public void setOnPoiSearchListener(OnPoiSearchListener listener) {
        this.listener = listener;
    }

    public void setQuery(Query query) {
        this.query = query;
    }

    public Query getQuery() {
        return query;
    }

    public void setBound(SearchBound bound) {
        this.bound = bound;
    }

    public SearchBound getBound() {
        return bound;
    }

    public void searchPOIAsyn() {
        final Query q = query;
        final SearchBound b = bound;
        final OnPoiSearchListener l = listener;
        Places.runAsync(new Runnable() {
            @Override
            public void run() {
                if (l == null) {
                    return;
                }
                if (q == null || (isEmpty(q.getQueryString()) && isEmpty(q.getCategory()) && b == null)) {
                    l.onPoiSearched(null, AMapException.CODE_AMAP_CLIENT_INVALID_PARAMETER);
                    return;
                }
                l.onPoiSearched(search(q, b), AMapException.CODE_AMAP_SUCCESS);
            }
        });
    }

    private static boolean isEmpty(String s) {
        return s == null || s.trim().isEmpty();
    }

    static PoiResult search(final Query q, final SearchBound b) {
        String keyword = q.getQueryString() == null ? "" : q.getQueryString().trim().toLowerCase(Locale.ROOT);
        List<String> types = new ArrayList<>();
        if (!isEmpty(q.getCategory())) {
            for (String type : q.getCategory().split("\\|")) {
                if (!type.trim().isEmpty()) {
                    types.add(type.trim());
                }
            }
        }
        List<Places.Place> inCity = new ArrayList<>();
        List<Places.Place> elsewhere = new ArrayList<>();
        // As AMap's segmented search does, a keyword no place holds whole (e.g. "上海机场T2航站楼到达")
        // finds the places holding more than half of its two-character pieces.
        boolean whole = false;
        for (Places.Place place : Places.all()) {
            whole |= holds(place, keyword);
        }
        for (Places.Place place : Places.all()) {
            if (!keyword.isEmpty() && (whole ? !holds(place, keyword) : !holdsMost(place, keyword))) {
                continue;
            }
            if (!types.isEmpty() && !matchesType(place, types)) {
                continue;
            }
            if (b != null && b.getCenter() != null
                    && Places.distance(b.getCenter(), place.point()) > b.getRange()) {
                continue;
            }
            if (Places.inCity(place, q.getCity())) {
                inCity.add(place);
            } else if (b == null) {
                elsewhere.add(place);
            }
        }
        List<Places.Place> found = inCity.isEmpty() ? elsewhere : inCity;
        if (b != null && b.getCenter() != null && b.isDistanceSort()) {
            final LatLonPoint center = b.getCenter();
            Collections.sort(found, new Comparator<Places.Place>() {
                @Override
                public int compare(Places.Place x, Places.Place y) {
                    return Double.compare(Places.distance(center, x.point()), Places.distance(center, y.point()));
                }
            });
        }
        int size = Math.max(1, q.getPageSize());
        int page = Math.max(1, q.getPageNum());
        int pageCount = (found.size() + size - 1) / size;
        ArrayList<PoiItem> items = new ArrayList<>();
        for (int i = (page - 1) * size; i < Math.min(found.size(), page * size); i++) {
            Places.Place place = found.get(i);
            PoiItem item = place.toPoiItem();
            if (b != null && b.getCenter() != null) {
                item.setDistance((int) Math.round(Places.distance(b.getCenter(), place.point())));
            }
            items.add(item);
        }
        return new PoiResult(q, b, items, pageCount);
    }

    private static boolean holds(Places.Place place, String piece) {
        return place.name.toLowerCase(Locale.ROOT).contains(piece) || place.address.toLowerCase(Locale.ROOT).contains(piece);
    }

    private static boolean holdsMost(Places.Place place, String keyword) {
        int held = 0;
        for (int i = 0; i + 2 <= keyword.length(); i++) {
            held += holds(place, keyword.substring(i, i + 2)) ? 1 : 0;
        }
        return held * 2 > keyword.length() - 1;
    }

    private static boolean matchesType(Places.Place place, List<String> types) {
        for (String type : types) {
            if (place.type.contains(type) || place.typeCode.equals(type) || place.name.contains(type)) {
                return true;
            }
        }
        return false;
    }

    /** What to search for: keyword, types ('|'-separated) and city. */
    public static class Query implements Cloneable {
        private final String queryString;
        private final String category;
        private final String city;
        private int pageSize = 20;
        private int pageNum = 1;

        public Query(String queryString, String category, String city) {
            this.queryString = queryString;
            this.category = category;
            this.city = city;
        }

        public String getQueryString() {
            return queryString;
        }

        public String getCategory() {
            return category;
        }

        public String getCity() {
            return city;
        }

        public void setPageSize(int pageSize) {
            this.pageSize = pageSize <= 0 ? 20 : Math.min(pageSize, 50);
        }

        public int getPageSize() {
            return pageSize;
        }

        public void setPageNum(int pageNum) {
            this.pageNum = Math.max(1, pageNum);
        }

        public int getPageNum() {
            return pageNum;
        }
    }

    /** A circle to search in: centre, radius in metres and whether to sort by distance. */
    public static class SearchBound implements Cloneable {
        private final LatLonPoint center;
        private final int range;
        private final boolean distanceSort;

        public SearchBound(LatLonPoint center, int radiusInMeters, boolean isDistanceSort) {
            this.center = center;
            this.range = radiusInMeters;
            this.distanceSort = isDistanceSort;
        }

        public LatLonPoint getCenter() {
            return center;
        }

        public int getRange() {
            return range;
        }

        public boolean isDistanceSort() {
            return distanceSort;
        }
    }
}
