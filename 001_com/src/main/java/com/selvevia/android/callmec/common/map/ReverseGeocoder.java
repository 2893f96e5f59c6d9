/*
 * Turns coordinates into a PositionInfo through AMap's asynchronous reverse geocoding within 1000
 * m, and passes it to the PositionCallback with the selectResult flag, or passes null on failure.
 * The place name comes from the nearest POI, else the first AOI, else the township, building or
 * district. selectResult is shared between requests, so each result carries the flag as it stands
 * when the result arrives, not as it was when that query was sent.
 */
package com.selvevia.android.callmec.common.map;

import android.content.Context;
import android.text.TextUtils;

import com.alibaba.fastjson.JSON;
import com.amap.api.services.core.AMapException;
import com.amap.api.services.core.LatLonPoint;
import com.amap.api.services.core.PoiItem;
import com.amap.api.services.geocoder.AoiItem;
import com.amap.api.services.geocoder.GeocodeResult;
import com.amap.api.services.geocoder.GeocodeSearch;
import com.amap.api.services.geocoder.RegeocodeAddress;
import com.amap.api.services.geocoder.RegeocodeQuery;
import com.amap.api.services.geocoder.RegeocodeResult;
import com.selvevia.android.callmec.listener.PositionCallback;
import com.selvevia.android.callmec.data.info.PositionInfo;
import com.selvevia.android.callmec.util.AppLogger;
import com.selvevia.android.callmec.util.CallMeUtils;
import com.selvevia.android.callmec.util.MapUtil;

import java.util.List;

public class ReverseGeocoder implements GeocodeSearch.OnGeocodeSearchListener {
    private GeocodeSearch geocodeSearch;
    private PositionCallback callback;
    /**
     * Flag passed back with each result; only reverseGeocodePoint changes it, and it starts as
     * true.
     */
    private boolean selectResult=true;
    public ReverseGeocoder(Context context){
        geocodeSearch=new GeocodeSearch(context);
        geocodeSearch.setOnGeocodeSearchListener(this);
    }

    /**
     * Leaves selectResult unchanged, so the result is reported with the value set by the last
     * reverseGeocodePoint call, or true if there was none.
     */
    public void reverseGeocodeAt(double lat, double lng) {
        LatLonPoint point=new LatLonPoint(lat,lng);
        RegeocodeQuery query = new RegeocodeQuery(point, 1000.0F,
                GeocodeSearch.AMAP);// 第一个参数表示一个Latlng(经纬度)，第二个参数表示范围多少米，第三个参数表示是火系坐标系还是GPS原生坐标系
        geocodeSearch.getFromLocationAsyn(query);
    }

    public void reverseGeocodePoint(LatLonPoint point,boolean isSelect) {
        // A null or invalid point returns without a query, so the callback is never called for it.
        if (point==null || !MapUtil.isValidPoint(point)) return;
        this.selectResult = isSelect;
        RegeocodeQuery query = new RegeocodeQuery(point, 1000.0F,
                GeocodeSearch.AMAP);// 第一个参数表示一个Latlng(经纬度)，第二个参数表示范围多少米，第三个参数表示是火系坐标系还是GPS原生坐标系
        geocodeSearch.getFromLocationAsyn(query);
    }

    public void setCallback(PositionCallback callback){
        this.callback=callback;
    }

    @Override
    public void onRegeocodeSearched(RegeocodeResult regeocodeResult, int resultCode) {
        // Only a successful code with an address builds a PositionInfo; any other outcome reports
        // null.
        if (resultCode == AMapException.CODE_AMAP_SUCCESS && regeocodeResult!=null && regeocodeResult.getRegeocodeAddress()!=null){
            PositionInfo info=new PositionInfo();
            RegeocodeAddress result = regeocodeResult.getRegeocodeAddress();
            AppLogger.logWarn("onRegeocodeSearched--", JSON.toJSONString(regeocodeResult));
            List<PoiItem> poiItems = result.getPois();
            List<AoiItem> aoiItems = result.getAois();
            RegeocodeQuery RegeocodeQuery = regeocodeResult.getRegeocodeQuery();
            // Coordinates come from the query point, so the entry keeps exactly the coordinates
            // that were asked about.
            info.latitude = RegeocodeQuery.getPoint().getLatitude();
            info.longitude = RegeocodeQuery.getPoint().getLongitude();
            // Example of the name choice: with no POIs and one AOI, the AOI's name is used. With
            // neither but a formatted address, the township is used, the building only when the
            // township is empty, and the district when both are empty.
            if (poiItems !=null && poiItems.size()>0){
                info.address = CallMeUtils.nearestPoi(poiItems).getTitle();
            } else if (aoiItems!=null && aoiItems.size()>0){
                if (aoiItems.size()>0)
                info.address=aoiItems.get(0).getAoiName();
            }else if (!TextUtils.isEmpty(result.getFormatAddress())){
                info.address = TextUtils.isEmpty(result.getTownship())?result.getBuilding():result.getTownship();
                if (TextUtils.isEmpty(info.address)){
                    info.address=result.getDistrict();
                }
            }else{
                AppLogger.logWarn("onRegeocodeSearched--", "逆地理编码查询失败！");
            }
            info.province=result.getProvince();
            // The city also serves as the description.
            info.city=info.desc=result.getCity();
            info.adCode=result.getAdCode();
            info.district =result.getDistrict();
            // Label in province-city-district form, the same form PoiSearchHelper builds.
            info.orderArea=result.getProvince()+"-"+result.getCity()+"-"+result.getDistrict();
            info.cityCode=result.getCityCode();
            if (callback!=null){
                callback.onPositionUpdate(info,selectResult);
            }
        }else{
            if (callback!=null){
                callback.onPositionUpdate(null,selectResult);
            }
        }
    }

    @Override
    public void onGeocodeSearched(GeocodeResult geocodeResult, int i) {
    }
}
