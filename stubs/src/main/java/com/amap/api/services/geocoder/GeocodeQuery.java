// Stand-in for AMap search SDK's GeocodeQuery (the SDK is a client of AMap's servers, which cannot be had here): an address to find the point of.
package com.amap.api.services.geocoder;

/**
 * The address (or place name) and the city to look in (name, city code or adcode; empty for
 * everywhere).
 */
public class GeocodeQuery {
    private String locationName;
    private String city;

    public GeocodeQuery(String locationName, String city) {
        this.locationName = locationName;
        this.city = city;
    }

    public String getLocationName() {
        return locationName;
    }

    public void setLocationName(String locationName) {
        this.locationName = locationName;
    }

    public String getCity() {
        return city;
    }

    public void setCity(String city) {
        this.city = city;
    }
}
