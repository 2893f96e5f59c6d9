/*
 * Process-wide session state kept in static fields. The user bean is cached in memory and backed
 * by a JSON string under the key userInfo in the private login preferences. getUserInfo loads it
 * lazily, saveLogin writes both copies and logout clears both. The token is mirrored into
 * LocationPrefs.token, and location fixes are copied into the shared location object and the
 * LocationPrefs coordinates.
 */
package com.selvevia.android.callmec.consts;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.text.TextUtils;

import com.alibaba.fastjson.JSON;
import com.amap.api.location.AMapLocation;
import com.amap.api.maps.model.LatLng;
import com.evriza.platform.config.LocationPrefs;
import com.evriza.platform.util.ResourceUtils;
import com.selvevia.android.callmec.AppManager;
import com.selvevia.android.callmec.data.api.beans.OrderInfoBean;
import com.selvevia.android.callmec.data.api.beans.UserInfoBean;
import com.selvevia.android.callmec.data.info.LocationInfo;
import com.selvevia.android.callmec.push.service.PushRemoteService;

public class UserSession {

    /**
     * Null means nothing has been loaded yet or no user is stored; getUserInfo checks the
     * preferences again on each call while it is null.
     */
    private static UserInfoBean userInfo;

    //当前位置信息
    public static LocationInfo location = new LocationInfo();

    public static OrderInfoBean currentOrder;
    public static int orderState;
    public static int pendingCount;

    /**
     * A null context returns without clearing anything. putString with null removes the stored
     * key, and commit writes synchronously.
     */
    public static void logout(Context context, boolean clearAll) {
        if (context==null) return;
        userInfo = null;
        LocationPrefs.token = "";
        SharedPreferences prefs = context.getSharedPreferences("login", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = prefs.edit();
        editor.putString("userInfo", null);
        editor.commit();
    }

    public static LatLng getLatLng(){
        if(location != null){
            return new LatLng(location.getLatitude(),location.longitude);
        }else{
            return null;
        }
    }

    /**
     * A missing or non-http icon is replaced by a server URL built from id, token and the current
     * time. The new URL is written into the cached bean, so later calls return that same URL; it
     * reaches the preferences only if persistUserInfo runs.
     */
    public static String getIconUrl() {
        UserInfoBean info = getUserInfo();
        if (info == null) return "";
        if (TextUtils.isEmpty(info.icon) || !(info.icon.startsWith("http") || info.icon.startsWith("https"))) {
            info.icon = EnvConfig.baseUrl + "getMHeadIcon?id=" + info.id + "&token=" + info.token + "&time=" + System.currentTimeMillis();
        }
        return info.icon;
    }

    public static String getUserId() {
        UserInfoBean info = getUserInfo();
        if (info == null) return "";
        return info.id;
    }

    public static String getPhoneNo() {
        UserInfoBean info = getUserInfo();
        if (info == null) return "";
        return info.phoneNo;
    }

    /**
     * Returns null when no instance exists yet, after asking the system to start the service. A
     * start failure is printed and swallowed, so callers must handle null.
     */
    public static PushRemoteService getPushService(Context ctx) {
        PushRemoteService service = PushRemoteService.getInstance();
        if (service == null) {
            try {
                ctx.startService(new Intent(ctx, PushRemoteService.class));
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return service;
    }

    public static String getToken() {
        UserInfoBean info = getUserInfo();
        return info != null ? info.token : null;
    }

    public static UserInfoBean getUserInfo() {
        if (userInfo == null) {
            SharedPreferences prefs = AppManager.getInstance().getSharedPreferences("login", Context.MODE_PRIVATE);
            String userStr = prefs.getString("userInfo", null);
            if (TextUtils.isEmpty(userStr)) {
                return userInfo;
            }
            // Parsed once and cached; the preferences are not read again until userInfo is set
            // back to null.
            userInfo = JSON.parseObject(userStr, UserInfoBean.class);
        }
        return userInfo;
    }

    public static boolean isLoggedIn() {
        String token = getToken();
        if (TextUtils.isEmpty(token)) {
            return false;
        }
        // Side effect: restores LocationPrefs.token from the stored user, e.g. after a restart
        // where only the preferences survived.
        if (TextUtils.isEmpty(LocationPrefs.token)) {
            LocationPrefs.token = token;
        }
        return true;
    }

    public static void saveLogin(Context ctx, String phone, UserInfoBean info) {
        // A null context or bean leaves everything untouched. The phone number is stored
        // separately under user_name.
        if (ctx==null || info == null) return;
        LocationPrefs.token = info.token;
        userInfo = info;
        SharedPreferences prefs = ctx.getSharedPreferences("login", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = prefs.edit();
        editor.putString("userInfo", JSON.toJSONString(info));
        editor.putString("user_name", phone);
        editor.commit();
    }

    public static void updateLocation(AMapLocation location){
        // Only fixes with error code 0 are used; a failed fix leaves the previous location as it
        // was.
        if (location != null && location.getErrorCode() == 0) {
            String city = location.getCity();
            if (city != null && city.length() >= 3) {
                int s = city.lastIndexOf(ResourceUtils.getString(2131689637));
                // When the resource string is found starting at the final character, that
                // character is cut; e.g. a four-character city ending in it is stored as its first
                // three characters. Names shorter than three characters are kept whole.
                if (s == city.length() - 1) {
                    city = city.substring(0, city.length() - 1);
                } else {
                    UserSession.location.city = city;
                }
            } else {
                UserSession.location.city = city;
            }
            String district = location.getDistrict();
            String sDistrict;
            if (!TextUtils.isEmpty(district) && district.length() >= 3) {
                int s = district.lastIndexOf(ResourceUtils.getString(2131689671));
                int sx = district.lastIndexOf(ResourceUtils.getString(2131689570));
                // The district gets the same trimming, with either of two resource strings
                // accepted as the ending; the untrimmed names stay in cityFull and districtFull.
                if (s == district.length() - 1 || sx == district.length() - 1) {
                    sDistrict = district.substring(0, district.length() - 1);
                } else {
                    sDistrict = district;
                }
            } else {
                sDistrict = district;
            }
            UserSession.location.cityFull = location.getCity();
            UserSession.location.districtFull = location.getDistrict();
            // This assignment sets the stored city, trimmed or not, replacing whatever the
            // branches above wrote.
            UserSession.location.city = city;
            UserSession.location.setDistrict(sDistrict);
            UserSession.location.setLatitude(location.getLatitude());
            UserSession.location.setLongitude(location.getLongitude());
            UserSession.location.province = location.getProvince();
            UserSession.location.country = location.getCountry();
            UserSession.location.address = location.getAddress();
            UserSession.location.aoiName = location.getAoiName();
            UserSession.location.poiName = location.getPoiName();
            UserSession.location.cityCode = location.getCityCode();
            UserSession.location.adCode = location.getAdCode();

            LocationPrefs.latitude = location.getLatitude();
            LocationPrefs.longitude = location.getLongitude();
        }
    }

    /**
     * Writes the current cached bean back, e.g. after getIconUrl has rewritten its icon.
     */
    public static void persistUserInfo(Context context){
        SharedPreferences prefs = context.getSharedPreferences("login", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = prefs.edit();
        editor.putString("userInfo", JSON.toJSONString(getUserInfo()));
        editor.commit();
    }
}
