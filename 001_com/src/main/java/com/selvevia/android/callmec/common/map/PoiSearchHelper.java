/*
 * Runs asynchronous AMap POI searches, either by keyword or around a point, and turns each
 * successful result into a list of PositionInfo entries. The list goes to the adapter or the
 * PositionsCallback, whichever the chosen constructor supplied, and both kinds of search report
 * through the same onPoiSearched. While suppressResults is set, results are dropped when they
 * arrive, including those of searches started earlier.
 */
package com.selvevia.android.callmec.common.map;

import android.content.Context;

import com.amap.api.services.core.AMapException;
import com.amap.api.services.core.LatLonPoint;
import com.amap.api.services.core.PoiItem;
import com.amap.api.services.poisearch.PoiResult;
import com.amap.api.services.poisearch.PoiSearch;
import com.selvevia.android.callmec.consts.SafeText;
import com.selvevia.android.callmec.data.info.PositionInfo;
import com.selvevia.android.callmec.ui.home.express.PositionsCallback;

import java.util.ArrayList;
import java.util.List;

public class PoiSearchHelper implements PoiSearch.OnPoiSearchListener{

    private Context context;
    private PoiResultAdapter adapter;
    private PositionsCallback listener;
    private boolean suppressResults;

    public PoiSearchHelper(Context context, PoiResultAdapter adapter) {
        this.context = context;
        this.adapter = adapter;
    }
    public PoiSearchHelper(Context context, PositionsCallback listener) {
        this.context = context;
        this.listener = listener;
    }

    /**
     * Fetches the first page of up to 15 results; the city is first passed through
     * SafeText.filterSensitive.
     */
    public void searchByKeyword(String keyword, String type, String city) {
        PoiSearch.Query query=new PoiSearch.Query(keyword,type, SafeText.filterSensitive(city));
        query.setPageSize(15);
        query.setPageNum(0);
        PoiSearch poiSearch=new PoiSearch(context,query);
        poiSearch.setOnPoiSearchListener(this);
        poiSearch.searchPOIAsyn();
    }

    /**
     * Unlike searchByKeyword, nothing is searched when the filtered city is null. Results are
     * limited to the listed categories and to 1000 m around latLon.
     */
    public void searchNearby(String keyword, String city, LatLonPoint latLon) {
        String safeCity = SafeText.filterSensitive(city);
        if (safeCity == null) return;
        PoiSearch.Query query=new PoiSearch.Query(keyword,"地名地址信息|医疗保健服务|道路附属设施|通行设施",safeCity);
        query.setPageSize(15);
        query.setPageNum(0);
        PoiSearch poiSearch=new PoiSearch(context,query);
        poiSearch.setOnPoiSearchListener(this);
        poiSearch.setBound(new PoiSearch.SearchBound(latLon,1000,true));
        poiSearch.searchPOIAsyn();
    }
    public void setSuppressResults(boolean suppress){
        this.suppressResults = suppress;
    }

    @Override
    public void onPoiItemSearched(PoiItem poiItem, int i) {

    }

    @Override
    public void onPoiSearched(PoiResult poiResult, int resultCode) {
        // A failed search, a null result or a null POI list produces no update at all, so the
        // adapter keeps its old rows.
        if (resultCode==AMapException.CODE_AMAP_SUCCESS && poiResult!=null){
            ArrayList<PoiItem> items=poiResult.getPois();
            if (items == null || suppressResults) return;
            List<PositionInfo> positionInfos=new ArrayList<>();
            for (PoiItem item:items){
                PositionInfo info=new PositionInfo();
                info.latitude=item.getLatLonPoint().getLatitude();
                info.longitude=item.getLatLonPoint().getLongitude();
                info.address=item.getTitle();
                info.desc=item.getSnippet();
                info.adName=item.getAdName();
                info.province=item.getProvinceName();
                info.city=item.getCityName();
                info.adCode=item.getAdCode();
                info.cityCode=item.getCityCode();
                // Builds a province-city-district label: province A, city B and district C give
                // A-B-C.
                info.orderArea=info.province+"-"+info.city+"-"+info.adName;
                // Marks each entry as a search result, so PoiResultAdapter shows the search icon
                // for it.
                info.isSearch=true;
                positionInfos.add(info);
            }
            // The adapter gets the list and is redrawn, and the callback, if present, receives the
            // same list.
            if (adapter!=null && !suppressResults) {
                adapter.setItems(positionInfos);
                adapter.notifyDataSetChanged();
            }
            if(listener!=null && !suppressResults){
                listener.onPositionsLoaded(positionInfos);
            }
        }
    }
}
