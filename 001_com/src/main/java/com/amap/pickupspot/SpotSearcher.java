package com.amap.pickupspot;

import com.amap.api.maps.model.LatLng;

import java.util.List;

/**
 * A source of pickup spots that replaces the server query when set on the request manager.
 */
public interface SpotSearcher {

    /**
     * Spots near the center; called on the request thread. Null means none.
     */
    List<RecommendSpotInfo> searchSpots(LatLng center);
}
