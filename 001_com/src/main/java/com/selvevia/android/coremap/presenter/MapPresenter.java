/*
 * Lifecycle forwarder used by BaseAMapActivity; its constructor also calls getMap once on a
 * non-null view and discards the result.
 */
package com.selvevia.android.coremap.presenter;

import android.content.Context;

import com.amap.api.maps.TextureMapView;
import com.selvevia.android.coremap.lifecycle.BaseMapLifecycle;

public class MapPresenter extends BaseMapLifecycle {


    public MapPresenter(Context context, TextureMapView mapView) {
        super(context, mapView);
        if (mapView != null) {
            mapView.getMap();
        }
    }
}
