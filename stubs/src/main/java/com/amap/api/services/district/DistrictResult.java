// Stand-in for AMap search SDK's DistrictResult (the SDK is a client of AMap's servers, which cannot be had here): the districts a district search found.
package com.amap.api.services.district;

import java.util.ArrayList;

/**
 * The districts found, best first.
 */
public class DistrictResult {
    private final ArrayList<DistrictItem> district;

    public DistrictResult(ArrayList<DistrictItem> district) {
        this.district = district;
    }

    public ArrayList<DistrictItem> getDistrict() {
        return district;
    }
}
