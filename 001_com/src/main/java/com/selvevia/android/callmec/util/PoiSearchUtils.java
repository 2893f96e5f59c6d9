/*
 * Starts an asynchronous AMap POI keyword search in one city code with no category, 30 results per
 * page at the given page index; the listener receives the results.
 */
package com.selvevia.android.callmec.util;

import android.content.Context;

import com.amap.api.services.poisearch.PoiSearch;

public class PoiSearchUtils {

    public static void searchPoi(Context context,
                                 String keyword,
                                 String cityCode,
                                 int pageIndex,
                                 PoiSearch.OnPoiSearchListener searchListener) {
        PoiSearch.Query query = new PoiSearch.Query(keyword, null, cityCode);
        query.setPageSize(30);
        query.setPageNum(pageIndex);
        PoiSearch poiSearch = new PoiSearch(context, query);
        poiSearch.setOnPoiSearchListener(searchListener);
        poiSearch.searchPOIAsyn();
    }
}
