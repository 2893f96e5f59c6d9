// Stand-in for AMap 3D map SDK's MapView (the SDK's view draws through native GL that cannot load on the JVM): a plain View holding one AMap and taking the lifecycle calls.
package com.amap.api.maps;

import android.content.Context;
import android.util.AttributeSet;

/**
 * The map view; see {@link BaseMapView} for what it does.
 */
public class MapView extends BaseMapView {
    public MapView(Context context) {
        super(context, null, 0, null);
    }

    public MapView(Context context, AttributeSet attrs) {
        super(context, attrs, 0, null);
    }

    public MapView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle, null);
    }

    public MapView(Context context, AMapOptions options) {
        super(context, null, 0, options);
    }
}
