package com.amap.api.col.nativeload;

import android.content.Context;

import com.amap.api.maps.model.LatLng;
import com.amap.api.services.core.LatLonPoint;
import com.amap.api.services.geocoder.GeocodeSearch;
import com.amap.api.services.geocoder.RegeocodeAddress;
import com.amap.api.services.geocoder.RegeocodeQuery;

/**
 * Reverse geocoding for the request manager, through AMap's GeocodeSearch on the calling thread.
 */
public class RegeoService {
    private static RegeoService instance;
    private final GeocodeSearch geocodeSearch;

    private RegeoService(Context context) {
        geocodeSearch = new GeocodeSearch(context);
    }

    public static synchronized RegeoService getInstance(Context context) {
        if (instance == null) {
            instance = new RegeoService(context.getApplicationContext());
        }
        return instance;
    }

    /**
     * The address of the point, with the places within radius meters. Null if the lookup fails.
     */
    public RegeoResult regeocode(LatLng latLng, int radius) {
        if (latLng == null) {
            return null;
        }
        try {
            RegeocodeAddress address = geocodeSearch.getFromLocation(new RegeocodeQuery(
                    new LatLonPoint(latLng.latitude, latLng.longitude), radius, GeocodeSearch.AMAP));
            return new RegeoResult(latLng, address);
        } catch (Throwable th) {
            ErrorReporter.reportException(th, "RegeoService", "regeocode");
            return null;
        }
    }
}
