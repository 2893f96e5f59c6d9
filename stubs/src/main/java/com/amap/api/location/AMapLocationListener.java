// Stand-in for AMap location SDK's AMapLocationListener (the SDK needs a device and AMap's servers): hears each position the location client takes.
package com.amap.api.location;

/**
 * Called on the main looper with each position, or with an error code when none was had.
 */
public interface AMapLocationListener {
    void onLocationChanged(AMapLocation location);
}
