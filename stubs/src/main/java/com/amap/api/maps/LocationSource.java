// Stand-in for AMap 3D map SDK's LocationSource (the SDK's jar needs native GL that cannot load on the JVM): a source of positions the map shows as my location.
package com.amap.api.maps;

import android.location.Location;

/**
 * The map activates the source when my-location is turned on and deactivates it when it is
 * turned off; the source hands positions to the listener it was given.
 */
public interface LocationSource {
    void activate(OnLocationChangedListener listener);

    void deactivate();

    interface OnLocationChangedListener {
        void onLocationChanged(Location location);
    }
}
