// Stand-in for AMap 3D map SDK's AMapGestureListener (the SDK's jar needs native GL that cannot load on the JVM): the touch gestures the map reports.
package com.amap.api.maps.model;

/**
 * Gestures on the map, in screen pixels.
 */
public interface AMapGestureListener {
    void onDoubleTap(float x, float y);

    void onSingleTap(float x, float y);

    void onFling(float velocityX, float velocityY);

    void onScroll(float distanceX, float distanceY);

    void onLongPress(float x, float y);

    void onDown(float x, float y);

    void onUp(float x, float y);

    void onMapStable();
}
