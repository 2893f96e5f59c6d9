package com.amap.pickupspot;

import com.amap.api.maps.model.LatLng;

import java.util.Locale;

/**
 * Formats coordinates the way AMap's servers take them.
 */
public class CoordinateFormatter {

    /**
     * "lng,lat" with six decimals, longitude first, e.g. "116.397128,39.916527".
     */
    public static String format(LatLng latLng) {
        return String.format(Locale.ROOT, "%.6f,%.6f", latLng.longitude, latLng.latitude);
    }
}
