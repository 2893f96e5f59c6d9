// Stand-in for AMap search SDK's DistrictSearch (the SDK is a client of AMap's servers, which cannot be had here): a district search that answers from the stand-in's place list.
package com.amap.api.services.district;

import android.content.Context;

/**
 * Holds the listener district answers go to.
 */
public class DistrictSearch {
    public interface OnDistrictSearchListener {
        void onDistrictSearched(DistrictResult result);
    }

    private OnDistrictSearchListener listener;

    public DistrictSearch(Context context) {
    }

    public void setOnDistrictSearchListener(OnDistrictSearchListener listener) {
        this.listener = listener;
    }
}
