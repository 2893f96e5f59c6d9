// Stand-in for AMap location SDK's AMapLocationClient (the SDK needs a device and AMap's servers): takes positions from what Android's LocationManager knows.
package com.amap.api.location;

import android.Manifest;
import android.content.Context;
import android.content.pm.PackageManager;
import android.location.Location;
import android.location.LocationManager;
import android.os.Handler;
import android.os.Looper;

import com.amap.api.services.core.LatLonPoint;
import com.amap.api.services.geocoder.GeocodeSearch;
import com.amap.api.services.geocoder.RegeocodeAddress;
import com.amap.api.services.geocoder.RegeocodeQuery;

import java.util.ArrayList;
import java.util.List;

/**
 * Each position is the newest last-known location of the providers the option's mode allows
 * (GPS first when the option asks), with its address from the search stand-in's place list
 * when the option needs one. It is taken once or at the option's interval and handed to the
 * listeners on the main looper; without location permission the listeners get error 12,
 * with no known location error 13.
 */
public class AMapLocationClient {
    private static final float ADDRESS_RADIUS_M = 200f;

    private final Context context;
    private final Handler handler = new Handler(Looper.getMainLooper());
    private final List<AMapLocationListener> listeners = new ArrayList<>();
    private AMapLocationClientOption option = new AMapLocationClientOption();
    private AMapLocation lastLocation;
    private boolean started;

    private final Runnable locate = new Runnable() {
        @Override
        public void run() {
            if (!started) {
                return;
            }
            AMapLocation location = takeLocation();
            if (location.getErrorCode() == AMapLocation.LOCATION_SUCCESS) {
                lastLocation = location;
            }
            // onceLocationLatest is treated like onceLocation here: the first position taken is
            // handed out at once, whereas the SDK waits briefly and hands out the most accurate
            // position of that window.
            boolean once = option.isOnceLocation() || option.isOnceLocationLatest();
            if (once) {
                started = false;
            } else {
                handler.postDelayed(this, option.getInterval());
            }
            for (AMapLocationListener listener : new ArrayList<>(listeners)) {
                listener.onLocationChanged(location);
            }
        }
    };

    /**
     * This constructor only checks the context for null. The SDK's constructor also throws when
     * the privacy-consent calls have not been made first.
     */
    public AMapLocationClient(Context context) {
        if (context == null) {
            throw new IllegalArgumentException("Context参数不能为null");
        }
        this.context = context.getApplicationContext() != null ? context.getApplicationContext() : context;
    }

    public void setLocationOption(AMapLocationClientOption option) {
        this.option = option != null ? option.clone() : new AMapLocationClientOption();
    }

    /** Adds a listener; each listener hears every position. */
    public void setLocationListener(AMapLocationListener listener) {
        if (listener == null) {
            throw new IllegalArgumentException("listener参数不能为null");
        }
        if (!listeners.contains(listener)) {
            listeners.add(listener);
        }
    }

    public void unRegisterLocationListener(AMapLocationListener listener) {
        listeners.remove(listener);
    }

    public void startLocation() {
        handler.removeCallbacks(locate);
        started = true;
        handler.post(locate);
    }

    public void stopLocation() {
        started = false;
        handler.removeCallbacks(locate);
    }

    public boolean isStarted() {
        return started;
    }

    public void onDestroy() {
        stopLocation();
        listeners.clear();
    }

    private boolean hasPermission() {
        return context.checkCallingOrSelfPermission(Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED
                || context.checkCallingOrSelfPermission(Manifest.permission.ACCESS_COARSE_LOCATION) == PackageManager.PERMISSION_GRANTED;
    }

    private List<String> providers() {
        List<String> providers = new ArrayList<>();
        switch (option.getLocationMode()) {
            case Battery_Saving:
                providers.add(LocationManager.NETWORK_PROVIDER);
                break;
            case Device_Sensors:
                providers.add(LocationManager.GPS_PROVIDER);
                break;
            default:
                providers.add(LocationManager.GPS_PROVIDER);
                providers.add(LocationManager.NETWORK_PROVIDER);
                break;
        }
        return providers;
    }

    private AMapLocation takeLocation() {
        if (!hasPermission()) {
            return error(AMapLocation.ERROR_CODE_FAILURE_LOCATION_PERMISSION, "缺少定位权限");
        }
        LocationManager manager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
        Location best = null;
        if (manager != null) {
            for (String provider : providers()) {
                Location known;
                try {
                    // No request for fresh updates is ever made. A running client therefore hands
                    // out the same position at every interval until the LocationManager's
                    // last-known value changes.
                    known = manager.getLastKnownLocation(provider);
                } catch (SecurityException | IllegalArgumentException e) {
                    known = null;
                }
                if (known == null || (!option.isMockEnable() && known.isFromMockProvider())) {
                    continue;
                }
                if (best == null) {
                    best = known;
                } else if (option.isGpsFirst() && LocationManager.GPS_PROVIDER.equals(best.getProvider())) {
                    break;
                } else if (known.getTime() > best.getTime()) {
                    best = known;
                }
            }
        }
        if (best == null) {
            return error(AMapLocation.ERROR_CODE_FAILURE_NOENOUGHSATELLITES, "定位失败，没有可用的定位结果");
        }
        AMapLocation location = new AMapLocation(best);
        boolean gps = LocationManager.GPS_PROVIDER.equals(best.getProvider());
        location.setLocationType(gps ? AMapLocation.LOCATION_TYPE_GPS
                : LocationManager.NETWORK_PROVIDER.equals(best.getProvider())
                ? AMapLocation.LOCATION_TYPE_WIFI : AMapLocation.LOCATION_TYPE_LAST_LOCATION_CACHE);
        if (best.getExtras() != null) {
            location.setSatellites(best.getExtras().getInt("satellites", 0));
        }
        if (gps) {
            location.setGpsAccuracyStatus(best.hasAccuracy() && best.getAccuracy() <= 50
                    ? AMapLocation.GPS_ACCURACY_GOOD : AMapLocation.GPS_ACCURACY_BAD);
        }
        if (option.isNeedAddress()) {
            RegeocodeAddress address = GeocodeSearch.regeocode(new RegeocodeQuery(
                    new LatLonPoint(best.getLatitude(), best.getLongitude()), ADDRESS_RADIUS_M, GeocodeSearch.AMAP));
            if (!address.getProvince().isEmpty()) {
                // The country is filled in with 中国 whenever the search returns a province and is
                // left empty otherwise, whereas the SDK reports the country it resolves.
                location.setCountry("中国");
            }
            location.setProvince(address.getProvince());
            location.setCity(address.getCity());
            location.setCityCode(address.getCityCode());
            location.setDistrict(address.getDistrict());
            location.setAdCode(address.getAdCode());
            location.setStreet(address.getTownship());
            location.setAddress(address.getFormatAddress());
            location.setPoiName(address.getPois().isEmpty() ? "" : address.getPois().get(0).getTitle());
            location.setAoiName(address.getAois().isEmpty() ? "" : address.getAois().get(0).getAoiName());
        }
        location.setLocationDetail("provider:" + best.getProvider());
        return location;
    }

    private static AMapLocation error(int code, String info) {
        AMapLocation location = new AMapLocation("");
        location.setErrorCode(code);
        location.setErrorInfo(info);
        return location;
    }
}
