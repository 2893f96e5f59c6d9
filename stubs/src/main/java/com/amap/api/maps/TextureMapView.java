// Stand-in for AMap 3D map SDK's TextureMapView (the SDK's view draws through native GL that cannot load on the JVM): a plain View holding one AMap and taking the lifecycle calls.
package com.amap.api.maps;

import android.content.Context;
import android.util.AttributeSet;

/**
 * The texture-backed map view of the SDK; here the same as {@link MapView}.
 */
public class TextureMapView extends BaseMapView {
    public TextureMapView(Context context) {
        super(context, null, 0, null);
    }

    public TextureMapView(Context context, AttributeSet attrs) {
        super(context, attrs, 0, null);
    }

    public TextureMapView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle, null);
    }

    public TextureMapView(Context context, AMapOptions options) {
        super(context, null, 0, options);
    }
}
