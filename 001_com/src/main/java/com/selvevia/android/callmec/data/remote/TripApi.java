/*
 * Static helpers for trip and line queries: line schedules, cities with service, waiting and
 * pickup decisions, car upgrades, flight info, recommended lines, open cities, route checks and
 * available cars. Each builds a LineApi request from its arguments, sometimes through a parameter
 * bean or a RequestParamMap, and passes the Call to the HttpManager singleton with the caller's
 * Context and callback. Some list requests go through requestWithFlags with the fixed value 32 and
 * the rest through requestDefault. The LineApi proxy comes from the private getService, which
 * creates it under a class lock on first use and keeps it through a WeakReference, rebuilding it
 * once that reference has been cleared.
 */
package com.selvevia.android.callmec.data.remote;

import android.content.Context;

import com.alibaba.fastjson.JSONObject;
import com.amap.api.maps.model.LatLng;
import com.evriza.platform.api.callback.ResultBean;
import com.evriza.platform.api.request.RequestParamMap;
import com.evriza.platform.config.HttpManager;
import com.evriza.platform.config.callback.ResponseCallback;
import com.selvevia.android.callmec.data.api.beans.BizCityBean;
import com.selvevia.android.callmec.data.api.beans.FlyInfoBean;
import com.selvevia.android.callmec.data.api.beans.OpenCityGroupBean;
import com.selvevia.android.callmec.data.api.beans.ScopeBean;
import com.selvevia.android.callmec.data.api.beans.StateBean;
import com.selvevia.android.callmec.data.api.beans.TimeBean;
import com.selvevia.android.callmec.data.api.params.PickTripParam;
import com.selvevia.android.callmec.data.api.params.UpgradeCarParam;
import com.selvevia.android.callmec.data.api.params.WaitParam;
import com.selvevia.android.callmec.data.membership.LineApi;
import com.selvevia.android.callmec.data.network.RetrofitFactory;
import com.selvevia.android.callmec.ui.home.online.LineClassesBean;
import com.selvevia.android.callmec.ui.home.online.OnlineBean;
import com.selvevia.android.callmec.ui.home.online.OnlineParam;
import retrofit2.Call;

import java.lang.ref.WeakReference;
import java.util.List;

public class TripApi {
    public static void getLineClasses(Context context, long lineId, int pageNo, int pageSize,
                                      ResponseCallback callback) {
        // The line id and the page number and size are passed through unchanged.
        Call<ResultBean<List<LineClassesBean>>> call = getService().getLineClasses(lineId,
                pageNo, pageSize);
        HttpManager.getInstance().requestDefault(context, call, callback);
    }

    /**
     * 获取可用的业务
     */
    public static void getBizCities(Context context, String type, int carType, int send,
                                    ResponseCallback callback) {
        // The first argument is always 0; only type, car type and the send value come from the
        // caller.
        Call<ResultBean<List<BizCityBean>>> call = getService().findBizCity(0,
                type, carType, send);
        HttpManager.getInstance().requestWithFlags(context, 32, call,
                callback);
    }

    public static void waitForCar(Context context, boolean isContinue, String orderId,
                                  ResponseCallback callback) {
        WaitParam param = new WaitParam();
        param.id = orderId;
        // isContinue is sent as the continuation flag of the wait request for this order.
        param.continuation = isContinue;
        Call<ResultBean> call = getService().waitOrder(param);
        HttpManager.getInstance().requestDefault(context, call, callback);
    }

    public static void pickTrip(Context context, String orderId, int serviceState,
                                ResponseCallback callback) {
        PickTripParam param = new PickTripParam();
        param.id = orderId;
        // serviceState is sent unchanged as the pick value.
        param.pick = serviceState;
        Call<ResultBean> call = getService().pickTrip(param);
        HttpManager.getInstance().requestDefault(context, call, callback);
    }

    public static void upgradeCar(Context context, String orderId, boolean decide,
                                  ResponseCallback callback) {
        UpgradeCarParam param = new UpgradeCarParam();
        param.id = orderId;
        // decide is sent as the change flag, carrying the caller's answer to the upgrade.
        param.change = decide;
        Call<ResultBean> call = getService().upgradeCar(param);
        HttpManager.getInstance().requestDefault(context, call, callback);
    }

    public static void getFlyInfo(Context context, String orderId, String phone,
                                  ResponseCallback callback) {
        Call<ResultBean<List<FlyInfoBean>>> call = getService().getFlightInfo(orderId, phone);
        HttpManager.getInstance().requestDefault(context, call, callback);
    }

    public static void getTime(Context context, long lineId,
                               ResponseCallback callback) {
        // Only the line id is supplied; the other three query arguments are sent as null.
        Call<ResultBean<TimeBean>> call = getService().listLineSameTime(null, lineId, null,
                null);
        HttpManager.getInstance().requestDefault(context, call, callback);
    }

    public static void getScopeState(Context context, ScopeBean start, ScopeBean end,
                                     ResponseCallback callback) {
        // Both scope beans are read directly, so neither may be null; the start name, latitude and
        // longitude come first, then the end's, with the fixed string "2.0" as the last argument.
        Call<ResultBean<StateBean>> call = getService().findRecommendLine(start.name,
                start.latitude, start.longitude,
                end.name,
                end.latitude, end.longitude, "2.0");
        HttpManager.getInstance().requestDefault(context, call, callback);
    }

    public static void getOpenCityGroups(Context context,
                                         ResponseCallback callback) {
        Call<ResultBean<List<OpenCityGroupBean>>> call = getService().getOpenCities();
        HttpManager.getInstance().requestWithFlags(context, 32, call,
                callback);
    }

    public static void getRouteDetail(Context context, LatLng startPoint, LatLng endPoint,
                                      ResponseCallback callback) {
        // The start point uses the plain keys and the end point the "e"-prefixed ones, each value
        // as text, so an end longitude of 121.5 is sent as "eLongitude" = "121.5".
        RequestParamMap paramMap = new RequestParamMap();
        paramMap.put("longitude", "" + startPoint.longitude);
        paramMap.put("latitude", "" + startPoint.latitude);
        paramMap.put("eLongitude", "" + endPoint.longitude);
        paramMap.put("eLatitude", "" + endPoint.latitude);
        Call<ResultBean<JSONObject>> call = getService().isEnableService(paramMap);
        HttpManager.getInstance().requestDefault(context, call, callback);
    }

    public static void getOnlineCars(Context context, OnlineParam param,
                                     ResponseCallback callback) {
        // param must be non-null; its fields are passed by position, so any change to
        // getPcTypeList's parameter order must be mirrored here.
        Call<ResultBean<List<OnlineBean>>> call = getService().getPcTypeList(
                param.type, param.startAddress,
                param.endAddress, param.startArea, param.endArea,
                param.startLongtitude,
                param.startLatitude, param.endLongtitude, param.endLatitude,
                param.membershipId);
        HttpManager.getInstance().requestWithFlags(context, 32, call,
                callback);
    }

    /**
     * Weak holder for the LineApi proxy; it stays null until the first getService call and may be
     * cleared by the garbage collector between calls.
     */
    private static WeakReference<LineApi> serviceRef;

    private static LineApi getService() {
        LineApi service;
        // The class lock keeps reading serviceRef and storing a new one in one step across
        // threads.
        synchronized (TripApi.class) {
            if (serviceRef != null) {
                service = serviceRef.get();
                // A cleared reference means the proxy was collected, so a new one is built from a
                // fresh Retrofit instance and stored.
                if (service == null) {
                    service = RetrofitFactory.createRetrofit().create(LineApi.class);
                    serviceRef = new WeakReference<>(service);
                }
                return service;
            }
            // First call only: no reference has been stored yet.
            service = RetrofitFactory.createRetrofit().create(LineApi.class);
            serviceRef = new WeakReference<>(service);
            return service;
        }
    }

}
