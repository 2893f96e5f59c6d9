package com.amap.pickupspot;

/**
 * Hears the map camera moving, so a spot's circles and label follow the map scale.
 */
public interface CameraChangeListener {

    void onCameraChange();

    void onCameraChangeFinish();
}
