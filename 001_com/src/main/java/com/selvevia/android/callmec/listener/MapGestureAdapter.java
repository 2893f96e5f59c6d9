package com.selvevia.android.callmec.listener;

import com.amap.api.maps.model.AMapGestureListener;

/**
 * 地图手势监听类
 */
public class MapGestureAdapter implements AMapGestureListener {
    @Override
    public void onDoubleTap(float v, float v1) {

    }

    @Override
    public void onDown(float v, float v1) {

    }

    @Override
    public void onFling(float v, float v1) {

    }

    @Override
    public void onLongPress(float v, float v1) {

    }

    @Override
    public void onMapStable() {

    }

    @Override
    public void onScroll(float v, float v1) {

    }

    @Override
    public void onSingleTap(float v, float v1) {

    }

    @Override
    public void onUp(float v, float v1) {

    }
}
