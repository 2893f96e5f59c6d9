/*
 * Forwards host lifecycle calls (destroy, low memory, pause, resume, save state) to the held
 * TextureMapView, and skips each one when the view is null. The context argument is not stored.
 */
package com.selvevia.android.coremap.lifecycle;

import android.content.Context;
import android.os.Bundle;

import com.amap.api.maps.TextureMapView;

public abstract class BaseMapLifecycle {

    protected TextureMapView mapView;

    public BaseMapLifecycle(Context context, TextureMapView mapView) {
        this.mapView = mapView;
    }

    public void destroy() {
        if (mapView != null) {
            mapView.onDestroy();
        }
    }

    public void handleLowMemory() {
        if (mapView != null) {
            mapView.onLowMemory();
        }
    }

    public void pause() {
        if (mapView != null) {
            mapView.onPause();
        }
    }

    public void resume() {
        if (mapView != null) {
            mapView.onResume();
        }
    }

    public void saveState(Bundle outState) {
        if (mapView != null) {
            mapView.onSaveInstanceState(outState);
        }
    }
}
