/*
 * Implements every AMapGestureListener callback with an empty body, so a subclass or anonymous
 * class can override only the gestures it handles and leave the rest doing nothing.
 */
package com.selvevia.android.callmec.listener;

import com.amap.api.maps.model.AMapGestureListener;

/**
 * 地图手势监听类
 */
public class MapGestureAdapter implements AMapGestureListener {
    @Override
    public void onDoubleTap(float x, float y) {

    }

    @Override
    public void onDown(float x, float y) {

    }

    @Override
    public void onFling(float velocityX, float velocityY) {

    }

    @Override
    public void onLongPress(float x, float y) {

    }

    @Override
    public void onMapStable() {

    }

    @Override
    public void onScroll(float distanceX, float distanceY) {

    }

    @Override
    public void onSingleTap(float x, float y) {

    }

    @Override
    public void onUp(float x, float y) {

    }
}
