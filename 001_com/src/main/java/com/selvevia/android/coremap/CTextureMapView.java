package com.selvevia.android.coremap;

import android.content.Context;
import android.util.AttributeSet;

import com.amap.api.maps.AMapOptions;
import com.amap.api.maps.TextureMapView;
import com.selvevia.android.coremap.util.MapStyleHelper;

/**
 * An extended {@linkplain TextureMapView} that automatically applies the custom map style
 * once it is attached to a window.
 */
public class CTextureMapView extends TextureMapView {

    public CTextureMapView(Context context, AMapOptions aMapOptions) {
        super(context, aMapOptions);
    }

    public CTextureMapView(Context context, AttributeSet attributeSet) {
        super(context, attributeSet);
    }

    public CTextureMapView(Context context, AttributeSet attributeSet, int i) {
        super(context, attributeSet, i);
    }

    /**
     * Runs on every attach, so re-attaching the view applies the style again. applyMapStyle
     * ignores a null map.
     */
    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        MapStyleHelper.applyMapStyle(getContext(), getMap());
    }
}
