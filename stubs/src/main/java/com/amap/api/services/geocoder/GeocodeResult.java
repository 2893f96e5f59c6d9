// Stand-in for AMap search SDK's GeocodeResult (the SDK is a client of AMap's servers, which cannot be had here): the answer to an address-to-point search.
package com.amap.api.services.geocoder;

import java.util.List;

/**
 * The query and the points found for it, best first.
 */
public class GeocodeResult {
    private final GeocodeQuery geocodeQuery;
    private final List<GeocodeAddress> geocodeAddressList;

    public GeocodeResult(GeocodeQuery query, List<GeocodeAddress> addresses) {
        this.geocodeQuery = query;
        this.geocodeAddressList = addresses;
    }

    public GeocodeQuery getGeocodeQuery() {
        return geocodeQuery;
    }

    public List<GeocodeAddress> getGeocodeAddressList() {
        return geocodeAddressList;
    }
}
