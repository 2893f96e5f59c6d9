/*
 * Service that runs continuous high-accuracy AMap location updates while it lives and keeps the
 * app's shared location data current. Each successful fix trims a trailing suffix from the city
 * and district names, stores them with the coordinates in AppManager's LocationInfo, and, when
 * accuracy is under 500, posts the position with the user's id and token to the server. A
 * successful reply carrying a message object is read as PushInfo, and its id is handed to the
 * static OrderPushListener. uploadLocation is static and can also be called elsewhere, sending
 * whatever coordinates are stored.
 */
package com.selvevia.android.callmec.service;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;
import android.text.TextUtils;
import android.util.Log;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.amap.api.location.AMapLocation;
import com.amap.api.location.AMapLocationClient;
import com.amap.api.location.AMapLocationClientOption;
import com.amap.api.location.AMapLocationListener;
import com.selvevia.android.callmec.bean.HttpResponse;
import com.selvevia.android.callmec.bean.PushInfo;
import com.selvevia.android.callmec.listener.OrderPushListener;
import com.selvevia.android.callmec.manage.AppManager;
import com.selvevia.android.callmec.util.HttpCallback;
import com.zhy.http.okhttp.OkHttpUtils;

public class LocationService extends Service implements AMapLocationListener {

    /**
     * Static, so one listener is shared by every service instance and by callers of
     * uploadLocation; null means pushed orders are ignored.
     */
    private static OrderPushListener listener;

    public static void setListener(OrderPushListener listener1) {
        listener = listener1;
    }

    private AMapLocationClient locationClient = null;

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        // Location starts as soon as the service is created, without waiting for a start command.
        startLocating();
    }

    /**
     * 启动定位
     */
    private void startLocating() {
        //初始化定位
        locationClient = new AMapLocationClient(this);
        //设置定位回调监听
        locationClient.setLocationListener(this);
        //初始化AMapLocationClientOption对象
        AMapLocationClientOption locationOption = new AMapLocationClientOption();
        //设置定位模式为AMapLocationMode.Hight_Accuracy，高精度模式。
        locationOption.setLocationMode(AMapLocationClientOption.AMapLocationMode.Hight_Accuracy);
        //设置是否返回地址信息
        locationOption.setNeedAddress(true);
        //设置是否只定位一次
        locationOption.setOnceLocation(false);
        //设置定位间隔,单位毫秒
        locationOption.setInterval(15000);

        // Fixes arrive every 15 seconds, with address data, until stopLocation.
        locationClient.setLocationOption(locationOption);
        //启动定位
        locationClient.startLocation();

    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // Each start command restarts location on the existing client.
        if (locationClient != null) {
            locationClient.startLocation();
        }
        return super.onStartCommand(intent, flags, startId);
    }

    @Override
    public void onDestroy() {
        //取消定位
        if (locationClient != null) {
            locationClient.stopLocation();
            // The client is stopped before being destroyed, and the field is cleared so the null
            // checks elsewhere skip it.
            locationClient.onDestroy();
            locationClient = null;
        }
        super.onDestroy();
    }

    @Override
    public void onLocationChanged(AMapLocation location) {
        if (location != null) {
            // Only error code 0 is used; failed fixes leave the stored data unchanged.
            if (location.getErrorCode() == 0) {
                double lat = location.getLatitude();
                double lon = location.getLongitude();
                String city = location.getCity();
                // A trailing "市" is cut only from names of three or more characters, so "北京市"
                // becomes "北京" while a two-character name keeps it.
                if (city != null && city.length() >= 3 && city.lastIndexOf("市") == city.length() - 1) {
                    city = city.substring(0, city.length() - 1);
                    AppManager.getInstance().getLocationInfo().setCity(city);
                } else {
                    AppManager.getInstance().getLocationInfo().setCity(city);
                }
                String district = location.getDistrict();
                // 去掉区
                if (!TextUtils.isEmpty(district) && district.length() >= 3 &&
                        (district.lastIndexOf("区") == district.length() - 1 ||
                                district.lastIndexOf("县") == district.length() - 1)) {
                    // The same rule applies to a trailing "区" or "县": "朝阳区" becomes "朝阳", and
                    // empty or short names are kept.
                    district = district.substring(0, district.length() - 1);
                }
                AppManager.getInstance().getLocationInfo().setCity(city);
                AppManager.getInstance().getLocationInfo().setDistrict(district);
                AppManager.getInstance().getLocationInfo().setLatitude(lat);
                AppManager.getInstance().getLocationInfo().setLongitude(lon);
                // Fixes with accuracy of 500 or more update the stored data but are not uploaded.
                if (location.getAccuracy() < 500) {
                    uploadLocation();
                }
            }
        }
    }

    public static void uploadLocation() {
        // Nothing is sent while user info is null; the id, token and stored coordinates go out as
        // form parameters.
        if (AppManager.getInstance().getUserInfo() != null) {
            OkHttpUtils.post().url("https://server.example/cUpdateLocation")
                    .addParams("id", AppManager.getInstance().getUserInfo().getId() + "")
                    .addParams("token", AppManager.getInstance().getToken())
                    .addParams("latitude", AppManager.getInstance().getLocationInfo().getLatitude() + "")
                    .addParams("longitude", AppManager.getInstance().getLocationInfo().getLongitude() + "")
                    .build()
                    .execute(new HttpCallback() {
                        @Override
                        public void onResponse(Object o, int i) {
                            // The cast assumes HttpCallback delivers an HttpResponse.
                            handleResponse((HttpResponse<PushInfo>) o, i);
                        }

                        public void handleResponse(HttpResponse<PushInfo> response, int id) {
                            if (response != null && response.getError() == 0) {
                                // The response is serialized back to JSON so that its "message"
                                // field can be parsed as PushInfo.
                                JSONObject jsonResult = JSON.parseObject(JSON.toJSONString(response));
                                if (jsonResult != null) {
                                    JSONObject json = jsonResult.getJSONObject("message");
                                    if (json != null) {
                                        PushInfo pushInfo = JSON.parseObject(json.toJSONString(), PushInfo.class);
                                        Log.i("LocationService--", JSON.toJSONString(response));
                                        Log.i("LocationService--", "PushInfo--" + JSON.toJSONString(pushInfo));
                                        if (pushInfo != null && listener != null) {
                                            listener.onOrderPush(pushInfo.getId());
                                        }
                                    }
                                }
                            }
                        }
                    });
        }
    }

}
